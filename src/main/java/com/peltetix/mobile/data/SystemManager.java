/*
 * Downloads an APK over HTTP into the app folder, reporting progress to a callback after each
 * chunk and letting the callback stop the transfer. The result has code 0 on completion and code
 * 1000 on cancellation or any failure. On failure it also carries the exception message. Once the
 * copy loop ends, cancelled or not, it carries the saved file's absolute path.
 */
package com.peltetix.mobile.data;

import android.content.Context;

import com.peltetix.mobile.activity.MainApplication;
import com.peltetix.mobile.utils.AppUtils;
import com.peltetix.mobile.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SystemManager {

	private static final String TAG = SystemManager.class.getSimpleName();
	private static final SystemManager instance = new SystemManager();

	private SystemManager() {

	}

	public static final SystemManager getInstance() {
		return instance;
	}

	/**
	 * APK文件下载
	 * 
	 * @param url
	 *            下载APK的url
	 * @param callback
	 *            下载进度变化时的回调函数
	 */
	public ResponseResult apkFileDownload(String url,
			ProgressRefreshCallback callback) {
		ResponseResult retvo = new ResponseResult(0);

		InputStream inputstream = null;
		FileOutputStream fileoutputstream = null;
		Context context = MainApplication.getInstance();
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(url);
			HttpResponse httpresponse = httpclient.execute(httpget);
			// An error status carries no package, so it fails like a broken connection.
			if (httpresponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException(httpresponse.getStatusLine().toString());
			}
			HttpEntity httpentity = httpresponse.getEntity();
			inputstream = httpentity.getContent();
			byte[] buffer = new byte[1024];
			int length = 0;
			long time0 = System.currentTimeMillis();

			if (inputstream != null) {
				// getContentLength is negative when the server sends no length, and that value is
				// passed to the callback as the total unchanged.
				long file_length = httpentity.getContentLength();
				AppUtils.printLog(TAG, "server file length=" + file_length);
				context.deleteFile("huaxing.apk");
				File file = new File(new File(Constants.APP_PATH),
						"huaxing.apk");
				fileoutputstream = new FileOutputStream(file);
				int total = 0;
				while ((length = inputstream.read(buffer)) != -1) {
					total += length;
					fileoutputstream.write(buffer, 0, length);

					long time1 = System.currentTimeMillis();

					// 回调函数返回true表示中断下载
					if (callback.refresh(file_length, total, time1 - time0)) {
						retvo.setCode(1000);
						break;
					}

					// Resetting time0 here makes each callback's duration the gap since the
					// previous chunk, not the time since the start. For example, chunks read 50 ms
					// apart each report about 50.
					time0 = time1;
				}

				// Also reached after a cancel, so a partial file is flushed and its path returned
				// along with code 1000.
				fileoutputstream.flush();
				String realPath = file.getAbsolutePath();
				retvo.setText(realPath);
			}
		} catch (Exception e) {
			retvo.setCode(1000);
			retvo.setMsg(e.getMessage());
			e.printStackTrace();
		} finally {
			// The input is closed before the output. A close failure is only printed and leaves
			// the result unchanged.
			try {
				if (inputstream != null) {
					inputstream.close();
				}
				if (fileoutputstream != null) {
					fileoutputstream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retvo;
	}
}
