/*
 * Performs one HTTP request and delivers the result to the form that asked for it. run sends
 * either a POST body written by the form or a plain GET, and requires status 200. It buffers the
 * whole response, calls the form's finishedHttp, then queues an EVT_ON_HTTP_FINISHED event aimed
 * at that form. Any failure is logged and shown in an error dialog, and event handling is
 * re-enabled in every case.
 */
package ksf.fw;

import com.nttdocomo.io.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

import javax.microedition.io.Connector;

import ksf.component.KComponent;
import ksf.component.KDialog;
import ksf.component.KEvent;
import ksf.component.KForm;
import ksf.util.Logger;

/**
 * HTTPリクエスト1件の処理<br>
 * HttpManagerのスレッドから実行される
 */
public class HttpOp implements Runnable {
	public String url;
	public KForm kc;
	//1:GET 3:POST(本文はフォームのwriteUrlEncoded)
	int reqType;

	public HttpOp(String url, int reqType, Hashtable sendData, int responseType, KForm kc) {
		this.url = url;
		this.reqType = reqType;
		this.kc = kc;
	}

	public void run() {
		HttpConnection con = null;
		InputStream is = null;
		try {
			con = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
			if (reqType == 3) {
				con.setRequestMethod(HttpConnection.POST);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// The form writes its own urlencoded fields; the writer is closed before connect.
				OutputStreamWriter w = new OutputStreamWriter(con.openOutputStream());
				kc.writeUrlEncoded(w);
				w.close();
			} else {
				con.setRequestMethod(HttpConnection.GET);
			}
			con.connect();
			// Any other status becomes an exception whose message carries the code, and that
			// message then appears in the error dialog.
			if (con.getResponseCode() != 200) {
				throw new Exception("通信エラー(" + con.getResponseCode() + ")");
			}
			//受信データを全て読み込む
			is = con.openInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			byte[] data = bos.toByteArray();
			Hashtable headers = new Hashtable();
			// Only Content-Length is supplied, computed from the bytes actually received rather
			// than taken from the server.
			headers.put("Content-Length", String.valueOf(data.length));

			// The form receives the data before the finished event is queued.
			kc.finishedHttp(url, new DataInputStream(new ByteArrayInputStream(data)), data, headers);

			//受信完了イベントを要求元フォームへ
			KEvent ev = new KEvent(KComponent.EVT_ON_HTTP_FINISHED, -1, -1);
			ev.targetComponent = kc;
			ResManager.pushEvent(ev);
		} catch (Exception e) {
			Logger.out(3, "HttpOp.run(), " + url + ", " + e.getMessage());
			ResManager.showDialog(KDialog.DIALOG_ERROR, KDialog.MB_OK, KDialog.MB_OK, "エラー", e.getMessage(), null);
		} finally {
			try {
				if (is != null) is.close();
				if (con != null) con.close();
			} catch (Exception e) {
			}
			// Runs after success and failure alike.
			ResManager.setEventEnabled(true);
		}
	}
}
