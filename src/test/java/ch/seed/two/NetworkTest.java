/*
 * Checks ChHttp.post with the game server both running and absent, and checks ChBanner's cached
 * path together with removal.
 */
package ch.seed.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import ch.android.lib.network.ChBanner;
import ch.android.lib.network.ChHttp;
import ch.seed.two.db.DBAdapter;

import org.junit.Test;

public class NetworkTest extends AppTestCase {

	@Test
	public void postIsTrueWhenTheServerAcceptsAndFalseWhenNothingListens() throws Exception {
		// Before startServer nothing answers, so post gives false; once the server runs, the same
		// URL gives true.
		assertFalse(ChHttp.post("http://games-log.example/seedpointlog", "{}"));
		startServer();
		assertTrue(ChHttp.post("http://games-log.example/seedpointlog", "{\"point\":1}"));
	}

	@Test
	public void freshCachedBannerShowsAndRemovedBannerStaysHidden() throws Exception {
		startServer();
		final SeedTwoActivity activity = startGame().get();
		final ViewGroup root = activity.findViewById(android.R.id.content);
		final DBAdapter dba = DBAdapter.getInstance();
		// A fetch time of now keeps the cached info fresh, so its link, not the server's, is used.
		dba.setData(DBAdapter.BANNER_INFO, ("{\"imageSrc\":\"" + BANNER.getImageSrc() + "\",\"link\":\"http://cached/\"}").getBytes());
		dba.setData(DBAdapter.BANNER_INFO_UPDATE_TIME, String.valueOf(System.currentTimeMillis()).getBytes());
		final Handler uiHandler = new Handler(Looper.getMainLooper());

		final ChBanner removed = new ChBanner(activity, uiHandler, dba);
		removed.popUp();
		// removeView runs before the background thread can post show, so this banner must never
		// appear.
		removed.removeView();
		new ChBanner(activity, uiHandler, dba).popUp();
		waitFor(() -> root.getChildCount() == 2);
		// The extra time and idle let a late show from the removed banner run; the count stays at
		// 2, the game view and one banner.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, root.getChildCount());

		root.getChildAt(1).performClick();
		assertEquals("http://cached/", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
