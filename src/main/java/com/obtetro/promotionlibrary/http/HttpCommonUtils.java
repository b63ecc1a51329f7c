/*
 * Fetches network resources with plain java.net classes: raw image bytes through
 * HttpURLConnection, and a Drawable through URL.getContent. Two stream helpers turn an InputStream
 * into bytes or text. Errors are printed and become null or partial results rather than thrown
 * exceptions.
 */
package com.obtetro.promotionlibrary.http;

import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpCommonUtils {

	/** 获得网络图片 */
	public static byte[] getInternetImg(String rqUrl) {
		byte[] btImg = null;
		// Null or empty URLs skip the request and return null. Only the connect timeout is set, to
		// 5000 ms; reading keeps the connection's default read timeout.
		if ((rqUrl != null) && (!"".equals(rqUrl))) {
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			try {
				URL url = new URL(rqUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				inputStream = conn.getInputStream();
				// 获得图片的二进制数据
				btImg = readInputStream(inputStream);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The input stream itself is closed inside readInputStream; only the connection is
				// released here.
				if(conn != null){
					try{
						conn.disconnect();
					}catch(Exception e){}
				}
			}
		}
		return btImg;
	}

	public static Drawable loadImageFromUrl(String strUrl) {
		URL url;
		InputStream inputStream = null;
		try {
			url = new URL(strUrl);
			inputStream = (InputStream) url.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// inputStream is still null if opening the URL failed, and it is passed on as is.
		Drawable drawable = Drawable.createFromStream(inputStream, "src");
		if (inputStream != null) {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. The stream is closed in every
	 * case, so callers must not reuse it. On a read error it returns the bytes read so far.
	 */
	public static byte[] readInputStream(InputStream inStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return outStream.toByteArray();
	}

	/**
	 * Joins lines with their line breaks dropped, e.g. "a\nb" becomes "ab". Uses the platform
	 * default charset, returns null on a read error, and does not close the stream.
	 */
	public static String inputStreamToString(InputStream inputStream) {
		StringBuilder total = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
		String line;
		try {
			while ((line = r.readLine()) != null) {
				total.append(line);
			}
		} catch (IOException e1) {
			return null;
		}
		return total.toString();
	}
}
