/*
 * Redraws the form stack held by ResManager. run sleeps intervalTimer ms and calls fire, and
 * EventOp threads call fire directly as well. All state is static and shared by these callers.
 * fire drops a call that comes too soon, comes during another draw, or comes while disabled;
 * otherwise, under dm_lock and between KGraphics.lock and unlock, it draws each form not fully
 * covered by a later one. fireAtOnce draws a single component clipped to its own bounds.
 */
package ksf.fw;

import java.util.Stack;

import ksf.component.KComponent;
import ksf.component.KForm;
import ksf.core.KGraphics;
import ksf.util.Logger;

/**
 * 描画マネージャクラス。
 * スタック上のフォームの描画処理を行う。
 */
public class DrawManager implements Runnable {

	//タイマ間隔
	private static int intervalTimer = 0;
	
	//前回描画時刻
	private static volatile long lastDrawTime = 0;
	
	//有効フラグ(沈黙状態設定フラグ)
	private static boolean flagEnabled = true;
	
	//情報文字列表示するかどうか(デバッグ用)
	private static boolean flagInformation = false;
	
	//描画中フラグ
	private static volatile boolean flagNowDraw = false;
	
	/**
	 * A zero-length array that serves only as the monitor shared by fire and setEnabled.
	 */
	private static byte[] dm_lock = new byte[0];
	
	/**
	 * 描画間隔指定
	 * @param iValue 間隔タイマ指定 ms
	 */
	public void setDrawInterval(int iValue) {
		// intervalTimer is static, so the value set through any instance applies to fire and
		// fireAtOnce.
		intervalTimer = iValue;
	}
	
	/**
	 * INFO情報表示 有無設定
	 * @param iValue 表示する場合true
	 */
	public static void setInformation(boolean iValue) {
		flagInformation = iValue;
	}
	
	/**
	 * 有効・無効化フラグの設定
	 * @param value 変更したい有効・無効化フラグの値
	 * @return           設定後の有効・無効化フラグの値
	 */
	public static boolean setEnabled(boolean value) {
		synchronized(dm_lock) {
			flagEnabled = value;
		}
		return flagEnabled;
	}
	
