/*
 * Starts the application: sets up KStrage with three size entries, then shows FormLogin as the
 * first form.
 */
package app;

import ksf.core.KStrage;
import ksf.fw.BaseMain;
import ksf.fw.ResManager;

/**
 * アプリケーションの起動クラス
 */
public class AppMain extends BaseMain {
	public void execApp() {
		KStrage.initialize(new int[]{KStrage.SIZE_ETC, KStrage.SIZE_MAIL_FOLDERLIST, KStrage.SIZE_GROUPLIST});
		ResManager.pushForm(new FormLogin());
	}
}
