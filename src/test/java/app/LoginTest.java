package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ksf.component.KComponent;

/** Log in */
public class LoginTest extends PhoneUser {
	@Test
	public void logsInAndOpensTheInbox() throws Exception {
		FormLogin f = waitForm(FormLogin.class);
		focus(f.btnLogin);
		press(SELECT);
		assertTrue(dialogMessage().startsWith("ログインID"));
		press(SELECT);
		FormMailList list = login();
		assertEquals("受信トレイ", list.lblHead.property(KComponent.P_TEXT));
		assertTrue(list.gridMail.getMaxRow() > 0);

		// the password goes in the POST body, never in a URL that logs keep
		synchronized (server) {
			assertTrue(server.requests.get(0).startsWith("POST /dnpwmliapp?"));
			assertFalse(server.requests.toString(), server.requests.toString().contains("pass1"));
		}
	}
}
