/*
 * Handles queued HTTP requests one at a time on its own thread. Every 200 ms it pops an HttpOp
 * from ResManager. For each request it disables and clears events and shows a progress dialog,
 * then runs the request on a separate thread. It polls that thread every 200 ms and interrupts it
 * while the abort flag is set, and removes the dialog in the finally block.
 */
package ksf.fw;

import ksf.component.KProgressDialog;
import ksf.util.Logger;

public class HttpManager implements Runnable {
	//スレッド実行間隔
	private static final int INTERVAL_TIMER = 200;
    
	//通信中断フラグ
	private volatile boolean flagAbort = false;
	
    /**
     * 通信中断
     */
    public void abort() {
        setAbort(true);
    }
	
    /**
     * フラグ設定
     * @param flag 中断する場合true
     */
	private synchronized void setAbort(boolean flag) {
	    // flagAbort is also volatile, so the polling loop sees a change made by abort from another
	    // thread.
	    flagAbort = flag;
	}
	
	/**
	 * HttpRequest順次処理<br>
	 */
	public void run() {
		while(true) {
		    KProgressDialog dialog = null;
			try {
				Thread.sleep(INTERVAL_TIMER); 
				// With nothing queued, the loop just sleeps again.
				HttpOp hop = ResManager.popHttpReq();
				if(hop == null)
				    continue;

				Logger.out(2, "HTTP request,  " + Thread.currentThread().getName() );
				Logger.out(2, " + url = " + hop.url);
				Logger.out(2, " + kc  = " + hop.kc);
				
				/**
				 * イベントを無効化状態にする
				 */
				ResManager.setEventEnabled(false);
				// Input queued before or during the request is discarded.
				ResManager.clearEvent();
				
				dialog = new KProgressDialog(1, "通信中...");
				ResManager.pushForm(dialog, false, ResManager.TRANS_NONE);
				
				// Cleared for each request so an abort meant for the previous request does not
				// interrupt this one.
				setAbort(false);
				
				//通信処理は別スレッドで実行し、終了または中断を待つ
				Thread requestThread = new Thread(hop);
				requestThread.start();
				while(requestThread.isAlive() == true) {
					Thread.sleep(INTERVAL_TIMER);
					if(flagAbort == true){
						Logger.out(1, "HTTP aborted!! " + requestThread.getName());
					    // interrupt is repeated every 200 ms while the flag stays set; whether the
					    // request stops depends on how HttpOp handles it.
					    requestThread.interrupt();
					}
				}
				
				Logger.out(2, "HTTP finished, " + Thread.currentThread().getName());
				
			} catch (Exception e) {				
			    Logger.out(3, this.getClass().getName() + ", " + e.getMessage());
			    e.printStackTrace();
			} finally {
			    // The dialog is removed even when finishedHttp pushed a form over it.
			    if(dialog != null) {
			        ResManager.delForm(dialog);
			    }
			}
		}
	} // run
}
