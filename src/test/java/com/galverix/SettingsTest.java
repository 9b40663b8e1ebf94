/*
 * Exercises the main menu's settings jobs: the base settings editor with and without the paid
 * version, the sources popup that reloads all or only the default sources, and the restoring of
 * defaults. Each test starts the app, reaches a screen through the same menu taps a user makes,
 * acts on it, then reads the stored rows with q. back replays a user's return to MainActivity, so
 * its restart and resume code applies what was saved. SourceSettingsTest imports the static
 * helpers as well.
 */
package com.galverix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

import system.MySQLiteHelper;

/** The settings jobs of the main menu, driven from the app's start. */
public class SettingsTest extends AppTest {

	@Test
	public void baseSettingsAreSavedAndAppliedOnReturn() {
		MainActivity a = startApp();
		paid();
		// paid() comes before the editor opens, so that the blocks hidden in the free version,
		// such as the notice hours and the image background, are there to set.
		edit_sett_base e = open(menu(a, R.id.pp_mm_base_settings), edit_sett_base.class);
		e.findViewById(R.id.radioText).performClick();
		e.findViewById(R.id.radioContinuous).performClick();
		((Spinner) e.findViewById(R.id.sp_column_count)).setSelection(8);
		((Spinner) e.findViewById(R.id.sp_font_size)).setSelection(3);
		((Spinner) e.findViewById(R.id.sp_appearance_type)).setSelection(1);
		((Spinner) e.findViewById(R.id.sp_img_background)).setSelection(4);
		e.findViewById(R.id.cb_show_images_only_wifi).performClick();
		e.findViewById(R.id.cb_infoline).performClick();
		// The hour range bar is the first child of ll_notice_period_stop. The two drags move one
		// thumb from hour 8 to 10 and the other from 22 to 20, which gives the "10 - 20" label.
		View bar = ((ViewGroup) e.findViewById(R.id.ll_notice_period_stop)).getChildAt(0);
		drag(bar, 8, 10);
		drag(bar, 22, 20);
		assertEquals("10 - 20 óra", ((TextView) e.findViewById(R.id.tv_allow_period)).getText().toString());
		EditText id = (EditText) e.findViewById(R.id.et_unique_identifier_val);
		// "galverix-001" has 12 characters, one under the 13-character minimum, so saving is
		// refused with a toast and the editor stays open; "galverix-0001" has 13 and passes.
		id.setText("galverix-001");
		e.findViewById(R.id.btnSave).performClick();
		assertEquals("Egyedi azonosító minimális hossza 13 karakter!", ShadowToast.getTextOfLatestToast());
		assertFalse(e.isFinishing());
		id.setText("galverix-0001");
		e.findViewById(R.id.btnSave).performClick();
		assertTrue(e.isFinishing());
		// q returns the columns in select order, each followed by '|'. Here 12 is what spinner
		// position 8 stores, 10 and 20 are the dragged hours, and bg_ocean is the background at
		// position 4.
		assertEquals("12|1|0|2|1|10|20|2|bg_ocean|2|1|galverix-0001|1|\n", q(a, "select partners_grid_column_number, show_images_only_wifi,"
				+ " infoline_in_newslist, font_size, notice_allow, notice_allow_hour_start, notice_allow_hour_stop, partners_grid,"
				+ " img_background, appearance_type, gridsourcecat, unique_id, orientation from base_settings"));

		// The saved settings take effect only when MainActivity is left and returned to: a
		// bg_ocean background, and a grid that shows Index but neither Telex nor Egyéb.
		back(a);
		ImageView bg = (ImageView) a.findViewById(R.id.bg_img);
		assertEquals(R.drawable.bg_ocean, shadowOf(bg.getDrawable()).getCreatedFromResId());
		String grid = texts(a.findViewById(R.id.grid_view));
		assertTrue(grid, grid.contains("Index") && grid.contains("Telex") == false && grid.contains("Egyéb") == false);
		assertFalse(a.isFinishing());
	}