	/**
	 * 描画ループ
	 */
	public void run() {
		while(true) {
			try {
				//タイマ待機
				Thread.sleep(intervalTimer);
				
				
				//有効化状態の場合は実行
				if(flagEnabled == true) {
					// fire re-checks the flag itself, so this test only saves a call.
					fire();
				}
				
			} catch (Exception e) {
				Logger.out(3, this.getClass().getName() + ", " + e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 描画処理
	 */
	public static void fire() { 
	    try {
            
        	//intervalTimer内の誤作動対応
        	long tt = System.currentTimeMillis();
        	// A call less than intervalTimer/2 ms after lastDrawTime is dropped; with 200 ms that
        	// is 100 ms. The time is stored when a draw starts.
        	if(tt - lastDrawTime < intervalTimer/2) {
        		return;
        	}
        	// A call that arrives while another draw is running is dropped rather than queued.
        	if(flagNowDraw == true)
        		return;
        	
        	//無効化状態は処理しない
        	if(flagEnabled == false)
        		return;
        	
            // Once the lock is held the enabled flag is tested again, because setEnabled may have
            // changed it while this thread waited.
            synchronized(dm_lock) {
                try {
                	/**
                	 * 描画中フラグON
                	 */
                	flagNowDraw = true;
                	
                	//無効化状態は処理しない
                	if(flagEnabled == false)
                		return;
                	lastDrawTime = tt;
                	
                    //以下、描画ロジック
                    KGraphics.lock();
            		
                	// Index 0 is drawn first, so forms later in the stack paint over earlier ones.
                	Stack st = ResManager.allForm();
        			if(st != null) {
        			  //上位のフォームに覆われていないフォームのみが描画対象
        			  for(int i = 0; i < st.size(); i++) {
        				  KForm kf1 = (KForm)st.elementAt(i);
        				  //上位レイヤのフォームに完全に覆われる場合は描画しない
        				  boolean flagDraw = true;
        				  // Higher indexes lie on top. Form i is skipped when a later form has x
        				  // and y no greater and its right and bottom edges no nearer.
        				  for(int j = i + 1; j < st.size(); j++) {
        					  KForm kf2 = (KForm)st.elementAt(j);
        					  //座標、幅、高さのいずれかがはみ出す場合は覆われていない
        					  if(kf2.attribute(KComponent.A_XPOS) > kf1.attribute(KComponent.A_XPOS) ||
        							  kf2.attribute(KComponent.A_YPOS) > kf1.attribute(KComponent.A_YPOS) ||
        							  kf2.attribute(KComponent.A_XPOS) + kf2.attribute(KComponent.A_WIDTH) < kf1.attribute(KComponent.A_XPOS) + kf1.attribute(KComponent.A_WIDTH) ||
        							  kf2.attribute(KComponent.A_YPOS) + kf2.attribute(KComponent.A_HEIGHT) < kf1.attribute(KComponent.A_YPOS) + kf1.attribute(KComponent.A_HEIGHT))
        								  continue;
        					  // Example: a form at (0,0) sized 240x100 under a later form at (0,0)
        					  // sized 240x320 passes none of the four tests, so it is skipped.
        					  flagDraw = false;
        					  break;
        				  }
        				  if(flagDraw == false)
        					  continue;
        				  int ww = kf1.attribute(KComponent.A_WIDTH);
        				  int hh = kf1.attribute(KComponent.A_HEIGHT);
        				  int xx = kf1.attribute(KComponent.A_XPOS);
        				  int yy = kf1.attribute(KComponent.A_YPOS);
        				  
        				  //筐体依存処理なし(一律クリッピング)
        				  if(kf1.attribute(KComponent.A_AUTO_CLIPPING) == 1) {
        	                // The origin is reset so the clip uses the form's x and y as given.
        	                KGraphics.setOrigin(0, 0);
        					int vh = kf1.attribute(KComponent.A_VIRTUAL_HEIGHT);
        					// A virtual height above the form height widens the clip; for example,
        					// height 200 with virtual height 500 gives a clip 500 tall.
        					if(vh > hh)
        						hh = vh;
        					KGraphics.setClip(xx, yy, ww, hh);
        					kf1.draw();
        					KGraphics.clearClip();
        				  }else {
        					//描画処理
        				    kf1.draw();
        				  }
        				  
        			  } //end for()
        		   }   //end stack != null
       
                }catch(Exception e) {
                    Logger.out(3, "DrawManager.fire(), " + e.getMessage());
                    e.printStackTrace();
                }finally {
                    // Runs even if a form's draw throws, so the busy flag is cleared and graphics
                    // unlocked every time.
                    flagNowDraw = false;
                    KGraphics.unlock(true);
                }
            } //end of syncronized(dm_lock)
        } catch (Exception e) {
            Logger.out(3, "DrawManager.fire(), " + e.getMessage());
            e.printStackTrace();
        }
	}
	
	/**
	 * 即時描画処理
	 */
	public static synchronized void fireAtOnce(KComponent com) {
	    // Synchronizes on the DrawManager class rather than dm_lock, and does not check
	    // flagNowDraw or flagEnabled.
	    try {
	        
	    	//intervalTimer内の誤作動対応
        	long tt = System.currentTimeMillis();
        	if(tt - lastDrawTime < intervalTimer/2) {
        		// A dropped call still updates the time; with a 200 ms interval, calls 50 ms apart
        		// keep being dropped and also push back fire's window.
        		lastDrawTime = tt;
        		return;
        	}
        	
	        KGraphics.lock();
	        
	        // The clip comes from the component's distance position plus its own width and height.
	        Distance d = com.getDistance();
	        KGraphics.setClip(d.xPos, d.yPos, com.attribute(KComponent.A_WIDTH),
	                                          com.attribute(KComponent.A_HEIGHT));
	
	        com.draw();
	        
	        KGraphics.clearClip();
	
	    } catch (Exception e) {
	        Logger.out(3, "DrawManager.fireAtOnce(), " + com + ", " + e.getMessage());
	        e.printStackTrace();
	    } finally {
	        // The finally block unlocks after a draw, after an exception, and after the early
	        // return above.
	        KGraphics.unlock(true);
	    }
	}
}
