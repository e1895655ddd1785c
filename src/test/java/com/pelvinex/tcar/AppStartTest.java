/*
 * Robolectric smoke test that reads every activity the app's manifest declares. It builds each one
 * through create, start and resume with one shared set of intent extras, and checks that each put
 * a view into its content frame. The backend is started first, so screens that request data while
 * starting can reach it.
 */
package com.pelvinex.tcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.pelvinex.tcar.conf.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen that the manifest declares opens with the extras its callers give it. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void backend() {
		TestBackend.get();
	}

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		ActivityInfo[] activities = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Pins the declared count at 29, so adding or removing an activity in the manifest means
		// changing this number.
		assertEquals(29, activities.length);
		for (ActivityInfo info : activities) {
			// Every extra named here goes to every screen, so one intent serves all of them.
			Intent intent = new Intent().setComponent(new ComponentName(context, info.name))
					.putExtra("image_urls", new String[] { "http://server.example/a.png" }).putExtra("image_index", 0)
					.putExtra(Global.VIP_TYPE, "1").putExtra("INDENT_CODE", "E1")
					.putExtra("PROVINCE_ID", "1").putExtra("PROVINCE_NAME", "p").putExtra("CITY_ID", "1")
					.putExtra("CITY_NAME", "c");
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			assertTrue(info.name, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 0);
		}
	}
}
