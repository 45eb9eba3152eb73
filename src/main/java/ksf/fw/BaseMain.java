/*
 * Starts the framework when the application starts. It creates the shared canvas and sets up fonts
 * and graphics on it. It then builds the draw and HTTP managers, sets the event interval to 10 ms
 * and the draw interval to 200 ms, and starts the event, draw and HTTP threads. Only after that
 * does it call execApp, which subclasses override with application code.
 */
package ksf.fw;

import app.AppResource;

import com.nttdocomo.ui.IApplication;

import ksf.core.KFont;
import ksf.core.KGraphics;
import ksf.util.Logger;

/**
* 当フレームワークのメインクラス。
* このクラスを継承し、execApp()を実装する。
*/
public abstract class BaseMain 
      extends IApplication
{
  /**イベント間隔*/
  private static final int CHK_INTERVAL_EVENT = 10;
  /**描画間隔*/
  private static final int CHK_INTERVAL_DRAW  = 200;
  
  /**描画用Canvasのインスタンス*/
  public static BaseCanvas cvs = null;
  /**描画マネージャ*/
  private DrawManager dmgr = null;
  
  /**
   * Runs queued HttpOp requests on thHttp.
   */
  private HttpManager hmgr = null;
  
  /**イベントスレッド*/
  private Thread thEvent = null;
  /**描画スレッド*/
  private Thread thDraw  = null;
  /**
   * Thread that runs hmgr.
   */
  private Thread thHttp = null;
  
  public void start() {
    
    /**
     * アプリケーションオブジェクトの参照を共通リソース格納クラスに設定
     */
    AppResource.midlet = this;
  	
  	/**
  	 * イベント処理用キャンバスの作成
  	 */
  	Logger.out(2, "BaseMain# new BaseCanvas()");
    // Static so other classes can reach the canvas, for example KeyRepeatOp reads its check
    // interval through BaseMain.cvs; it must be set before those classes run.
    cvs = new BaseCanvas();
    
    /**
     * 描画リソースの設定
     */
    Logger.out(2, "BaseMain# KFont.initDefault()");
    KFont.initDefault();
    
    Logger.out(2, "BaseMain# KGrahics.setCanvas()");
    // The canvas is given to KGraphics before KGraphics.init is called.
    KGraphics.setCanvas(cvs);
    Logger.out(2, "BaseMain# KGrahics.init()");
    KGraphics.init();
    
    /**
     * 描画マネージャスレッド生成
     */
    Logger.out(2, "BaseMain# new DrawManager()");
    dmgr = new DrawManager();
    
   /*
    * 通信マネージャスレッド生成
    */
    Logger.out(2, "BaseMain# new HttpManager()");
    hmgr = new HttpManager();
    
    /**
     * イベント監視スレッド設定
     */
    cvs.setCheckInterval(CHK_INTERVAL_EVENT);

    /**
     * イベント処理スレッド生成
     */
    thEvent = new Thread(cvs);
    
    /**
     * 描画処理スレッド設定
     */
    dmgr.setDrawInterval(CHK_INTERVAL_DRAW);
    
    /**
     * 描画処理スレッド生成
     */
    thDraw = new Thread(dmgr);
    
    thHttp = new Thread(hmgr);
    
    /**
     * スレッド開始
     */
    Logger.out(2, "EventThread start : " + thEvent);
    // All three worker threads are running before execApp, so events and forms the application
    // queues there are handled.
    thEvent.start();
    
    Logger.out(2, "DrawThread  start : " + thDraw);
    thDraw.start();
    
    Logger.out(2, "HttpThread  start : " + thHttp);
    thHttp.start();
    
    // Runs on the thread that called start, after the worker threads have started.
    execApp();
  }
  
  /**
   * Empty default; a subclass puts its startup code here.
   */
  public void execApp(){
    
  }
}
