package ch.android.lib.network;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ChHttp {

	/**
	 * POSTs a JSON body. True when the server accepted it with a 2xx answer, false on any I/O
	 * failure.
	 */
	public static boolean post(String _url, String _body) {
		HttpURLConnection conn = null;
		try {
			// A malformed URL throws MalformedURLException, an IOException, so it also yields
			// false.
			conn = (HttpURLConnection) new URL(_url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

			final OutputStream os = conn.getOutputStream();
			os.write(_body.getBytes("UTF-8"));
			os.close();

			// Any code outside 200 to 299 gives false.
			final int code = conn.getResponseCode();
			return code >= 200 && code < 300;
		} catch (IOException e) {
			Log.e("KD", "ChHttp.post : " + _url + " : " + e);
			return false;
		} finally {
			// Runs after a failure too, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
