package com.pelvinex.tcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;



import com.pelvinex.tcar.conf.Global;
import com.pelvinex.tcar.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the manifest declares it, and every declared screen opens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void backend() {
		TestBackend.get();
	}

	@Test
	public void launcherOpensLoginForm() {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_phone).getVisibility());
		assertNotNull(login.findViewById(R.id.login_pwd));
		assertTrue(login.findViewById(R.id.login_button).isShown());
	}

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		ActivityInfo[] activities = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		assertEquals(29, activities.length);
		for (ActivityInfo info : activities) {
			Intent intent = new Intent().setComponent(new ComponentName(context, info.name))
					.putExtra("image_urls", new String[] { "http://server.example/a.png" }).putExtra("image_index", 0)
					.putExtra(Global.VIP_TYPE, "1").putExtra("INDENT_CODE", "E1")
					.putExtra("PROVINCE_ID", "1").putExtra("PROVINCE_NAME", "p").putExtra("CITY_ID", "1")
					.putExtra("CITY_NAME", "c");
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			assertNotNull(info.name, activity.getWindow().getDecorView());
		}
	}
}
