package com.pelvinex.tcar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelvinex.tcar.frame.DB;
import com.pelvinex.tcar.frame.MyFragmentActivity;
import com.pelvinex.tcar.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Against the stand-in backend, the login screen logs a registered account in. */
@RunWith(RobolectricTestRunner.class)
public class BackendLoginTest {

	@Test
	public void registeredAccountLogsIn() {
		String userId = TestBackend.get().addAccount("13911112222", "secret");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestBackend.type(login, R.id.login_phone, "13911112222");
		TestBackend.type(login, R.id.login_pwd, "secret");
		login.findViewById(R.id.login_button).performClick();
		TestBackend.waitFor(login::isFinishing);
		assertEquals(userId, DB.getUserId(login));
		assertEquals("13911112222", DB.getUserMobile(login));
		assertEquals(MyFragmentActivity.class.getName(), TestBackend.nextStarted(login).getComponent().getClassName());
	}
}
