/*
 * Keeps the application's shared UI state in static fields: a stack of forms whose top element is
 * the active form, a bounded event queue, a queue of pending HTTP requests and a session table.
 * pushForm, popForm, delForm and setActiveForm change the stack, then set the soft-key labels and
 * queue focus events for the form that is now on top. The showDialog, showMenu and showBalloon
 * helpers push a form with no animation and block in showFormWaitCode until that form's result
 * attribute becomes zero or more. loadAttribute sets component positions and sizes from a text
 * resource.
 */
package ksf.fw;

import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.io.Connector;

import ksf.component.KBalloon;
import ksf.component.KComponent;
import ksf.component.KDataItem;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KForm;
import ksf.component.KPopupMenu;
import ksf.core.KGraphics;
import ksf.core.KStrage;
import ksf.util.Logger;
import ksf.util.Str;

/**
 *全formのリソースを管理<br>
 */
public class ResManager {
	/**
	 * Forms in display order; the last element (top) is the one getActiveForm returns.
	 */
	static Stack stackForm   = new Stack();//formの管理のStackリソース
	/**
	 * Holds at most 11 events (the add check is size <= 10), and popEvent removes from the end, so
	 * the newest event is handled first.
	 */
	static Vector evtQueue   = new Vector();//eventのキューリソース
	/**
	 * Pending HttpOp requests; like the event queue, popHttpReq takes the most recently added one.
	 */
	static Vector httpQueue  = new Vector();//httpリクエスト予約キューリソース
	/**
	 * Shared key/value store; it also keeps the current soft-key labels under "SOFT_KEY_1" and
	 * "SOFT_KEY_2".
	 */
	static Hashtable session = new Hashtable();//システムのセッション
	/**
	 * Last key-press event that was not a repeat; pushEvent uses it to drop repeat events for a
	 * different key.
	 */
	static KEvent finallykey = null;
	//画面遷移アニメーションの種類
	public static final int TRANS_NONE            = 0;//アニメーションなし
	public static final int TRANS_BOTTOM_TO_TOP   = 1;//下から上へ
	public static final int TRANS_RIGHT_TO_LEFT   = 2;//右から左へ

