package com.ellenia.animalsliberty.boycott.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * HTTP requests to the web service: the update since a date, and product images. A request
 * that fails is logged and answers null.
 */
public class ConnectionHelper {
	public static final String TAG = "ConnectionHelper";
	public static final String updateURL = "http://www.boycott-guide.example/api/update?lastUpdate=";

	private static ConnectionHelper instance = null;

	private ConnectionHelper() {
	}

	public static ConnectionHelper getInstance() {
		if (instance == null) {
			instance = new ConnectionHelper();
		}
		return instance;
	}

	/**
	 * The update JSON with what changed since lastUpdate ("yyyy-MM-dd HH:mm").
	 */
	public String getUpdateJSONString(String lastUpdate) {
		try {
			return new String(get(updateURL + URLEncoder.encode(lastUpdate, "UTF-8")), "UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "update request failed: " + e);
			return null;
		}
	}

	/**
	 * All bytes of the image at url, in a stream that supports reset().
	 */
	public InputStream getProductImageForName(String url) {
		try {
			return new ByteArrayInputStream(get(url));
		} catch (IOException e) {
			Log.e(TAG, "image request failed: " + e);
			return null;
		}
	}

	private byte[] get(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
