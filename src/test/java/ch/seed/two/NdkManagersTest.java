/*
 * Drives the native-facing managers through a started game under Robolectric. It checks them
 * against their stored or shadowed effects: encrypted save files, the seed point balance keyed to
 * the line number, music players, resource numbering, touch filtering, frame counting, vibration
 * and locale. Private static state is reached with ReflectionHelpers.
 */
package ch.seed.two;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import ch.android.lib.surface.ChGLSurfaceView;
import ch.android.lib.util.FrameRate;
import ch.seed.two.db.DBAdapter;
import ch.seed.two.ndk.NdkEventManager;
import ch.seed.two.ndk.NdkFileManager;
import ch.seed.two.ndk.NdkGraphicManager;
import ch.seed.two.ndk.NdkInputManager;
import ch.seed.two.ndk.NdkLocale;
import ch.seed.two.ndk.NdkResourceManager;
import ch.seed.two.ndk.NdkSoundManager;
import ch.seed.two.ndk.NdkVibManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.TreeSet;

import javax.microedition.khronos.opengles.GL10;

public class NdkManagersTest extends AppTestCase {

	@Test
	public void saveFileIsStoredEncryptedAndReadBack() {
		startGame();
		final byte[] save = "level=3;hp=42".getBytes();
		final int id = NdkFileManager.openFile("save0");

		// Write, delete and close report success as 1 and nothing done as 0, so a second delete or
		// close gives 0.
		assertEquals(1, NdkFileManager.writeToFile(id, save, save.length));
		assertArrayEquals(save, NdkFileManager.readFromFile(id));
		assertEquals(save.length, NdkFileManager.getFileSize("save0"));
		assertEquals(1, NdkFileManager.isExist("save0"));
		final SQLiteDatabase db = ReflectionHelpers.getStaticField(DBAdapter.class, "m_db");
		final Cursor cursor = db.rawQuery("SELECT value FROM data_table WHERE name = ?", new String[] { "save0" });
		assertTrue(cursor.moveToFirst());
		// ISO-8859-1 maps every byte to one char, so plain text in the blob would be found; its
		// absence shows the stored value is encrypted.
		assertFalse(new String(cursor.getBlob(0), java.nio.charset.StandardCharsets.ISO_8859_1).contains("level=3"));
		cursor.close();

		assertEquals(1, NdkFileManager.deleteFile("save0"));
		assertEquals(0, NdkFileManager.deleteFile("save0"));
		assertEquals(0, NdkFileManager.isExist("save0"));
		assertEquals(1, NdkFileManager.closeFile(id));
		assertEquals(0, NdkFileManager.closeFile(id));

		// an id freed by a close is not handed out while another id is still open
		final int first = NdkFileManager.openFile("save1");
		final int second = NdkFileManager.openFile("save2");
		NdkFileManager.closeFile(first);
		final int third = NdkFileManager.openFile("save3");
		assertNotEquals(second, third);
		// Writing through the second id still lands in save2, so opening save3 did not take over
		// that id.
		NdkFileManager.writeToFile(second, save, save.length);
		assertEquals(1, NdkFileManager.isExist("save2"));
	}

	@Test
	public void seedPointsAreReadBackAfterRestart() {
		startGame();
		NdkEventManager.saveSeedPoint(1234);
		assertEquals(1234, NdkEventManager.getSeedPoint());

		// Clearing the singleton makes getInstance build a new adapter that reads the balance back
		// from the database, not from memory.
		ReflectionHelpers.setStaticField(DBAdapter.class, "m_dbAdapter", null);
		assertEquals(1234, DBAdapter.getInstance(RuntimeEnvironment.getApplication()).getSeedPoint());

		// a new line number changes the key: the balance can't be read, and is not overwritten
		final TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
		shadowOf(tm).setLine1Number("0101234567");
		ReflectionHelpers.setStaticField(DBAdapter.class, "m_dbAdapter", null);
		assertFalse(DBAdapter.getInstance(RuntimeEnvironment.getApplication()).saveSeedPoint(100));
		// With no line number the first key returns, and 1234 is still there, so the refused save
		// of 100 changed nothing.
		shadowOf(tm).setLine1Number(null);
		ReflectionHelpers.setStaticField(DBAdapter.class, "m_dbAdapter", null);
		assertEquals(1234, DBAdapter.getInstance(RuntimeEnvironment.getApplication()).getSeedPoint());
	}

	@Test
	public void soundPlaysEffectsAndSwitchesBgm() {
		startGame();
		// Effect names are indexed from 50 and music names from 1; an unknown name gives -1.
		assertEquals(50, NdkSoundManager.getSoundIndex("GpS_0"));
		assertEquals(1, NdkSoundManager.getSoundIndex("Bg_0"));
		assertEquals(-1, NdkSoundManager.getSoundIndex("Bg_99"));
		NdkSoundManager.playSound((byte) 84, 0);

		// A second argument of 1 makes the music loop, and 0, as at index 30 below, plays it once.
		NdkSoundManager.playSound((byte) 1, 1);
		final MediaPlayer first = bgm();
		assertTrue(first.isPlaying() && first.isLooping());
		NdkSoundManager.onPause();
		assertFalse(first.isPlaying());
		// Playing the paused track again resumes the same player rather than making a new one.
		NdkSoundManager.playSound((byte) 1, 1);
		assertSame(first, bgm());
		assertTrue(first.isPlaying());

		NdkSoundManager.playSound((byte) 30, 0);
		assertNotSame(first, bgm());
		// Switching tracks releases the old player, leaving it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(bgm().isPlaying() && !bgm().isLooping());
		NdkSoundManager.onPause();
		NdkSoundManager.onResume();
		assertTrue(bgm().isPlaying());
		NdkSoundManager.stopSound();
		NdkSoundManager.onPause();
		NdkSoundManager.onResume();
		assertFalse(bgm().isPlaying());
	}