	/**セッションへのデータ追加*/
	public static void addSessoin(String key,Object val){
		// A null key is ignored, and a null value removes the key, so the table never holds a null
		// value.
		synchronized (session) {
			if (key != null){
				if (session.containsKey(key)){
					session.remove(key);
				}
				if (val != null){
					session.put(key,val);
				}else{
					session.remove(key);
				}
			}
		}
	}
	/**セッションからのデータ取得*/
	public static Object getSession(String key){
		synchronized (session) {
			if (key != null){
				return (session.containsKey(key))?session.get(key):null;
			}else{
				return null;
			}
		}
	}
	/**
	 * 新しいフォーム追加<br>
	 * 遷移アニメーションを行い、新しいformをアクティブ化する<br>
	 * @param a_obj 追加するform
	 */
	public static void pushForm(KForm a_obj){
		pushForm(a_obj,false,TRANS_BOTTOM_TO_TOP);
	}
	/**
	 * 新しいフォーム追加<br>
	 * 遷移アニメーションを行い、新しいformをアクティブ化する<br>
	 * @param a_obj 追加するform
	 * @param a_disposeAll これまでのformをすべて破棄する
	 */
	public static void pushForm(KForm a_obj,boolean a_disposeAll){
		pushForm(a_obj,a_disposeAll,TRANS_BOTTOM_TO_TOP);
	}
	/**
	 * 新しいフォーム追加<br>
	 * 遷移アニメーションを行い、新しいformをアクティブ化する<br>
	 * @param a_obj 追加するform
	 * @param a_disposeAll これまでのformをすべて破棄する
	 * @param a_transition 遷移アニメーションの種類
	 */
	public static void pushForm(KForm a_obj,boolean a_disposeAll,int a_transition){
		// Read before the new form is pushed, so it can serve as the outgoing form in the
		// animation and in the unfocus event.
		KForm formOld = null;
		
		try{
			//アクティブだったフォームを取得
			formOld = getActiveForm();
			//描画停止＆キー入力停止
			ResManager.setDrawEnable(false);
			ResManager.setEventEnabled(false);
			// The 200 ms pause comes after input is disabled and before the queue is cleared, so
			// any event queued during the pause is also discarded.
			Thread.sleep(200);
			//イベントキューを空に
			clearEvent();
			synchronized(stackForm){
				// Each existing form is disposed before the stack is emptied, so the new form ends
				// up as the only entry.
				if (a_disposeAll == true){
					if (stackForm.size() > 0){
						for (int i = 0; i < stackForm.size(); i++){
							((KForm)stackForm.elementAt(i)).dispose();
							Logger.out(2,"pushForm(), purge = "+stackForm.elementAt(i));
						}
					}
					stackForm.removeAllElements();
				}
				stackForm.push(a_obj);
			}
			

			//演出を入れる
			switch(a_transition){
				case TRANS_BOTTOM_TO_TOP:
					transition(TRANS_BOTTOM_TO_TOP,formOld,a_obj);
					break;
				case TRANS_RIGHT_TO_LEFT:
					transition(TRANS_RIGHT_TO_LEFT,formOld,a_obj);
					break;
			}

			//新しいフォームのキーを登録
			KForm formNew = getActiveForm();
			if (formNew != null){
				// Soft-key labels always follow the form on top of the stack.
				setSoftKey(KComponent.KEY_SOFT1,(String)formNew.property(KForm.P_SOFTKEY_1));
				setSoftKey(KComponent.KEY_SOFT2,(String)formNew.property(KForm.P_SOFTKEY_2));
				//表示イベント
				KEvent evt = new KEvent(KComponent.EVT_ON_FORM_FOCUSED,-1,-1);
				evt.data = new Object[]{formNew};
				//退場イベント
				KEvent evtExit = new KEvent(KComponent.EVT_ON_FORM_UNFOCUSED,-1,-1);
				evtExit.data = new Object[]{formOld};
				//イベントをキューへセット
				pushEvent(evt);
				pushEvent(evtExit);
			}
		}catch(Exception e){
		}finally{
			// Drawing and input are turned back on in finally, because the catch above discards
			// any exception silently.
			ResManager.setDrawEnable(true);
			ResManager.setEventEnabled(true);
		}
	}
	/**
	 * 遷移アニメーション<br>
	 * @param a_animNo 遷移アニメーションのType番号
	 * @param a_prevForm 遷移に使うの前formオブジェクト
	 * @param a_nextForm 遷移先のformオブジェクト
	 */
	synchronized private static void transition(int a_animNo, KForm a_prevForm, KForm a_nextForm){
		int 	dispHeight   = KGraphics.getDispHeight();
		int		dispWidth    = KGraphics.getDispWidth();
		Image    bufImg  = null;
		
		try{
			switch(a_animNo){
				case TRANS_BOTTOM_TO_TOP:
					//一旦bufferへ
					if (a_nextForm != null){
						// The form's real Y position is saved so it can be restored after drawing
						// into the buffer at Y 0.
						final int ypos_target = a_nextForm.attribute(KComponent.A_YPOS);
						//GC
						System.gc();
						
						//イメージを作れる範囲は画面サイズまで
						int iw = a_nextForm.attribute(KComponent.A_WIDTH);
						int ih = a_nextForm.attribute(KComponent.A_HEIGHT);
						// The buffer is clamped to the display size. For example, a 240x400 form
						// on a 240x320 display gets a 240x320 buffer.
						if (iw > dispWidth){
							iw = dispWidth;
						}
						if (ih > dispHeight){
							ih = dispHeight;
						}
						bufImg = Image.createImage(iw,ih);
						//描画先を画面キャンバスからバッファへ変更
						KGraphics.setGraphics(bufImg.getGraphics());
						a_nextForm.attribute(KComponent.A_YPOS, 0);
						a_nextForm.draw();
						a_nextForm.attribute(KComponent.A_YPOS, ypos_target);
						//描画先を元に
						KGraphics.init();
						//スクロールさせる
						int prevYpos = dispHeight - (dispHeight%50);
						for (int ypos = prevYpos; ypos >= (ypos_target); ypos-=50){
							try{
								Thread.sleep(10);
							}catch(Exception e){
							}
							try{
								//描画させる
								KGraphics.lock();
								KGraphics.drawImage(0,ypos,bufImg);
							}catch(Exception e){
							}finally{
								// unlock(true) runs in finally, so the graphics lock is released
								// even when drawImage throws.
								KGraphics.unlock(true);
							}
						}
						//バッファイメージを解放
						bufImg.dispose();
					}
					break;
				case TRANS_RIGHT_TO_LEFT:
					if (a_nextForm != null){
						//現在のフォームの再描画
						if (a_prevForm != null && a_prevForm != a_nextForm){
							// The previous form is drawn once so it stays behind the incoming form
							// while it slides in.
							DrawManager.fireAtOnce(a_prevForm);
						}
						//最終Xポジション値を残す
						int xpos_target = a_nextForm.attribute(KComponent.A_XPOS);
						
						// With a width of 240 and a target of 0, the form is drawn at 240, 190,
						// 140, 90 and 40. It is then set back to exactly 0 below, because the loop
						// stops before reaching the target.
						for (int xpos = dispWidth; xpos > xpos_target; xpos-=50){
							try{
								Thread.sleep(10);
							}catch(Exception e){
							}
							a_nextForm.attribute(KComponent.A_XPOS, xpos);
							DrawManager.fireAtOnce(a_nextForm);
						}
						a_nextForm.attribute(KComponent.A_XPOS, xpos_target);
					}
					break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**一番上のフォームを抜き取る*/
	public static KForm popForm(){
		KForm obj = null;
		//formスタック
		synchronized(stackForm){
			if (stackForm.size() > 0){
				obj = (KForm)stackForm.pop();
			}
			//ソフトキーは新しく一番上になったフォームのもの
			if (obj != null && stackForm.size() > 0){
				setSoftKey(KComponent.KEY_SOFT1,(String)getActiveForm().property(KForm.P_SOFTKEY_1));
				setSoftKey(KComponent.KEY_SOFT2,(String)getActiveForm().property(KForm.P_SOFTKEY_2));
			}
			if (stackForm.size() > 0){
				//表示イベント
				KEvent evt = new KEvent(KComponent.EVT_ON_FORM_FOCUSED,-1,-1);
				evt.data = new Object[]{stackForm.elementAt(stackForm.size()-1)};
				pushEvent(evt);
			}
		}
		return obj;
	}
	/**formの削除*/
	public static void delForm(KForm a_obj){
		synchronized(stackForm){
			stackForm.removeElement(a_obj);
		}
		//ソフトキーの更新
		KForm targetForm = getActiveForm();
		if (targetForm != null){
			setSoftKey(KComponent.KEY_SOFT1,(String)targetForm.property(KForm.P_SOFTKEY_1));
			setSoftKey(KComponent.KEY_SOFT2,(String)targetForm.property(KForm.P_SOFTKEY_2));
			//表示イベント
			KEvent evt = new KEvent(KComponent.EVT_ON_FORM_FOCUSED,-1,-1);
			evt.data = new Object[]{targetForm};
			pushEvent(evt);
		}
	}
	/**一つ前のフォームを取得*/
	public static KForm getPrevForm(){
		// The active form is the top element, so indexOf usually returns the last index and the
		// previous form is the one just below it. Index 0 wraps around to the top. For example,
		// with [A,B,C] the result is B.
		KForm compObj = ResManager.getActiveForm();
		synchronized(stackForm){
			if (stackForm.size() > 0){
				if (compObj == null){
					return (KForm)stackForm.elementAt(0);
				}else{
					int pos = stackForm.indexOf(compObj);
					if (pos == 0){
						return (KForm)stackForm.elementAt(stackForm.size()-1);
					}else if (pos > 0){
						return (KForm)stackForm.elementAt(pos-1);
					}
				}
			}
		}
		return null;
	}
	/**一つ後のフォームを取得*/
	public static KForm getNextForm(){
		//アクティブformの取得
		KForm compObj = ResManager.getActiveForm();
		//formスタック
		
		synchronized(stackForm){
			if (stackForm.size() > 0){
				if (compObj == null){
					return (KForm)stackForm.elementAt(0);
				}else{
					// When the active form is on top, pos equals size-1, so the result wraps to
					// element 0. For example, with [A,B,C] the result is A.
					int pos = stackForm.indexOf(compObj);
					if (pos >= stackForm.size()-1){
						return (KForm)stackForm.elementAt(0);
					}else if (pos < stackForm.size()-1){
						return (KForm)stackForm.elementAt(pos+1);
					}
				}
			}
		}
		return null;
	}
	/**指定formをアクティブに*/
	public static void setActiveForm(KForm a_obj){
		int pos = 0;
		synchronized(stackForm){
			// A form that is not in the stack is ignored. A form that is found moves to the top
			// without any animation, soft-key change or event.
			pos = stackForm.indexOf(a_obj);
			if (pos >=0){
				stackForm.removeElementAt(pos);
				stackForm.push(a_obj);
			}
		}
	}
	/**アクティブformを取得*/
	public static KForm getActiveForm(){
		KForm obj = null;
		
		synchronized(stackForm){
			int pos = stackForm.size();
			if (pos > 0){
				obj = (KForm)stackForm.elementAt(pos-1);
			}
		}
		return obj;
	}
	/**イベントキューへ一つ追加*/
	public static void pushEvent(KEvent evt){
		// While a key is held, a repeat event is dropped if its key differs from the last pressed
		// key.
		if (ResManager.finallykey != null && evt.keyState == KComponent.KEY_NONE_KEY_REPEAT_OP && 
			ResManager.finallykey.key != evt.key){
			return;
		}
		if (evt.evt == KComponent.EVT_ON_KEY_PRESSED && evt.keyState != KComponent.KEY_NONE_KEY_REPEAT_OP){
			ResManager.finallykey = evt;
		}
		
		//キューの中に途中でform遷移したイベントが入った場合は、
		KForm formNow = getActiveForm();
		synchronized(evtQueue){
			if (evtQueue.size() > 0){
				//今、遷移していたらそのイベントはもう受け付けない
				if (formNow != getActiveForm()){
					return;
				}
				//キーイベントはキューが複数個たまることを受け付けない
				if (evt.evt == KComponent.EVT_ON_KEY_PRESSED || evt.evt == KComponent.EVT_ON_KEY_RELEASED){
					for (int i = 0; i < evtQueue.size(); i++){
						KEvent event = (KEvent)evtQueue.elementAt(i);
						if (event.evt == KComponent.EVT_ON_KEY_PRESSED || event.evt == KComponent.EVT_ON_KEY_RELEASED){
							Logger.out(1,"pushEvent() key event exists in queues, ignored");
							return;
						}
					}
				}
			}
			if (evtQueue.size() <= 10){
				evtQueue.addElement(evt);
			}else{
				Logger.out(1,"pushEvent() queue is overflow!!, event ignored");
			}
		}
	}
	/**keyeventキューを削除*/
	public static void clearEvent(){
		synchronized(evtQueue){
			evtQueue.removeAllElements();
		}
	}
	//httpリクエストをキューへセット
	public static void pushHttpReq(String a_url,int a_reqType,Hashtable a_sendData,
									int a_responseType,KForm a_parentForm){
		synchronized(httpQueue){
			//処理中表示へ変更
			setEventEnabled(false);
			clearEvent();
			httpQueue.addElement(new HttpOp(a_url,a_reqType,a_sendData,a_responseType,a_parentForm));
		}
	}
	//http用キューから一つ取得
	public static HttpOp popHttpReq(){
		synchronized(httpQueue){
			if (httpQueue.size()==0){
				return null;
			}else{
				HttpOp op = (HttpOp)httpQueue.elementAt(httpQueue.size()-1);
				httpQueue.removeElement(op);
				return op;
			}
		}
	}
	/**全formの取得*/
	public static Stack allForm(){
		return stackForm;
	}
	/**イベントキューから一つ取得*/
	public static KEvent popEvent(){
		synchronized(evtQueue){
			if (evtQueue.size() == 0){
				return null;
			}else{
				KEvent obj = (KEvent)evtQueue.elementAt(evtQueue.size()-1);
				evtQueue.removeElement(obj);
				return obj;
			}
		}
	}
	/**
	 * ダイアログの表示<br>
	 * @return ダイアログで選択したボタン番号
	 */
	public static int showDialog(int dlgType,int btnType,int defBtn,String title,String detail,String[] button){
		KDialog dialog = new KDialog(dlgType,btnType,defBtn,title,detail,button);
		// The background colour has a fourth argument of 200 on top of white.
		dialog.attribute(KComponent.A_BGCOLOR,KGraphics.getRGB(255,255,255,200));
		return showFormWaitCode(dialog);
	}
	/**
	 * メニューの表示<br>
	 * @return メニューで選択した番号
	 */
	public static int showMenu(int x,int y,int w,int h,KDataItem root){
		return showFormWaitCode(new KPopupMenu(x,y,w,h,root));
	}
	/**ふきだしの表示*/
	public static int showBalloon(String a_contents){
		//画面中央に表示
		int dispWidth  = KGraphics.getDispWidth();
		int dispHeight = KGraphics.getDispHeight();
		// The balloon covers 80% of each dimension and is centred. For example, a 240-wide display
		// gives a width of 192 and x = 120 - 96 = 24.
		int width   = (int)(dispWidth  * 0.8);
		int height  = (int)(dispHeight * 0.8);
		int x       = (dispWidth /2) - (width /2);
		int y       = (dispHeight/2) - (height/2);
		//ふきだしの生成
		KBalloon newObj = new KBalloon(x,y,width,height,a_contents,0);
		newObj.attribute(KComponent.A_BGCOLOR,KGraphics.getRGB(248,248,255));
		return showFormWaitCode(newObj);
	}
	/**ふきだしの表示*/
	public static int showBalloonWithDelete(String a_contents){
		//画面中央に表示
		int dispWidth  = KGraphics.getDispWidth();
		int dispHeight = KGraphics.getDispHeight();
		int width   = (int)(dispWidth  * 0.8);
		int height  = (int)(dispHeight * 0.8);
		int x       = (dispWidth /2) - (width /2);
		int y       = (dispHeight/2) - (height/2);
		//ふきだしの生成
		KBalloon newObj = new KBalloon(x,y,width,height,a_contents,0);
		// Identical to showBalloon except that addDeleteMenu is called before the balloon is
		// shown.
		newObj.addDeleteMenu();
		newObj.attribute(KComponent.A_BGCOLOR,KGraphics.getRGB(248,248,255));
		return showFormWaitCode(newObj);
	}
	/**任意Formのコードを受け取るまでウェイト*/
	public static int showFormWaitCode(KForm a_form){
		//任意formをアクティブに
		pushForm(a_form,false,TRANS_NONE);
		//値を待つ
		while(a_form.attribute(KComponent.A_RESULT) < 0){
			try{
				Thread.sleep(10);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		//選択した値を取得
		int code = a_form.attribute(KComponent.A_RESULT);
		
		//少し待機
		try{
			Thread.sleep(200);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The form is removed with delForm rather than popForm, so it is removed even if another
		// form was pushed above it.
		delForm(a_form);
		Logger.out(0,"ダイアログ返却値 = "+code+", "+a_form.getClass().getName());
		return code;
	}
	/**
	 * ソフトキーの設定<br>
	 * @param id 21(ソフトキー1) or 22(ソフトキー2)
	 * @param name ソフトキー上のラベル
	 */
	public static void setSoftKey(int id, String name) {
		switch (id) {
		case KComponent.KEY_SOFT1:
			// Soft key 1 maps to display label 0 and soft key 2 to label 1. The name is also
			// stored in the session so getSoftKey can read it back; a null name removes that
			// entry.
			Display.getCurrent().setSoftLabel(0, name);
			//セッションへ
			addSessoin("SOFT_KEY_1",name);
			break;
		case KComponent.KEY_SOFT2:
			Display.getCurrent().setSoftLabel(1, name);
			//セッションへ
			addSessoin("SOFT_KEY_2",name);
			break;
		default: break;
		}
	}
	/**ソフトキーの登録内容を取得する*/
	public static String getSoftKey(int id){
		switch(id){
			case KComponent.KEY_SOFT1:
				return (String)getSession("SOFT_KEY_1");
			case KComponent.KEY_SOFT2:
				return (String)getSession("SOFT_KEY_2");
			default:
				return null;
		}
	}

	/**アプリ終了の処理*/
	public static void appExit(){
		try{
			// Each storage write has its own try block, so a failure in the first write does not
			// skip the second one or the terminate call.
			KStrage.write(KStrage.MAIL_FOLDERLIST,0,null,0,KStrage.SIZE_MAIL_FOLDERLIST);
		}catch(Exception e){
			Logger.out(3,"★ResManager.appExit(), "+e.getMessage());
		}
		try{
			KStrage.write(KStrage.GROUPLIST, 0,null,0,6012);
		}catch(Exception e){
			Logger.out(3,"★ResManager.appExit(), "+e.getMessage());
		}
		Logger.out(2,"スクラッチパッドの情報をできるだけ削除しました");
		
		IApplication.getCurrentApp().terminate();
	}
	//描画のイネーブル指定
	public static void setDrawEnable(boolean a_enabled){
		DrawManager.setEnabled(a_enabled);
	}
	/**イベント処理のイネーブルを設定する*/
	public static void setEventEnabled(boolean a_enabled){
		((BaseCanvas)Display.getCurrent()).setEnabled(a_enabled);
	}
	/**イベント処理のイネーブルを取得する*/
	public static boolean getEventEnable(){
		return ((BaseCanvas)Display.getCurrent()).getEnabled();
	}
	/**
	 * 画面ごとのコンポーネント位置・サイズを定義ファイルから設定する<br>
	 * 各行は「#」でコメント、「==画面名」で画面の開始、「ID:x,y,w,h」で各コンポーネント
	 */
	public static int loadAttribute(String fileName,Vector comp,String screenName){
		if (fileName == null){
			// A null file name falls back to ComponentProperties.txt.
			return loadAttribute("ComponentProperties.txt",comp,screenName);
		}
		InputStream   is = null;
		try{
			//リソース中のファイルから読み込む
			is = Connector.openInputStream("resource:///" + fileName);
		}catch(IOException e){
			e.printStackTrace();
		}
		byte[] bytes = new byte[10240];
		try{
			// Reads until the end or 10240 bytes, however few bytes each read gives. Anything
			// beyond 10240 bytes is not parsed.
			int len = 0;
			int n;
			while (len < bytes.length && (n = is.read(bytes, len, bytes.length - len)) > 0){
				len += n;
			}
			is.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		// Lines must end in CRLF. trim strips the zero bytes left unused at the end of the
		// 10240-byte buffer.
		String[] strArray = Str.split("\r\n",(new String(bytes)).trim());
		int pos = 0;//1:該当画面の定義内
		final int DISP_WIDTH  = KGraphics.getDispWidth();
		for (int i = 0; i < strArray.length; i++){
			//#だったら無視
			if (strArray[i].startsWith("#")){
				continue;
			}
			if (strArray[i].startsWith("==")){
				// A second "==" header after the matching section has started ends the parse, so
				// only the first matching section is used.
				if (pos != 0){
					//もうこれ以上は不要
					return 0;
				}
				// The header must match exactly, with no space after "==".
				if (screenName.equals(strArray[i].substring(2))){
					//ここからが処理で必要となる部分
					pos = 1;
				}
			}else if (pos != 0 && strArray[i].indexOf(":") >= 0){
				//「ID:」の無い行(空行など)は読み飛ばす
				for (int j = 0; j < comp.size(); j++){
					KComponent obj = (KComponent)comp.elementAt(j);
					String idname  = strArray[i].substring(0,strArray[i].indexOf(":"));
					if (obj.property(KComponent.P_INSTANCE_NAME).toString().equals(idname)){
						// The fields after the last ':' are x,y,w,h. Width is set first because an
						// x of "c" centres the component. For example, a 240-wide display and w =
						// 100 give x = 120 - 50 = 70.
						String[] posinfo = Str.split(",",strArray[i].substring(strArray[i].lastIndexOf(':')+1));
						//wを先に設定
						int w = Integer.parseInt(posinfo[2]);
						obj.attribute(KComponent.A_WIDTH,w);
						if (posinfo[0].equals("c")){
							//中央配置
							obj.attribute(KComponent.A_XPOS, (DISP_WIDTH/2)-(w/2));
						}else{
							obj.attribute(KComponent.A_XPOS, Integer.parseInt(posinfo[0]));
						}
						obj.attribute(KComponent.A_YPOS, Integer.parseInt(posinfo[1]));
						obj.attribute(KComponent.A_HEIGHT, Integer.parseInt(posinfo[3]));
						// Only the first component whose instance name matches the line's ID is
						// updated.
						break;
					}
				}
			}
		}
		return 0;
	}
}
