/*
 * Drives the notice service the way an alarm tick does, against the app's SQLite database under
 * Robolectric, and checks the result through the notice_last_item table and the notifications the
 * shadow NotificationManager has captured. The first test covers three things in turn: the
 * allowed-hours window in base_settings, the baseline rows a first check writes, and the last-send
 * timestamp that holds sending back. The second test follows the whole chain. The startup service
 * schedules a repeating alarm, the alarm starts service_notice, and tapping the posted
 * notification opens MainActivity on the watched channel.
 */
package service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.galverix.AppTest;
import com.galverix.MainActivity;
import com.galverix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import system.MySQLiteHelper;

public class service_noticeTest extends AppTest {
	/**
	 * Robolectric application, used as the context for the database helper and for the shadows
	 * that capture notifications, services and activities.
	 */
	Application app = RuntimeEnvironment.getApplication();

	SQLiteDatabase db() {
		// Each call builds a new MySQLiteHelper, so every query here reads whatever a tick has
		// just written to the app database.
		return new MySQLiteHelper(app).getWritableDatabase();
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	String text(Notification n, int id) {
		// Applies the notification's custom RemoteViews against the application and reads the
		// TextView with the given id; an id that is not a TextView throws ClassCastException.
		return ((TextView) n.contentView.apply(app, null).findViewById(id)).getText().toString();
	}

	/** One alarm tick, starting the service as notice3_StartServiceReceiver does. */
	void tick() {
		// Builds a new service object on every tick, so anything that must carry from one tick to
		// the next has to live outside the service instance, such as in the database.
		Robolectric.buildService(service_notice.class).create().startCommand(0, 1);
	}

	Cursor rows(String sql) {
		return db().rawQuery(sql, null);
	}

	@Test
	public void checkKeepsTheAllowedHoursThePeriodAndTheBaseline() throws Exception {
		startApp();
		SQLiteDatabase db = db();
		// Watches the top-level rows (empty category3) of two sources, so one check covers two
		// channels.
		db.execSQL("update partnerUrls set notify_me=1 where source in ('Index', 'Origo') and category3=''");
		// A start hour equal to the stop hour gives an empty allowed window, so the next tick must
		// write nothing.
		db.execSQL("update base_settings set notice_allow_hour_start=0, notice_allow_hour_stop=0");
		tick();
		assertEquals(0, rows("select * from notice_last_item").getCount());
		// A stop hour of 24 opens the whole day.
		db.execSQL("update base_settings set notice_allow_hour_stop=24");
		tick();
		// The first check inside the window stores one baseline row per watched channel, two here,
		// and posts no notification.
		assertEquals(2, rows("select * from notice_last_item").getCount());
		assertEquals(0, notifications().size());
		// Overwriting the stored titles makes the fetched headlines differ from the baseline for
		// both channels.
		db.execSQL("update notice_last_item set title='régi'");
		tick();
		// Still no notification, because the last-send timestamp in base_settings is recent.
		assertEquals(0, notifications().size());
		// A last-send timestamp far in the past lets the next tick send for both channels.
		db.execSQL("update base_settings set notice_success_checkSend='2000.01.01. 00:00:00'");
		tick();
		assertEquals(2, notifications().size());
		String opens = "";
		// Each notification's pending intent starts an activity whose notif_source extra names the
		// channel the notification belongs to.
		for (Notification n : notifications()) {
			n.contentIntent.send();
			opens += shadowOf(app).getNextStartedActivity().getStringExtra("notif_source");
		}
		// Either order is accepted, since the test does not fix the order in which the two
		// notifications are posted.
		assertTrue(opens.equals("IndexOrigo") || opens.equals("OrigoIndex"));
	}

	@Test
	public void alarmTickNotifiesNewArticlesAndTapOpensTheChannel() throws Exception {
		startApp();
		paid();
		SQLiteDatabase db = db();
		db.execSQL("update partnerUrls set notify_me=1 where source='Index' and category3=''");
		db.execSQL("update base_settings set notice_allow_hour_start=0, notice_allow_hour_stop=24");
		// Seeds a baseline title for Index so that later fetched headlines count as new.
		db.execSQL("insert into notice_last_item values ('Index', '', 'Megújul a városi menetrend-tájékoztató')");
		// Starts the app again after the database changes; the next started service is then
		// expected to be notice1_service.
		startApp();
		paid();
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(notice1_service.class.getName(), i.getComponent().getClassName());
		// Robolectric does not run a started IntentService on its own, so its handler is invoked
		// directly with the captured intent.
		Robolectric.buildIntentService(notice1_service.class, i).create().handleIntent();
		run(100);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// The repeating alarm interval is three minutes in milliseconds: 3 * 60 * 1000 = 180000.
		assertEquals(3 * 60 * 1000, alarm.interval);
		// Firing the alarm's PendingIntent is what leads to service_notice being started.
		alarm.operation.send();
		run(100);
		i = shadowOf(app).getNextStartedService();
		assertEquals(service_notice.class.getName(), i.getComponent().getClassName());
		Robolectric.buildService(service_notice.class, i).create().startCommand(0, 1);
		Notification n = notifications().get(0);
		// The title line carries the number of new Index items, two here, and text2 holds the
		// second numbered headline.
		assertEquals("[Hírportálok - 2 Index hír - Tovább >>]", text(n, R.id.title));
		assertEquals("2. Hosszabb nyitvatartás a könyvtárakban", text(n, R.id.text2));
		n.contentIntent.send();
		// The tap's intent is handed to MainActivity the way Android would deliver it, so the
		// activity sees the notification's extras.
		MainActivity a = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(until(() -> texts(a.getWindow().getDecorView()).contains("Új kerékpárút épül a Duna mentén"), 20000));
	}
}