	@Test
	public void soundWorksAfterReleaseAndWithAMissingEffect() {
		final Context app = RuntimeEnvironment.getApplication();
		NdkSoundManager.init(app, new String[] { "Bg_0" }, new String[] { "GpS_0" });
		NdkSoundManager.playSound((byte) 1, 1);
		// With ASSERT, any call on the released player fails the test, so onPause after
		// releaseResources must not touch it.
		shadowOf(bgm()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		NdkSoundManager.releaseResources();
		NdkSoundManager.onPause();

		// Indices 50 to 52 cover all three effect names, yet the loaded-id map ends with two
		// entries, since one name is missing.
		NdkSoundManager.init(app, new String[] { "Bg_0" }, new String[] { "Missing", "GpS_0", "GpS_1" });
		NdkSoundManager.playSound((byte) 1, 1);
		assertTrue(bgm().isPlaying());
		for (byte index = 50; index <= 52; index++) {
			NdkSoundManager.playSound(index, 0);
		}
		assertEquals(2, ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(NdkSoundManager.class, "f_loadedIdHash").size());
	}

	private static MediaPlayer bgm() {
		return ReflectionHelpers.getStaticField(NdkSoundManager.class, "f_bgmPlayer");
	}

	@Test
	public void resourcesAreNumberedFromOneWithTheirSizes() {
		startGame();
		final TreeSet<Integer> ids = new TreeSet<Integer>();
		for (String name : new File("src/main/assets/snd").list()) {
			ids.add(NdkResourceManager.getResourceID(name));
			assertEquals(new File("src/main/assets/snd", name).length(), NdkResourceManager.getResourceSize(name));
		}
		// The 65 distinct ids running from 1 to 65 show the numbering is contiguous; an unknown
		// name gives 0.
		assertEquals(1, (int) ids.first());
		assertEquals(65, (int) ids.last());
		assertEquals(65, ids.size());
		assertEquals(0, NdkResourceManager.getResourceID("missing.png"));

		NdkResourceManager.loadResourceToBytes(3, 7, NdkResourceManager.getResourceSize("Bg_0.ogg"));
	}

	@Test
	public void touchesAreFilteredAndRendererHandsThemOnOnce() {
		final ChGLSurfaceView view = (ChGLSurfaceView) content(startGame().get());
		final View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
		final Point key = ReflectionHelpers.getStaticField(NdkInputManager.class, "key");
		final Rect touch = ReflectionHelpers.getStaticField(NdkInputManager.class, "touch");
		// A GL10 whose every call returns null lets the renderer callbacks run without a real GL
		// context.
		final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null);
		view.onSurfaceCreated(gl, null);
		view.onSurfaceChanged(gl, 320, 0);

		listener.onTouch(view, touch(MotionEvent.ACTION_DOWN, 100, 100));
		assertEquals(MotionEvent.ACTION_DOWN, key.x);
		assertEquals(new Rect(100, 100, 320, 470), touch);
		// Drawing a frame hands the pending key on and resets key.x to -1, so it reaches the
		// renderer once.
		view.onDrawFrame(gl);
		assertEquals(-1, key.x);
		// A move of 3 in x and y from the last point is dropped; 107 is 7 away in x and passes as
		// a move. A move after an up comes out as a new down.
		listener.onTouch(view, touch(MotionEvent.ACTION_MOVE, 103, 97));
		assertEquals(-1, key.x);
		listener.onTouch(view, touch(MotionEvent.ACTION_MOVE, 107, 97));
		assertEquals(MotionEvent.ACTION_MOVE, key.x);
		listener.onTouch(view, touch(MotionEvent.ACTION_UP, 107, 97));
		assertEquals(MotionEvent.ACTION_UP, key.x);
		listener.onTouch(view, touch(MotionEvent.ACTION_MOVE, 108, 97));
		assertEquals(MotionEvent.ACTION_DOWN, key.x);

		// With key.y set to 1112, input(7, 8) leaves the pending down in place; with 0, the pair
		// is stored as key.
		key.y = 1112;
		NdkInputManager.input(7, 8);
		assertEquals(MotionEvent.ACTION_DOWN, key.x);
		key.y = 0;
		NdkInputManager.input(7, 8);
		assertEquals(new Point(7, 8), key);

		NdkGraphicManager.setSleepTime((byte) 1);
		final FrameRate frameRate = ReflectionHelpers.getField(view, "frameRate");
		// With the frame drawn earlier, this loop brings the count to 299 and the frame rate is
		// not yet circulated; the 300th frame below turns it.
		for (int i = 2; i < 300; i++) { // one frame was drawn above
			view.onDrawFrame(gl);
			assertFalse(frameRate.isCirculated());
		}
		view.onDrawFrame(gl);
		assertTrue(frameRate.isCirculated());
		assertTrue(frameRate.getFrameRate() > 0 && frameRate.getFrameRate() <= 1000);
	}

	private static MotionEvent touch(int action, int x, int y) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
	}

	@Test
	public void vibratesInStepsOf100MsAndTellsKorean() {
		final SeedTwoActivity activity = startGame().get();
		// vibe counts in steps of 100 ms, so 3 gives 300 ms.
		NdkVibManager.vibe(3);
		assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// The default locale is global, so it is restored in finally for later tests.
		final Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("ko", "KR"));
			NdkLocale.init();
			assertTrue(NdkLocale.isKorean());
			Locale.setDefault(Locale.JAPAN);
			NdkLocale.init();
			assertFalse(NdkLocale.isKorean());
		} finally {
			Locale.setDefault(saved);
		}
	}
}
