/*
 * Thin wrappers over the phone: phoneTo dials through Phone.call and webTo opens a URL in the
 * browser.
 */
package ksf.core;

import com.nttdocomo.ui.IApplication;
import com.nttdocomo.util.Phone;

/**
 * 端末機能の呼び出し
 */
public class KDevice {
	/** 電話をかける */
	public static void phoneTo(String number) {
		Phone.call(number);
	}

	/** ブラウザを起動する */
	public static void webTo(String url) {
		IApplication.getCurrentApp().launch(IApplication.LAUNCH_BROWSER, new String[]{url});
	}
}
