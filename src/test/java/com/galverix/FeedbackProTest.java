/*
 * Checks the feedback form, the store rating link and the PRO screen, for a free and for a paid
 * user. menu and open come statically from SettingsTest: menu takes the activity and a main-menu
 * item id and returns an Intent, and open builds an activity of the given class from an intent.
 * Feedback mail leaves through a chooser whose EXTRA_INTENT holds the ACTION_SEND message.
 */
package com.galverix;

import static com.galverix.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import utils.functions;

/** Feedback, rating and the PRO screen. */
public class FeedbackProTest extends AppTest {

	@Test
	public void feedbackGoesToAnEmailApp() {
		MainActivity a = startApp();
		send_notice s = open(menu(a, R.id.pp_mm__notice_to_me), send_notice.class);
		((EditText) s.findViewById(R.id.your_messages)).setText("Hiányzik a Telex sportrovata.");
		s.findViewById(R.id.btnSend).performClick();
		Intent chooser = shadowOf(s).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// All five mail fields are joined into one string so a mismatch shows them together; the
		// form finishes once the mail is handed over.
		assertEquals(Intent.ACTION_SEND + "|message/rfc822|feedback@mail.example|Hírek - észrevétel|Hiányzik a Telex sportrovata.",
				mail.getAction() + "|" + mail.getType() + "|" + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + "|"
						+ mail.getStringExtra(Intent.EXTRA_SUBJECT) + "|" + mail.getCharSequenceExtra(Intent.EXTRA_TEXT));
		assertTrue(s.isFinishing());
	}

	@Test
	public void withoutAnEmailAppAToastTellsSoAndProHasItsOwnSubject() {
		MainActivity a = startApp();
		paid();
		send_notice s = open(menu(a, R.id.pp_mm__notice_to_me), send_notice.class);
		// With checkActivities(true), a start fails when no installed activity resolves it, so the
		// send ends in the toast and nothing is started; switching it off lets the following
		// starts be recorded again.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		s.findViewById(R.id.btnSend).performClick();
		assertEquals("Nincs telepítve levelezőprogram.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		a.findViewById(R.id.pp_mm__notice_to_me).performClick();
		s = open(shadowOf(a).getNextStartedActivity(), send_notice.class);
		s.findViewById(R.id.btnSend).performClick();
		Intent mail = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// A paid user's mail carries the PRO subject.
		assertEquals("Hírek PRO - észrevétel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void ratingOpensTheAppsPlayPage() {
		Intent i = menu(startApp(), R.id.pp_mm__rate);
		assertEquals(Intent.ACTION_VIEW + " http://play.google.com/store/apps/details?id=com.galverix", i.getAction() + " " + i.getDataString());
	}

	@Test
	public void proScreenListsTheFeaturesAndLinksToTheStoreWithoutGrantingPro() {
		MainActivity a = startApp();
		a.main_menu_items_click("purchase_pro_version");
		purchase_pro_version p = open(shadowOf(a).getNextStartedActivity(), purchase_pro_version.class);
		// The free screen lists 8 features. Its purchase button opens the store page of the PRO
		// package but leaves the screen open, and the app's own check still reports no PRO right.
		assertEquals(8, ((ListView) p.findViewById(R.id.list)).getCount());
		assertTrue(texts(p.findViewById(R.id.list)).startsWith("1. WIDGET\n2. Valutaárfolyamok\n"));
		assertEquals(View.GONE, p.findViewById(R.id.tv_exit1).getVisibility());
		p.findViewById(R.id.btn_purchase1).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.galverix.pro", shadowOf(p).getNextStartedActivity().getDataString());
		assertFalse(p.isFinishing());
		assertEquals(0, new functions().is_proVersion(p, "app"));
	}

	@Test
	public void forAProUserTheProScreenOnlyCloses() {
		MainActivity a = startApp();
		paid();
		a.main_menu_items_click("purchase_pro_version");
		purchase_pro_version p = open(shadowOf(a).getNextStartedActivity(), purchase_pro_version.class);
		// For a paid user the button only closes the screen and starts nothing.
		assertEquals(View.GONE, p.findViewById(R.id.tv_purchase1).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.tv_exit1).getVisibility());
		p.findViewById(R.id.btn_purchase1).performClick();
		assertNull(shadowOf(p).getNextStartedActivity());
		assertTrue(p.isFinishing());
	}
}
