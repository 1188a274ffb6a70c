/*
 * Runs the app without a device. main stores the path of the calls file in a system property and
 * runs App under JUnit. App builds MainActivity, reads the file line by line, invokes each named
 * method through reflection, and prints return values, toasts, started activities and finishing.
 * After each call it idles the main looper and starts any services that were requested. At the end
 * it waits for the push timer and prints the active notifications. PushServiceTest reuses
 * waitForTimer.
 */
package com.vellator.fay.hg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does, then plays the Unity scripts' part from a file of calls: one call
 * a line, a MainActivity public method name or PushService.&lt;static method&gt;, then its string
 * arguments separated by white space. Usage: Start CALLS_FILE.
 */
public class Start {

	public static void main(String[] args) {
		// JUnit builds App itself, so the path is handed over through a system property instead of
		// a constructor.
		System.setProperty("start.calls", args[0]);
		org.junit.runner.Result result = JUnitCore.runClasses(App.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// PushService's Timer thread would keep the JVM alive.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class App {
		private MainActivity activity;
		/**
		 * Counts start ids, so the services started get ids 1, 2 and so on.
		 */
		private int services;

		@Test
		public void run() throws Exception {
			ShadowLog.stream = System.out;
			// The device's external storage, where the game's expansion file would be.
			ShadowEnvironment.addExternalDir("sdcard");
			activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			startServices();
			for (String line : Files.readAllLines(Paths.get(System.getProperty("start.calls")))) {
				String[] words = line.trim().split("\\s+");
				// A blank line trims and splits into one empty word, and is skipped here.
				if (words[0].isEmpty())
					continue;
				System.out.println("> " + line.trim());
				call(words);
				// Runs posted main-thread work, such as Handler messages, before starting any
				// services the call requested.
				shadowOf(Looper.getMainLooper()).idle();
				startServices();
			}
			waitForTimer();
			NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			System.out.println("notifications posted: " + shadowOf(nm).getActiveNotifications().length);
			for (StatusBarNotification posted : shadowOf(nm).getActiveNotifications()) {
				Notification n = posted.getNotification();
				System.out.println("  " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
						+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
			}
		}

		private void call(String[] words) throws Exception {
			// Calls go to the activity's instance methods by default; the PushService prefix
			// switches to static methods with a null target.
			Object target = activity;
			Class<?> type = MainActivity.class;
			String name = words[0];
			if (name.startsWith("PushService.")) {
				target = null;
				type = PushService.class;
				name = name.substring("PushService.".length());
			}
			// Takes the toast count and finishing state first, so that only the changes this call
			// makes are printed.
			int toasts = ShadowToast.shownToastCount();
			boolean finishing = activity.isFinishing();
			Method method = find(type, name, words.length - 1);
			Class<?>[] params = method.getParameterTypes();
			Object[] args = new Object[params.length];
			for (int i = 0; i < params.length; i++)
				args[i] = params[i] == int.class ? Integer.parseInt(words[i + 1]) : words[i + 1];
			Object returned = method.invoke(target, args);
			if (method.getReturnType() != void.class)
				System.out.println("returned: " + returned);
			if (ShadowToast.shownToastCount() > toasts)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			// getNextStartedActivity consumes the record, so each started activity is printed only
			// once.
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				System.out.println("activity started: " + started.getAction() + " " + started.getData());
			if (activity.isFinishing() && !finishing)
				System.out.println("activity finishing");
		}

		private static Method find(Class<?> type, String name, int arguments) {
			// Matches by name and argument count, taking static methods only for PushService and
			// instance methods only for MainActivity. Among overloads with the same count, the
			// first one in getMethods order wins.
			for (Method method : type.getMethods()) {
				boolean isStatic = Modifier.isStatic(method.getModifiers());
				if (method.getName().equals(name) && method.getParameterCount() == arguments
						&& isStatic == (type == PushService.class))
					return method;
			}
			throw new IllegalArgumentException("no call " + name + " with " + arguments + " arguments");
		}

		/** Creates and starts each service that was asked to start, as Android would. */
		private void startServices() {
			Intent intent;
			while ((intent = shadowOf(activity.getApplication()).getNextStartedService()) != null) {
				System.out.println("service started: " + intent);
				Robolectric.buildService(PushService.class, intent).create().startCommand(0, ++services);
			}
		}

		/** Lets PushService's timer run what is due now. */
		static void waitForTimer() throws InterruptedException {
			// With no timer, there is nothing scheduled to wait for.
			if (PushService.timer == null)
				return;
			final CountDownLatch ran = new CountDownLatch(1);
			// A Timer runs its tasks one at a time on its own thread, so this task, due in 100 ms,
			// runs only after the tasks that are due now.
			PushService.timer.schedule(new TimerTask() {
				@Override
				public void run() {
					ran.countDown();
				}
			}, 100);
			// Stops waiting after 10 seconds without failing, because the result of await is
			// ignored.
			ran.await(10, TimeUnit.SECONDS);
		}
	}
}
