/*
 * Robolectric tests of three library helpers: InstalledAppChecker's package matching,
 * TouchAnalyzer's choice of which pointer to follow, and MainMenuUi's resource release together
 * with NativeHeapChecker's debug-only logging. pointers builds multi-pointer MotionEvents from
 * flat x,y pairs. Consts.DEBUG is shared static state, so the test turns it on only inside try and
 * turns it off in finally.
 */
package ch.seed.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ImageButton;

import ch.android.lib.util.Consts;
import ch.android.lib.util.InstalledAppChecker;
import ch.android.lib.util.NativeHeapChecker;
import ch.android.lib.util.TouchAnalyzer;
import ch.seed.two.android.ui.MainMenuUi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class UtilitiesTest extends AppTestCase {

	@Test
	public void installedAppCheckerMatchesPackagesIgnoringCase() {
		SeedTwoActivityTest.install("com.example.memoryeditor");
		// init needs only an Activity as context; one that is built but not yet created is enough.
		InstalledAppChecker.init(Robolectric.buildActivity(SeedTwoActivity.class).get());

		// A single match is enough, even with different case, and an empty array gives false.
		assertTrue(InstalledAppChecker.isExistAtLeastOne(new String[] { "x.y", "COM.example.MemoryEditor" }));
		assertFalse(InstalledAppChecker.isExistAtLeastOne(new String[0]));
		// Only installed names are listed, each followed by the line separator.
		assertEquals("com.example.memoryeditor" + System.getProperty("line.separator"),
				InstalledAppChecker.toStringExistedPackageNames(new String[] { "com.example.memoryeditor", "x.y" }));
	}

	@Test
	public void touchAnalyzerFollowsSecondPointerUnlessItLandsNearTheFirst() {
		final TouchAnalyzer ta = new TouchAnalyzer(1.0f);
		assertEquals(0, ta.getIndex(pointers(MotionEvent.ACTION_DOWN, 100, 100)));
		// The pointer index (1) goes into the action's high bits through
		// ACTION_POINTER_INDEX_SHIFT.
		assertEquals(1, ta.getIndex(pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200)));
		assertEquals(1, ta.getIndex(pointers(MotionEvent.ACTION_MOVE, 100, 100, 210, 200)));
		assertEquals(0, ta.getIndex(pointers(MotionEvent.ACTION_UP, 210, 200)));

		ta.getIndex(pointers(MotionEvent.ACTION_DOWN, 100, 100));
		// (130,130) is about 42 px from the first pointer, while (200,200) is about 141 px away,
		// so here the analyzer keeps index 0.
		assertEquals(0, ta.getIndex(pointers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 130, 130)));
	}

	/**
	 * Takes x,y pairs in order and gives the pointers ids 0, 1 and so on; four floats make two
	 * pointers, and a trailing odd value is dropped by the integer division.
	 */
	private static MotionEvent pointers(int action, float... xy) {
		final int count = xy.length / 2;
		final MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void menuReleaseClearsDrawableCallbacksAndHeapIsLoggedOnlyInDebug() {
		final MainMenuUi menu = new MainMenuUi(Robolectric.buildActivity(SeedTwoActivity.class).get(), v -> { });
		final ImageButton rank = menu.getView().findViewById(MainMenuUi.ID_RANK);
		menu.releaseResources();
		// After release, the drawable no longer holds a callback to its view.
		assertNull(rank.getDrawable().getCallback());

		NativeHeapChecker.log();
		// While DEBUG is false, log writes nothing under LOG_TAG.
		assertTrue(ShadowLog.getLogsForTag(Consts.LOG_TAG).isEmpty());
		Consts.DEBUG = true;
		try {
			NativeHeapChecker.log();
			assertTrue(lastLog(Consts.LOG_TAG).startsWith("HEAP:"));
		} finally {
			Consts.DEBUG = false;
		}
	}
}
