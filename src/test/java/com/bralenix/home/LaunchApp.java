/*
 * Follows the app's own chain of screens from its launch intent, up to ten screens. For each
 * intent it builds the activity and calls settle when the activity is a BaseActivity. It then
 * advances the looper two seconds and passes the screen to show. show prints every visible text or
 * hint and renders the screen to a 480x800 PNG. The chain stops when no activity is started, when
 * the next intent names no component (it is printed as leaving the app), or after the tenth
 * screen.
 */
package com.bralenix.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start: plays the host's part only. With the stand-in backend running, it launches the
 * manifest's MAIN/LAUNCHER activity as a device would, follows each screen the app opens, prints
 * what each shows and writes a PNG of it to target/. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends BackendTest {

	@Test
	public void launch() throws Exception {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		int n = 1;
		while (intent != null && n <= 10) {
			// The launch intent and every intent kept by the check below name a component, so
			// classOf is given a class name.
			Activity screen = Robolectric.buildActivity(intent.getComponent() == null ? null : classOf(intent), intent).setup().get();
			// settle accepts only BaseActivity, so other screens skip it and rely on the looper
			// step alone.
			if (screen instanceof BaseActivity) {
				settle((BaseActivity) screen);
			}
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			show(n++, screen);
			intent = shadowOf(screen).getNextStartedActivity();
			// An intent without a component, such as a store or browser link, is printed and ends
			// the walk instead of being built.
			if (intent != null && intent.getComponent() == null) {
				System.out.println("-> outside the app: " + intent);
				intent = null;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
		// Unchecked cast: the name comes from an activity intent. A class that cannot be found
		// throws ClassNotFoundException.
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static void show(int n, Activity screen) throws Exception {
		String name = screen.getClass().getSimpleName();
		System.out.println("== screen " + n + ": " + name);
		View root = screen.getWindow().getDecorView();
		print(root);
		// The decor view is measured and laid out at exactly the bitmap's 480x800 size, so draw
		// fills the whole image.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// For example, "target/screen-1-IntroActivity.png". If the target directory does not
		// exist, FileOutputStream throws.
		String file = "target/screen-" + n + "-" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   (" + file + ")");
	}

	private static void print(View view) {
		// Hidden and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint in brackets, such as "[hint]"; any other empty
			// text prints nothing.
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text instanceof EditText && text.getHint() != null ? "[" + text.getHint() + "]" : "";
			if (!shown.isEmpty()) {
				System.out.println("   " + shown.replace('\n', ' '));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
