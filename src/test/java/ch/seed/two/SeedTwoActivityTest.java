/*
 * Robolectric tests that start SeedTwoActivity and check its startup wiring, cheat-app detection,
 * main menu, volume key and finish dialog. The cheat-app checks share the database key
 * "memoryhackapps", which holds the fetched package list, and the installed packages set up by
 * install, which must run before startGame so the startup check can see them. Several asserts read
 * private static fields of the Ndk managers by name. The helpers at the end find the hack dialog,
 * press dialog buttons, and report whether background music is playing.
 */
package ch.seed.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.android.lib.surface.ChGLSurfaceView;
import ch.seed.two.db.DBAdapter;
import ch.seed.two.ndk.NdkEventManager;
import ch.seed.two.ndk.NdkFileManager;
import ch.seed.two.ndk.NdkGraphicManager;
import ch.seed.two.ndk.NdkInputManager;
import ch.seed.two.ndk.NdkResourceManager;
import ch.seed.two.ndk.NdkSoundManager;
import ch.seed.two.ndk.NdkVibManager;
import ch.seedtwo.market.R;

import com.openfeint.api.OpenFeint;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SeedTwoActivityTest extends AppTestCase {

	@Test
	public void startShowsGameViewAndSetsUpEveryManager() {
		final SeedTwoActivity activity = startGame().get();

		// The latest dialog must exist and be dismissed by the time start finishes, because
		// calling isShowing on a null dialog would throw.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		final View view = content(activity);
		assertTrue(view instanceof ChGLSurfaceView);
		assertNotNull(shadowOf(view).getOnTouchListener());
		// These fields are read by name through ReflectionHelpers, so renaming any of them in the
		// managers breaks this test.
		assertNotNull(ReflectionHelpers.getStaticField(NdkInputManager.class, "keySema"));
		assertNotNull(ReflectionHelpers.getStaticField(NdkFileManager.class, "s_dba"));
		assertNotNull(ReflectionHelpers.getStaticField(NdkEventManager.class, "sIab"));
		assertNotNull(ReflectionHelpers.getStaticField(NdkVibManager.class, "f_vib"));
		assertEquals(5, NdkGraphicManager.getSleepTime());
		assertTrue(NdkSoundManager.getMaxVolume() > 0);
		// A positive ID means the asset name was found among the app's resources.
		assertTrue(NdkResourceManager.getResourceID("Bg_0.ogg") > 0);
	}

	@Test
	public void cheatAppFromServerListShowsDialogWhoseOkFinishes() throws Exception {
		// The package is both installed and on the list the server returns, so the check at
		// startup finds a match.
		install("com.example.memoryeditor");
		startServer("com.example.memoryeditor");
		final SeedTwoActivity activity = startGame().get();

		// waitFor polls the condition, because the dialog follows the server's answer instead of
		// showing at once.
		waitFor(() -> hackDialogShown(activity));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog can't be cancelled, so its negative button is the way out, and pressing it
		// finishes the activity.
		assertFalse(shadowOf(dialog).isCancelable());
		assertTrue(new String(DBAdapter.getInstance().getData("memoryhackapps")).contains("com.example.memoryeditor"));

		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void builtInListIsCheckedWhenFetchFails() {
		// With no server started the fetch fails, yet the built-in list still catches this
		// package, and the dialog is already up without waiting.
		install("cn.luomao.gamekiller");
		final SeedTwoActivity activity = startGame().get();

		assertTrue(hackDialogShown(activity));
		// The built-in list is not stored, so the key stays empty.
		assertNull(DBAdapter.getInstance().getData("memoryhackapps"));
	}

	@Test
	public void listOlderThanSevenDaysIsFetchedAgain() throws Exception {
		// A stored timeMills of 0 is far older than seven days, so startup must fetch again; the
		// stored JSON holds packageNames and timeMills.
		DBAdapter.getInstance(RuntimeEnvironment.getApplication()).setData("memoryhackapps",
				"{\"packageNames\":[\"com.example.old\"],\"timeMills\":0}".getBytes());
		startServer("com.example.new");
		startGame();

		waitFor(() -> new String(DBAdapter.getInstance().getData("memoryhackapps")).contains("com.example.new"));
		// Neither listed package is installed, so no dialog appears.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mainMenuShowsAndItsButtonsWork() throws Exception {
		startServer();
		final ActivityController<SeedTwoActivity> controller = startGame();
		final SeedTwoActivity activity = controller.get();
		final ViewGroup root = activity.findViewById(android.R.id.content);

		// setMainState(0, 2) brings up the main menu, and the test waits until an ImageView is the
		// last child of the content view.
		activity.setMainState(0, 2);
		waitFor(() -> root.getChildAt(root.getChildCount() - 1) instanceof ImageView);
		for (int id = 99; id <= 103; id++) {
			assertNotNull(activity.findViewById(id));
		}
		// Child 2 of the content view shows the version text, and child 3 opens the banner's link.
		assertEquals("Ver 1.0", ((TextView) root.getChildAt(2)).getText().toString());

		root.getChildAt(3).performClick();
		assertEquals(BANNER.getLink(), shadowOf(activity).getNextStartedActivity().getDataString());
		activity.findViewById(100).performClick();
		// Button 100 opens the leaderboard with ID 1028607, which the OpenFeint dashboard logs
		// under the OpenFeint tag.
		assertEquals("leaderboard 1028607", lastLog("OpenFeint"));
		// While the menu is up, a pause and resume leaves no dialog showing, unlike the in-game
		// case in backAndPauseShowFinishDialog.
		controller.pause().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		activity.findViewById(102).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(103).performClick();
		// Button 103 shows a login toast while no user is signed in, and once login has run it
		// starts an activity for result with request code 255.
		assertEquals(activity.getString(R.string.login_openfeint), ShadowToast.getTextOfLatestToast());
		OpenFeint.login("of-user");
		activity.findViewById(103).performClick();
		assertEquals(255, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// State 11 takes the menu down, leaving the content view with one child.
		activity.setMainState(11, 0);
		waitFor(() -> root.getChildCount() == 1);
	}

	@Test
	public void recreatedActivityBuildsItsOwnMenu() {
		final ActivityController<SeedTwoActivity> first = startGame();
		first.get().setMainState(0, 2);
		waitFor(() -> first.get().findViewById(102) != null);
		// After the first activity is destroyed, the second activity's button 102 must start its
		// intent from the new activity, not from the destroyed one.
		first.pause().stop().destroy();

		final SeedTwoActivity activity = startGame().get();
		activity.setMainState(0, 2);
		waitFor(() -> activity.findViewById(102) != null);
		activity.findViewById(102).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void volumeUpRaisesMusicVolumeByOne() {
		final SeedTwoActivity activity = startGame().get();
		final AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		// The key counts as handled, and the music stream goes from 5 to 6.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void backAndPauseShowFinishDialog() {
		final ActivityController<SeedTwoActivity> controller = startGame();
		final SeedTwoActivity activity = controller.get();
		// This starts a background track so the pause and dialog steps have music to stop and
		// restart.
		NdkSoundManager.playSound(NdkSoundManager.getSoundIndex("Bg_3"), 1);

		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.finish_discription), shadowOf(dialog).getMessage());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		controller.pause();
		assertFalse(bgmPlaying());
		controller.resume();
		// Resuming shows a new finish dialog, and the music stays stopped until its negative
		// button is pressed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		assertFalse(bgmPlaying());
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(bgmPlaying());

		activity.onBackPressed();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
	}

	static boolean hackDialogShown(SeedTwoActivity activity) {
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog.isShowing() && activity.getString(R.string.hack_app_title).equals(shadowOf(dialog).getTitle().toString());
	}

	/**
	 * The main looper is idled so any work the click posts runs before the next assertion.
	 */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static boolean bgmPlaying() {
		return ReflectionHelpers.<android.media.MediaPlayer>getStaticField(NdkSoundManager.class, "f_bgmPlayer").isPlaying();
	}

	/**
	 * Both package-name fields are set before the package is registered with the shadow package
	 * manager.
	 */
	static void install(String packageName) {
		final PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}
}
