package com.yl.axdh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.yl.axdh.utils.IsFirstSharePrefernce;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (README): the stand-in server on loopback, the APP application and the launcher
 * activity from the manifest, then every screen and service the app opens, as a phone would run
 * them. Saves a screenshot of the screen it reaches to target/start-screen.png and prints its
 * visible text. -Dstart.user=PHONE starts with that user registered, signed in and stored.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		String phone = System.getProperty("start.user", "");
		if (!phone.isEmpty()) {
			signIn(phone, "a12345678");
			new IsFirstSharePrefernce(app).setFirst();
			app.onCreate(); // the app starts with the user stored
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
				launcher.getComponent().getClassName()), launcher).setup().get();
		for (int i = 0; i < 40; i++) {
			passTime(250);
			Thread.sleep(20);
			Intent service = shadowOf(app).getNextStartedService();
			if (service != null) {
				Robolectric.buildService((Class<? extends Service>) Class.forName(service.getComponent().getClassName()),
						service).create().startCommand(0, 1);
			}
			if (shadowOf(app).peekNextStartedActivity() != null) {
				screen = next();
			}
		}
		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== " + screen.getClass().getSimpleName() + " (target/start-screen.png)");
		System.out.println(visibleText(root));
	}
}