	@Test
	public void withoutProTheBlocksAreHiddenAndAnOrientationChangeRestarts() {
		MainActivity a = startApp();
		edit_sett_base e = open(menu(a, R.id.pp_mm_base_settings), edit_sett_base.class);
		// Without paid(), the notification and background blocks are GONE, and the orientation
		// warning appears only once lying is picked.
		assertEquals(View.GONE, e.findViewById(R.id.ll_notification_block).getVisibility());
		assertEquals(View.GONE, e.findViewById(R.id.ll_img_background).getVisibility());
		assertEquals(View.GONE, e.findViewById(R.id.tv_orientation_warning).getVisibility());
		e.findViewById(R.id.radioLying).performClick();
		run(100);
		assertEquals(View.VISIBLE, e.findViewById(R.id.tv_orientation_warning).getVisibility());
		// In the free version the column count defaults to "10". The unset hours are stored as 0,
		// and the null img_background shows as an empty field in q's output.
		assertEquals("10", ((Spinner) e.findViewById(R.id.sp_column_count)).getSelectedItem());
		e.findViewById(R.id.btnSave).performClick();
		assertEquals("10|0|0||2|\n", q(a, "select partners_grid_column_number, notice_allow_hour_start, notice_allow_hour_stop, img_background, orientation from base_settings"));

		back(a);
		// Returning after a changed orientation finishes MainActivity with a toast that starts
		// with the restart request.
		assertTrue(a.isFinishing());
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message);
		assertTrue(toast.getText().toString().startsWith("Kérem indítsa újra az alkalmazást"));
	}

	@Test
	public void sourcesPopupReloadsAllOrDefaultSources() {
		MainActivity a = startApp();
		// At start one source is inactive, which the menu label shows. The all-sources reload must
		// set both Telex rows to 1, remove the add-source image from the grid and drop the
		// inactive note from the label.
		assertTrue(menuLabel(a).contains("(1 inaktív)"));
		Set<String> progress = reload(a, R.id.pp_mm_source_settings, R.id.sources_settings_allsources_btn);
		// The messages include the 100% step, so the progress dialog ran to the end.
		assertTrue(progress.toString(), progress.contains("Betöltés [100%]"));
		assertEquals("1,1|\n", q(a, "select group_concat(status) from partnerUrls where source='Telex'"));
		assertFalse(showsImage(a.findViewById(R.id.grid_view), "ic_addsource"));
		assertFalse(menuLabel(a).contains("inaktív"));

		// The default reload sets both Telex rows back to 0, keeps all 21 rows and brings the
		// add-source image back.
		reload(a, R.id.pp_mm_source_settings, R.id.sources_settings_default_sources_btn);
		assertEquals("0,0|\n", q(a, "select group_concat(status) from partnerUrls where source='Telex'"));
		assertEquals("21|\n", q(a, "select count(*) from partnerUrls"));
		assertTrue(showsImage(a.findViewById(R.id.grid_view), "ic_addsource"));
	}

	@Test
	public void restoringTheDefaultsKeepsTheIdentifierAndOrientation() {
		MainActivity a = startApp();
		// Presets values that a reset must change (partners_grid, font_size, gridsourcecat) and
		// values it must keep (unique_id, orientation). Afterwards the smallest status is 1 over
		// 21 rows, so every source is active.
		exec(a, "update base_settings set partners_grid=2, font_size=3, gridsourcecat=1, unique_id='galverix-0001', orientation=2");
		reload(a, R.id.pp_mm__default_settings, R.id.default_settings_allsource_btn);
		assertEquals("12|1|0|2|galverix-0001|2|\n", q(a, "select partners_grid_column_number, partners_grid, font_size, gridsourcecat, unique_id, orientation from base_settings"));
		assertEquals("1|21|\n", q(a, "select min(status), count(*) from partnerUrls"));
	}

	/** Opens the main menu as the user does and taps the item; returns the screen it started. */
	static Intent menu(MainActivity a, int item) {
		// Waits 500 ms for the menu to slide open before tapping. getNextStartedActivity gives the
		// started screen's Intent, or null for items that only open a popup.
		a.findViewById(R.id.img_main_menu_button).performClick();
		run(500);
		a.findViewById(item).performClick();
		run(300);
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Opens the menu with the menu key, reads the sources item's label, then closes the menu again
	 * with back.
	 */
	static String menuLabel(MainActivity a) {
		a.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null);
		run(500);
		String s = ((TextView) a.findViewById(R.id.pp_mm_source_settings)).getText().toString();
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		run(500);
		return s;
	}

	/** Taps a menu item and a button of its popup, and waits out the progress dialog; returns its messages. */
	static Set<String> reload(MainActivity a, int item, int button) {
		menu(a, item);
		onScreen(button).performClick();
		// The dialog is taken right after the tap, while it still shows. Each poll, for up to
		// 30000 ms, records its current message until it closes; LinkedHashSet keeps the messages
		// in the order first seen and drops repeats.
		ProgressDialog d = (ProgressDialog) ShadowDialog.getLatestDialog();
		Set<String> messages = new LinkedHashSet<>();
		assertTrue(until(() -> {
			messages.add(shadowOf(d).getMessage().toString());
			return !d.isShowing();
		}, 30000));
		run(500);
		return messages;
	}

	static <T extends Activity> T open(Intent i, Class<T> c) {
		// The Intent's target is checked before the activity is built, so a wrong menu item fails
		// here and not with a cast error.
		assertEquals(c.getName(), i.getComponent().getClassName());
		T t = Robolectric.buildActivity(c, i).setup().get();
		run(300);
		return t;
	}

	/** The user comes back to the activity: it stops and starts again. */
	static void back(Activity a) {
		// Pause, stop, restart, start and resume, in this order, are what the platform calls when
		// a user returns to a stopped activity.
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
		in.callActivityOnRestart(a);
		in.callActivityOnStart(a);
		in.callActivityOnResume(a);
		run(500);
	}

	/** Drags the RangeSeekBar thumb from one hour to another. */
	static void drag(View bar, int from, int to) {
		// Assumes the thumb radius is a third of the bar's height and that the track between the
		// two radii spans 24 hours. For example, height 30 and width 250 give r 10 and w 230, so
		// hour 8 lies at x = 10 + 230·8/24 ≈ 86.7.
		float r = bar.getHeight() / 3f, w = bar.getWidth() - 2 * r, y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r + w * from / 24, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, r + w * to / 24, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r + w * to / 24, y, 0));
	}

	/** Whether an image drawn from the drawable of that name (any size) is on screen under the view. */
	static boolean showsImage(View v, String name) {
		// Matches a shown ImageView whose bitmap was decoded from a resource whose entry name
		// starts with the given name, so size-suffixed variants match too. Otherwise it searches
		// the children depth-first and stops at the first hit.
		if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap() != null) {
			int res = shadowOf(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap()).getCreatedFromResId();
			// res > 0 skips bitmaps not made from a resource, so getResourceEntryName gets only a
			// real id.
			if (res > 0 && v.getResources().getResourceEntryName(res).startsWith(name))
				return true;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (showsImage(((ViewGroup) v).getChildAt(i), name))
					return true;
		return false;
	}

	/**
	 * Each row becomes its column values, each followed by '|', then a newline; SQL NULL becomes
	 * an empty field. For example, one row of 1 and NULL gives "1||\n", and no rows give "".
	 */
	public static String q(Context c, String sql) {
		SQLiteDatabase db = new MySQLiteHelper(c).getReadableDatabase();
		Cursor cur = db.rawQuery(sql, null);
		StringBuilder b = new StringBuilder();
		while (cur.moveToNext()) {
			for (int i = 0; i < cur.getColumnCount(); i++)
				b.append(cur.isNull(i) ? "" : cur.getString(i)).append('|');
			b.append('\n');
		}
		// The cursor and the database are closed on each call, so the next query opens the
		// database anew through MySQLiteHelper.
		cur.close();
		db.close();
		return b.toString();
	}

	/**
	 * Runs one write statement with no result; the tests use it to preset rows.
	 */
	static void exec(Context c, String sql) {
		SQLiteDatabase db = new MySQLiteHelper(c).getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}
}
