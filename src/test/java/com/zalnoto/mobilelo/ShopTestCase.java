package com.zalnoto.mobilelo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.utils.PrefrencesShared;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app under Robolectric against the shop stand-in (stubs/server), which each test
 * class starts afresh, with its seed data, in a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = startShopServer();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.destroy();
		server.waitFor();
	}

	/** Starts the stand-in on the port of R.string.url and waits until it listens. */
	static Process startShopServer() throws Exception {
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("shop.classpath"), "ShopServer", "18765");
		pb.redirectErrorStream(true);
		final Process p = pb.start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.startsWith("ShopServer listening")) {
			System.out.println(line);
		}
		if (line == null) {
			throw new IllegalStateException("shop stand-in did not start");
		}
		Thread echo = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;) {
					System.out.println("[shop] " + l);
					lastServerLine = l;
				}
			} catch (Exception ignored) {
			}
		});
		echo.setDaemon(true);
		echo.start();
		return p;
	}

	/** The stand-in's last console line (it prints the SMS texts and mails there). */
	static volatile String lastServerLine;

	/**
	 * Runs the main looper, its clock keeping pace with real time, letting requests and
	 * background tasks finish, until cond holds.
	 */
	static void waitUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
				fail("timed out waiting; last alert: " + (last == null ? null : shadowOf(last).getMessage()));
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens the activity that `from` started last, as the system would. */
	@SuppressWarnings("unchecked")
	static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		Class<? extends Activity> cls = (Class<? extends Activity>) Class
				.forName(next.getComponent().getClassName());
		return launch((Class<Activity>) cls, next);
	}

	/**
	 * Waits for a showing alert whose message contains text, and returns the newest such. Another
	 * alert may come up after it (the wallet dialog's closing note and the order's answer race).
	 */
	static AlertDialog alertWith(final String text) {
		final AlertDialog[] found = new AlertDialog[1];
		waitUntil(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
				Dialog d = shown.get(i);
				if (d instanceof AlertDialog && d.isShowing()
						&& String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
					found[0] = (AlertDialog) d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	static PrefrencesShared prefs() {
		return new PrefrencesShared(RuntimeEnvironment.getApplication());
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Stores a signed-in customer of the seed, as sign-in would. */
	static void signIn(int customerId, String name) {
		prefs().setPrefrenceBoolean(str(R.string.ISLOGIN), true);
		prefs().setPrefrenceInt(str(R.string.CSTID), customerId);
		prefs().setPrefrenceString(str(R.string.CST_NAME), name);
	}

	static void type(Activity a, int id, String text) {
		type(a.getWindow().getDecorView(), id, text);
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static CharSequence error(Activity a, int id) {
		return error(a.getWindow().getDecorView(), id);
	}

	static CharSequence error(View root, int id) {
		return ((TextView) root.findViewById(id)).getError();
	}

	/** The row of the list listId showing text, once the list has laid it out. */
	static View row(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		waitUntil(() -> find(list, text) != null);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The view below v that shows text. */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static void click(View root, int id) {
		root.findViewById(id).performClick();
	}
}
