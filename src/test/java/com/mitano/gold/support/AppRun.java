package com.mitano.gold.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.mitano.gold.ui.AnimActivity;
import com.mitano.gold.ui.MainActivity;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app as its user does, with Robolectric as the host: the replacement content server
 * on this machine, the launcher, each started activity built in turn, time passing on the main
 * looper while pool threads do their work.
 */
public final class AppRun {

	private static ContentServer server;

	private AppRun() {
	}

	/** Starts the replacement server once and points the app's server setting at it. */
	public static void startServer() {
		if (server == null) {
			// Port 0 lets the system pick a free port; the data directory is relative to the
			// working directory.
			server = ContentServer.start(new File("stubs/contentserver/data"), 0);
			// The app takes its server root from this property; since server is static, this
			// happens once per JVM.
			System.setProperty("gold.server", server.root());
		}
	}

	/** Requests fail until online(): the server setting points at a port nothing listens on. */
	public static void offline() throws IOException {
		// A free port is found by binding and closing at once, so nothing listens there
		// afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("gold.server", "http://127.0.0.1:" + s.getLocalPort() + "/");
		}
	}

	/** The server answers again. */
	public static void online() {
		// Requires startServer to have run first; before that, server is null.
		System.setProperty("gold.server", server.root());
	}

	/** Lets the main looper run what pool threads post until the condition holds (10 s at most). */
	public static void waitFor(BooleanSupplier condition) {
		// A wall-clock deadline, because pool threads run in real time while the looper clock is
		// Robolectric's.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Runs whatever the pool threads have posted so far, then checks.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// Gives the pool threads real time between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The user waits: the main looper's clock moves on. */
	public static void pass(Duration time) {
		// Advances the looper's clock and runs delayed messages that fall due; pool threads get no
		// extra time.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Builds the activity that the given one started last, as the host would. */
	public static <T extends Activity> T next(Activity from) {
		return AppRun.<T>nextController(from).get();
	}

	/** As next, with the controller through which the host ends the activity later. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> nextController(Activity from) {
		// Starts made through the activity are recorded on it, and starts made through the
		// application context are recorded on the application.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(from.getApplication()).getNextStartedActivity();
		}
		try {
			// Requires that something was started; otherwise intent is null here.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume to visible, as the host
			// would.
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The observers of the skin setting that the app's content resolver holds. */
	public static int skinObservers() {
		return shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(
				Uri.parse("content://com.mitano.golder.provider.providers.surface/surface_table")).size();
	}

	/** From the launcher through the splash and the ad to the main screen. */
	public static MainActivity launch() {
		startServer();
		// a new process: no info popup is open (statics outlive a test in this JVM)
		com.mitano.gold.config.GlobleData.ISPOPVISABLE = false;
		AnimActivity anim = Robolectric.buildActivity(AnimActivity.class).setup().get();
		// Long enough for the splash to start the ad screen.
		pass(Duration.ofSeconds(7));
		Activity ad = next(anim);
		// Either the ad has already started the main screen, or its content has loaded and the
		// countdown runs.
		waitFor(() -> shadowOf(ad).peekNextStartedActivity() != null || adCountingDown(ad));
		// Lets the ad countdown run out.
		pass(Duration.ofSeconds(5));
		return next(ad);
	}

	private static boolean adCountingDown(Activity ad) {
		// A hidden progress bar means the ad content is in and the countdown has begun.
		return ad.findViewById(net.jalvarex.R.id.progress).getVisibility() != android.view.View.VISIBLE;
	}

	/** The activity embedded in a tab of the main screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(ActivityGroup main, String id) {
		// The id is the name the main screen registered the tab under, e.g. NewsActivity.
		return (T) main.getLocalActivityManager().getActivity(id);
	}
}
