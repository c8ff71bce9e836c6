/*
 * Shows a clickable image banner over the activity. popUp loads the banner info and image on a new
 * thread, then posts show to the UI handler, which adds an ImageView at the top centre that opens
 * the info's link. The info JSON and its fetch time are cached through DBAdapter. removeView sets
 * a flag that show checks, so removal works before or after the image arrives.
 */
package ch.android.lib.network;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ch.lib.gsonobjects.BannerInfo;
import ch.seed.two.db.DBAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * The banner shown over the game with the main menu. Its info is cached in the DB and fetched from
 * the game server when absent or older than 7 days; the image is loaded off the UI thread.
 */
public class ChBanner {

	private static final String BANNER_URL = "http://games-server.example/androidbanner";
	/**
	 * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
	 */
	private static final long UPDATE_INTERVAL = 7 * 24 * 60 * 60 * 1000L;

	private final Activity activity;
	private final Handler uiHandler;
	private final DBAdapter dba;

	private ImageView bannerView;
	/**
	 * Set by removeView and never cleared, so this instance never shows a banner afterwards.
	 */
	private boolean isRemoved = false;

	public ChBanner(Activity _activity, Handler _uiHandler, DBAdapter _dba) {
		activity = _activity;
		uiHandler = _uiHandler;
		dba = _dba;
	}

	public void popUp() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BannerInfo info = loadBannerInfo();
				if (info == null) {
					return;
				}

				final Bitmap bitmap;
				try {
					// Network I/O runs here, off the UI thread; an IOException while fetching the
					// image ends the thread with nothing shown.
					final InputStream is = new URL(info.getImageSrc()).openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					Log.e("KD", "ChBanner : image is not loaded : " + e);
					return;
				}

				// decodeStream gives null for data it can't decode, and then nothing is shown
				// either.
				if (bitmap != null) {
					// The view is built and added on the UI handler's thread, since views can't be
					// touched from this one.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							show(bitmap, info.getLink());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns the cached info while it is fresh, else the info fetched from the server, or null
	 * when the fetch fails.
	 */
	private BannerInfo loadBannerInfo() {
		final Gson gson = new Gson();
		final byte[] data = dba.getData(DBAdapter.BANNER_INFO);
		final byte[] time = dba.getData(DBAdapter.BANNER_INFO_UPDATE_TIME);

		// The update time is stored as decimal text of epoch milliseconds; an entry stored 8 days
		// ago gives a difference above 604,800,000 and is fetched again.
		if (data != null && time != null
				&& System.currentTimeMillis() - Long.parseLong(new String(time)) <= UPDATE_INTERVAL) {
			return gson.fromJson(new String(data), BannerInfo.class);
		}

		try {
			final InputStreamReader isr = new InputStreamReader(new URL(BANNER_URL).openStream(), "UTF-8");
			final BannerInfo info = gson.fromJson(isr, BannerInfo.class);
			isr.close();

			if (info != null) {
				// The stored copy is re-serialised from the parsed object, with the current time
				// as its fetch time; a null parse result is not cached.
				dba.setData(DBAdapter.BANNER_INFO, gson.toJson(info).getBytes());
				dba.setData(DBAdapter.BANNER_INFO_UPDATE_TIME,
						String.valueOf(System.currentTimeMillis()).getBytes());
			}
			return info;
		} catch (IOException e) {
			Log.e("KD", "ChBanner : banner info is not loaded : " + e);
		} catch (JsonParseException e) {
			Log.e("KD", "ChBanner : banner info is not loaded : " + e);
		}
		return null;
	}

	private void show(Bitmap _bitmap, final String _link) {
		// A banner removed before its image arrived stays hidden.
		if (isRemoved) {
			return;
		}

		bannerView = new ImageView(activity);
		bannerView.setImageBitmap(_bitmap);
		bannerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_link)));
			}
		});

		activity.addContentView(bannerView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}

	public void removeView() {
		isRemoved = true;
		// bannerView is null if no image was ever shown, and its parent is null after an earlier
		// removal, so repeated calls do nothing.
		if (bannerView != null) {
			final ViewGroup vg = (ViewGroup) bannerView.getParent();
			if (vg != null) {
				vg.removeView(bannerView);
			}
		}
	}
}
