/*
 * Drives MainActivity under Robolectric through its first and later starts, paging by tab and by
 * swipe, the sliding main menu, the back-key exit question, the exit after an orientation setting
 * change and the bottom banner. Some tests point the app at another server through the
 * "galverix.server" system property. That property lives for the whole JVM, so serverBack puts
 * AppTest's server value back after every test. The small helpers read a view's text, the pager's
 * page and the stored channel count, so that assertions compare plain values.
 */
package com.galverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import system.MySQLiteHelper;
import utils.MySQLfunction;

public class MainActivityTest extends AppTest {

	/**
	 * Runs after each test, so a test that switched to the "/nothing" path cannot carry it into
	 * the next one.
	 */
	@After
	public void serverBack() {
		System.setProperty("galverix.server", server);
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * As the assertions use them, page 0 is the news page, 1 is the page shown after start-up and
	 * 2 holds the categories.
	 */
	private static int page(MainActivity a) {
		return ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem();
	}

	/**
	 * Reads the "channel" entry of getSourcesCounts from a new readable database. The entry goes
	 * through toString and parseInt, so any stored type whose text is a number works; a missing
	 * entry throws NullPointerException.
	 */
	private static int channels(MainActivity a) {
		return Integer.parseInt(new MySQLfunction().getSourcesCounts(new MySQLiteHelper(a).getReadableDatabase()).get("channel").toString());
	}

	@Test
	public void firstStartLoadsTheServersSourcesAndAlaterStartKeepsThem() {
		// create() alone runs onCreate without start or resume, so the welcome screen and its
		// preparing text can be checked before start-up loading begins.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.welcome_screen).getVisibility());
		assertEquals("Hírforrások előkészítése", text(a, R.id.source_count));
		c.start().resume().visible();
		// The welcome screen turning GONE marks the end of start-up; the test waits up to 20000 ms
		// for it and fails if it never happens.
		assertTrue(until(() -> a.findViewById(R.id.welcome_screen).getVisibility() == View.GONE, 20000));
		assertEquals("Verzió: 1.0", text(a, R.id.app_version));
		// These counts come from the server's list: 21 channels, against 8 channels from the asset
		// list in the next test.
		assertEquals("Hírforrások: 8 / 7", text(a, R.id.source_count));
		assertEquals("Kategóriák: 7", text(a, R.id.categories_count));
		assertEquals("Hírcsatornák: 21", text(a, R.id.channel_count));
		// After a start from the server list, the pager rests on page 1 with the help layer shown
		// and no warning box.
		assertEquals(1, page(a));
		assertTrue(a.findViewById(R.id.list_info_layer).isShown());
		assertNull(onScreen(R.id.ll_warning_box));

		// A later start does not load the list again, even when the server gives nothing.
		System.setProperty("galverix.server", server + "/nothing");
		// The second start uses the same database. The channel count still reads 21, which shows
		// the stored list was kept even though the server now gives nothing.
		MainActivity b = startApp();
		assertEquals("Hírcsatornák: 21", text(b, R.id.channel_count));
	}

	@Test
	public void firstStartWithoutServerTakesTheAssetListAndWarnsOfFewerSources() {
		// With "/nothing" on the very first start, the app takes its bundled asset list: 5 sources
		// and 8 channels.
		System.setProperty("galverix.server", server + "/nothing");
		MainActivity a = startApp();
		assertEquals("Hírforrások: 5 / 5", text(a, R.id.source_count));
		assertEquals(8, channels(a));
		View warning = onScreen(R.id.ll_warning_box);
		assertNotNull(warning);
		assertTrue(texts(warning).contains("FIGYELEM!!!"));
		assertTrue(texts(warning).contains("Aktív hírforrások: 5"));
		// After btn_close, onScreen no longer finds the warning box at all.
		warning.findViewById(R.id.btn_close).performClick();
		assertNull(onScreen(R.id.ll_warning_box));
	}

	@Test
	public void pagesByTabAndSwipeWithTheHelpLayer() {
		MainActivity a = startApp();
		TabHost tabs = a.findViewById(android.R.id.tabhost);
		View categoriesTab = tabs.getTabWidget().getChildAt(2);
		// The tab is picked by a real touch, DOWN then UP at (5, 5), so the TabHost's own touch
		// handling runs; it must move both the tab and the pager to 2.
		categoriesTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		categoriesTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		run(1000);
		assertEquals(2, page(a));
		assertEquals(2, tabs.getCurrentTab());

		// A swipe to the news page selects its tab and, coming from the categories, shows the help.
		a.findViewById(R.id.list_info_layer).setVisibility(View.INVISIBLE);
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(0, true);
		// The help layer is hidden first, so that its return after the smooth swipe to page 0
		// shows the swipe from the categories brought it back. The wait's result is not asserted,
		// because the next lines check the same state.
		until(() -> a.findViewById(R.id.list_info_layer).isShown(), 5000);
		assertEquals(0, tabs.getCurrentTab());
		assertTrue(a.findViewById(R.id.list_info_layer).isShown());
		assertTrue(text(a, R.id.list_info_layer_text_top).contains("1 inaktív hírforrását"));
	}

	@Test
	public void mainMenuOpensByButtonAndMenuKeyAndCloses() {
		MainActivity a = startApp();
		View button = a.findViewById(R.id.img_main_menu_button);
		button.performClick();
		run(600);
		assertTrue(a.mainA_Tabs.isExpanded);
		// An open menu is seen as a positive left margin on the sliding panel; closing it must
		// reset the margin to exactly 0.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) a.findViewById(R.id.slidingPanel).getLayoutParams();
		assertTrue(lp.leftMargin > 0);
		assertTrue(a.findViewById(R.id.rlCloseMenuLayout).isShown());
		assertEquals("Hírforrások beállítása (1 inaktív)", text(a, R.id.pp_mm_source_settings));
		assertEquals("Alapbeállítások", text(a, R.id.pp_mm_base_settings));
		assertTrue(a.findViewById(R.id.img__l1_button1).isShown());

		a.findViewById(R.id.rlCloseMenuLayout).performClick();
		run(600);
		assertFalse(a.mainA_Tabs.isExpanded);
		assertEquals(0, ((FrameLayout.LayoutParams) a.findViewById(R.id.slidingPanel).getLayoutParams()).leftMargin);

		// The menu key opens the same panel as the button, and back closes it while the pager
		// stays on page 1.
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		run(600);
		assertTrue(a.mainA_Tabs.isExpanded);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(600);
		assertFalse(a.mainA_Tabs.isExpanded);
		assertEquals(1, page(a));
	}

	/**
	 * Presses back, waits 300 ms and returns the exit confirmation popup if one is on screen.
	 * Callers can then check that it is absent or tap its buttons.
	 */
	private static View back(MainActivity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(300);
		return onScreen(R.id.ll_popup_confirm);
	}

	@Test
	public void backGoesToSourcesThenAsksBeforeExit() {
		MainActivity a = startApp();
		// From page 2 the first back only returns to page 1 and shows no popup; only a back on
		// page 1 asks before exit.
		a.setSelectedNavigationItem(2);
		run(300);
		assertNull(back(a));
		assertEquals(1, page(a));

		View confirm = back(a);
		assertTrue(texts(confirm).contains("Kilép az alkalmazásból?"));
		// Each answer is tried on a fresh popup from back(a). "No" closes it and keeps the
		// activity. btn_share starts the store page, btn_send_me starts send_notice, and only
		// btn_yes finishes.
		confirm.findViewById(R.id.btn_no).performClick();
		assertNull(onScreen(R.id.ll_popup_confirm));
		assertFalse(a.isFinishing());

		back(a).findViewById(R.id.btn_share).performClick();
		Intent rate = shadowOf(a).getNextStartedActivity();
		assertEquals("http://play.google.com/store/apps/details?id=com.galverix", rate.getDataString());

		back(a).findViewById(R.id.btn_send_me).performClick();
		assertEquals(send_notice.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		back(a).findViewById(R.id.btn_yes).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitFromTheMenu() {
		MainActivity a = startApp();
		a.findViewById(R.id.img_main_menu_button).performClick();
		run(600);
		a.findViewById(R.id.pp_mm__exit).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void exitWithRestartMessageAfterAnOrientationChange() {
		// setup() runs the whole create, start and resume, so that the controller can later pause,
		// stop and restart this same instance.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		until(() -> a.findViewById(R.id.welcome_screen).getVisibility() == View.GONE, 20000);
		a.findViewById(R.id.img_main_menu_button).performClick();
		run(600);
		a.findViewById(R.id.pp_mm_base_settings).performClick();
		Intent settings = shadowOf(a).getNextStartedActivity();
		// Pausing and stopping puts the main activity in the background, as it is while the
		// settings screen is in front.
		c.pause().stop();

		edit_sett_base s = Robolectric.buildActivity(edit_sett_base.class, settings).setup().get();
		((RadioButton) s.findViewById(R.id.radioLying)).setChecked(true);
		// Saving with the lying orientation must finish the settings screen.
		s.findViewById(R.id.btnSave).performClick();
		assertTrue(s.isFinishing());

		// Coming back after the orientation change must finish MainActivity and show the restart
		// toast. The toast's text is read from the toast_message view of its custom layout.
		c.restart().start().resume();
		assertTrue(a.isFinishing());
		assertEquals("Kérem indítsa újra az alkalmazást az elforgatás beállítás érvénybelépéséhez.",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
	}

	@Test
	public void bottomAdvertForTheFreeAppAndNoneForPro() throws Exception {
		MainActivity a = startApp();
		ViewGroup banner = a.findViewById(R.id.adv_bottom);
		// The free app shows one image in the banner, and tapping it starts purchase_pro_version.
		assertEquals(1, banner.getChildCount());
		assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
		banner.getChildAt(0).performClick();
		assertEquals(purchase_pro_version.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// After paid(), the private bottomAdvertisment is called by reflection to rebuild the
		// banner without a restart. It must empty the banner and set the pager's bottom padding to
		// 0.
		paid();
		Method bottom = MainActivity.class.getDeclaredMethod("bottomAdvertisment");
		bottom.setAccessible(true);
		bottom.invoke(a);
		assertEquals(0, banner.getChildCount());
		assertEquals(0, a.findViewById(R.id.pager).getPaddingBottom());
	}
}
