/*
 * Builds HTTP connections to a server, tagging each request URL with a clientid parameter taken
 * from the static UNIQUEID. Both connection methods make up to three attempts, counting a non-200
 * response or a socket timeout as a failure. They return the last connection whether or not it
 * succeeded, and other I/O errors propagate at once. Callers read the response from the returned
 * connection.
 */
package com.peltetix.mobile.data;

import com.peltetix.mobile.utils.VV8Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public class XMLDataGetter {

	private static XMLDataGetter instance = new XMLDataGetter();

	private static String TAG = XMLDataGetter.class.getSimpleName();

	/**
	 * Sent as the clientid query parameter on every connection, read at the moment each connection
	 * is built.
	 */
	public static String UNIQUEID = "";

	public XMLDataGetter() {
	}

	public static String appendReqUrl(String key, String value) {
		StringBuilder reqUrl = new StringBuilder();
		return reqUrl.toString();
	}

	public static String appendReqUrl(String reqUrl, String key, String value) {
		StringBuilder urlSb = new StringBuilder(reqUrl);
		if (reqUrl.indexOf("?")==-1) {
			urlSb.append("?");
		} else {
			urlSb.append("&");
		}
		urlSb.append(key).append("=").append(value);
		return urlSb.toString();
	}

	public static URLConnection getHttpConnection(String requrl)
			throws MalformedURLException, IOException {
		return getHttpConnection(requrl, null);
	}

	/**
	 * getResponseCode sends the request and blocks up to the 5-second connect and read timeouts; a
	 * non-OK code or a timeout uses up one attempt. After three, the caller gets the last
	 * connection and must check its code itself.
	 */
	public static URLConnection getHttpConnection(String requrl, String method)
			throws MalformedURLException, IOException {
		HttpURLConnection connection = null;
		requrl = appendReqUrl(requrl, "clientid", UNIQUEID);
		URL connectUrl = new URL(requrl);
		int trytimes = 0;
		while (trytimes < 3) {
			try {
				// A connection that is retried is given up before its successor replaces it.
				if (connection != null) {
					connection.disconnect();
				}
				connection = (HttpURLConnection) connectUrl.openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					trytimes++;
				} else {
					break;
				}
			} catch (SocketTimeoutException e) {
				trytimes++;
				VV8Utils.printLog(TAG, "ex try connect to server times: "
						+ trytimes);
				e.printStackTrace();
			}
		}
		return connection;
	}

	public static URLConnection getHttpPostConnection(String requrl,
			String method, String input) throws MalformedURLException,
			IOException {
		HttpURLConnection connection = null;
		requrl = appendReqUrl(requrl, "clientid", UNIQUEID);
		URL connectUrl = new URL(requrl);
		int trytimes = 0;
		while (trytimes < 3) {
			try {
				// A connection that is retried is given up before its successor replaces it.
				if (connection != null) {
					connection.disconnect();
				}
				connection = (HttpURLConnection) connectUrl.openConnection();
				connection.setConnectTimeout(5000);
				connection.setReadTimeout(5000);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				// The body is written on every attempt because each retry uses a fresh connection;
				// the input goes out as UTF-8 bytes, and enabling output makes HttpURLConnection
				// send it as a POST.
				OutputStream out = connection.getOutputStream();
				byte[] stringBytes = input.getBytes("UTF-8");
				out.write(stringBytes);
				out.close();
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					trytimes++;
				} else {
					break;
				}
			} catch (SocketTimeoutException e) {
				trytimes++;
				VV8Utils.printLog(TAG, "ex try connect to server times: "
						+ trytimes);
				e.printStackTrace();
			}
		}
		return connection;
	}

	public static XMLDataGetter getInstance() {
		return instance;
	}

}
