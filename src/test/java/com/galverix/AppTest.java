package com.galverix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stand-in server runs in-process and the app is pointed at it through
 * the galverix.server setting; the app is started as its launcher would start it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static String server;

	@BeforeClass
	public static void startServer() {
		if (server == null)
			server = StubServer.start(0);
		System.setProperty("galverix.server", server);
	}

	/** Lets the app's threads, timers and frames run until the condition holds; false after the time. */
	public static boolean until(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			if (condition.getAsBoolean())
				return true;
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** Lets the app run for that much of its own time, in steps of 50 ms. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 50)
			step();
	}

	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// Robolectric draws no frames; scrolls that advance while drawing need them.
		for (View w : windows())
			if (w.isShown() && w.getWidth() > 0)
				w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ALPHA_8)));
		try { Thread.sleep(10); } catch (InterruptedException e) { }
	}

	@Before
	public void device() {
		// A device always has its ANDROID_ID; Robolectric leaves it unset.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	/** Starts the app from its launcher activity and waits until the welcome screen is gone. */
	public static MainActivity startApp() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		until(() -> a.findViewById(R.id.welcome_screen).getVisibility() == View.GONE, 20000);
		return a;
	}

	/** Test code alone sets the paid state: the PRO right that the app's server never grants. */
	public static void paid() {
		RuntimeEnvironment.getApplication().getSharedPreferences("HirpPref", 0).edit().putInt("right_all_pro", 1).commit();
	}

	/** The root views of every window on screen: activities, popups, dialogs. */
	@SuppressWarnings("unchecked")
	public static List<View> windows() {
		try {
			Class<?> g = Class.forName("android.view.WindowManagerGlobal");
			Object global = g.getMethod("getInstance").invoke(null);
			java.lang.reflect.Field f = g.getDeclaredField("mViews");
			f.setAccessible(true);
			return new ArrayList<>((List<View>) f.get(global));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The view of that id in the newest window that holds it, or null. */
	public static View onScreen(int id) {
		List<View> w = windows();
		for (int i = w.size() - 1; i >= 0; i--) {
			View v = w.get(i).findViewById(id);
			if (v != null && v.isShown())
				return v;
		}
		return null;
	}

	/** The texts that are visible under the view, one per line. */
	public static String texts(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		return b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect()))
			b.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), b);
	}

	/** The texts of every window on screen. */
	public static String screen() {
		StringBuilder b = new StringBuilder();
		for (View w : windows())
			if (w.isShown())
				b.append(texts(w));
		return b.toString();
	}
}
