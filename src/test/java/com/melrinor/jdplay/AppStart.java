package com.melrinor.jdplay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melrinor.jdplay.base.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: launches GuideActivity as the launcher would, with the stand-ins up,
 * follows the activities it starts and prints where the app lands, with a PNG of that screen.
 * -Dstart.loggedIn=true stores a login first, as the login page would have.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.startStandIns();
		AppHost host = new AppHost();
		if (Boolean.getBoolean("start.loggedIn")) {
			host.loggedIn(false);
		}
		Activity top = host.launch(GuideActivity.class, 8000);
		View root = top.getWindow().getDecorView();
		System.out.println("Landed on: " + top.getClass().getName());
		System.out.println("Texts: " + AppHost.texts(root));
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/app-start.png");
	}
}
