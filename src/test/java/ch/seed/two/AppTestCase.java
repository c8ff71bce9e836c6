package ch.seed.two;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import ch.lib.gsonobjects.BannerInfo;
import ch.seed.two.db.DBAdapter;
import ch.seed.two.ndk.NdkSoundManager;

import com.openfeint.api.OpenFeint;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The host's part for every test: fresh app singletons (Robolectric gives each test fresh app
 * data), media info for MediaPlayer, and the game started as Robolectric's host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static final int SERVER_PORT = Integer.getInteger("server.port", 18080);
	protected static final BannerInfo BANNER = new BannerInfo("http://games-server.example/banner.png",
			"http://games-server.example/event");

	@Before
	public void resetApp() {
		// Static singletons outlive a test. Clearing them makes the next getInstance open this
		// test's fresh database.
		ReflectionHelpers.setStaticField(DBAdapter.class, "m_dbAdapter", null);
		ReflectionHelpers.setStaticField(NdkSoundManager.class, "f_bgmPlayer", null);
		ReflectionHelpers.setStaticField(NdkSoundManager.class, "bgmIndex", -1);
		// Gives every data source a 1000 ms length and no prepare delay, so MediaPlayer calls work
		// for any media.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Logged out before and after each test, so one test's login does not reach the next.
		OpenFeint.logout();
	}

	private GameServer server;

	@After
	public void stopServer() {
		OpenFeint.logout();
		// Null when the test never started a server.
		if (server != null) {
			server.stop();
		}
	}

	/** Starts the game server stand-in with a cheat-app list and the banner. */
	protected GameServer startServer(String... memoryHackPackageNames) throws IOException {
		server = new GameServer(SERVER_PORT, memoryHackPackageNames, BANNER,
				Files.readAllBytes(Paths.get("src/main/res/drawable/earnpoints.png")));
		return server;
	}

	/** Creates and resumes the activity and runs the loopers until the game view is in place. */
	protected static ActivityController<SeedTwoActivity> startGame() {
		final ActivityController<SeedTwoActivity> controller = Robolectric.buildActivity(SeedTwoActivity.class).setup();
		// The game view may appear only after setup returns, hence the wait.
		waitFor(() -> content(controller.get()) instanceof ch.android.lib.surface.ChGLSurfaceView);
		return controller;
	}

	protected static View content(SeedTwoActivity activity) {
		final ViewGroup root = activity.findViewById(android.R.id.content);
		// Null while the content root is still empty.
		return root.getChildCount() == 0 ? null : root.getChildAt(0);
	}

	protected static String lastLog(String tag) {
		final java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		// Throws when nothing was logged under the tag.
		return logs.get(logs.size() - 1).msg;
	}

	/** Runs the main looper, giving background threads time, until the condition holds. */
	protected static void waitFor(java.util.function.BooleanSupplier condition) {
		// A 10-second limit. Each step runs 10 ms of looper time plus 10 ms of real sleep.
		final long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				// Real time for background threads, which idleFor does not advance.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checks once more after the loop, so a condition met on the last step still passes.
		assertTrue("condition not met in time", condition.getAsBoolean());
	}
}
