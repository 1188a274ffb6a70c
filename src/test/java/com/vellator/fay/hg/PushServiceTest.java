/*
 * Runs PushService under Robolectric and checks the notifications its timer posts, along with the
 * record file in app files. The reminder test reads the current day and hour in GMT+8 and decides
 * whether now falls in a window. Because the hour cannot be chosen, it scales its expected counts
 * by that 0 or 1. setUp deletes the record and points MainActivity.mSelf at the application.
 * tearDown cancels the static timer, so its thread and tasks do not outlive the test.
 */
package com.vellator.fay.hg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stamina reminder runs at the GMT+8 hour of the test run, which no test can choose: a
 * notification is expected exactly when that hour falls in a window.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private Application app;
	private NotificationManager nm;
	private File record;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		record = new File(app.getFilesDir(), "pushTimeRecord.txt");
		record.delete();
		// No MainActivity is started in these tests, so mSelf is set here directly.
		MainActivity.mSelf = app;
	}

	@After
	public void tearDown() {
		if (PushService.timer != null) {
			PushService.timer.cancel();
			PushService.timer = null;
		}
	}

	@Test
	public void postsOneReminderPerWindowAndDay() throws Exception {
		String[] now = new SimpleDateFormat("dd:HH") {{ setTimeZone(TimeZone.getTimeZone("GMT+8:00")); }}.format(new Date()).split(":");
		String hour = now[1];
		// The windows are hours 10 to 11 and 21 to 22 in GMT+8. For example, at 21:30 inWindow is
		// 1 and morning is false.
		boolean morning = hour.equals("10") || hour.equals("11");
		int inWindow = morning || hour.equals("21") || hour.equals("22") ? 1 : 0;

		startAndRun();
		assertEquals(inWindow, shadowOf(nm).getAllNotifications().size());
		if (inWindow == 1) {
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals(app.getString(R.string.push_title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals(app.getString(R.string.push_content), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(R.drawable.app_icon, n.getSmallIcon().getResId());
			assertEquals(MainActivity.class.getName(),
					shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		}

		// Today's same window is already in the record: nothing more.
		startAndRun();
		assertEquals(inWindow, shadowOf(nm).getAllNotifications().size());

		// Today's other window does not count for this one.
		Files.write(record.toPath(), ("{\"day\":\"" + now[0] + "\",\"hour\":\"" + (morning ? "21" : "10") + "\",\"minute\":0}\r\n").getBytes());
		startAndRun();
		assertEquals(2 * inWindow, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void addNotificationStartsTheServiceAndCleanAllCancelsEverything() throws Exception {
		PushService.addNotification(60, "ticker", "title", "text");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());

		startAndRun();
		// Posts one more notification directly, so cleanAllNotification has more to cancel than
		// the service's own.
		nm.notify(1, new Notification.Builder(app).setSmallIcon(R.drawable.app_icon).build());

		PushService.cleanAllNotification();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
		// cleanAllNotification also cancels the static timer and sets it to null.
		assertNull(PushService.timer);
	}

	/** Starts the service as Android would and waits until the timer has run what is due now. */
	private void startAndRun() throws InterruptedException {
		// startCommand gets flags 0 and start id 1, as for a fresh start.
		Robolectric.buildService(PushService.class, new Intent(app, PushService.class)).create().startCommand(0, 1);
		Start.App.waitForTimer();
	}
}
