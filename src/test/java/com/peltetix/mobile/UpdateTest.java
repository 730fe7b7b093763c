/*
 * Tests the splash's update offer with the stub.update system property set. splashOffering sets
 * the property, builds WelcomeActivity with the given intent and waits until the newest dialog is
 * an AppUpdateDialog, and updateOff sets it back to 0 after every test. Accepting the offer leads
 * through an AppDownloadDialog to a retry dialog. Declining leads to MainActivity, or to the guide
 * when the intent's type is help. Value 2 changes the offer's title, a direct apkFileDownload of a
 * missing file fails, and a stopped server also ends in the retry dialog.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.WelcomeActivity;
import com.peltetix.mobile.data.ResponseResult;
import com.peltetix.mobile.data.SystemManager;
import com.peltetix.mobile.view.AppDownloadDialog;
import com.peltetix.mobile.view.AppUpdateDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The splash's update offer, with the stub's update setting on. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends StubTestBase {

	@After
	public void updateOff() {
		// System properties last for the whole JVM, so resetting to 0 keeps the offer off for any
		// WelcomeActivity built afterwards.
		System.setProperty("stub.update", "0");
	}

	private WelcomeActivity splashOffering(String type) throws Exception {
		return splashOffering(type, new Intent());
	}

	private WelcomeActivity splashOffering(String type, Intent intent) throws Exception {
		// The property is set before the activity is built; waitFor then pumps the looper until
		// the offer dialog appears.
		System.setProperty("stub.update", type);
		WelcomeActivity act = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);
		return act;
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void updateDownloadsTheFileAndTheSignatureCheckRefusesIt() throws Exception {
		splashOffering("1");
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增影片排序；2. 修复播放卡顿", text(offer, R.id.msg_tv));
		assertEquals("发现新版本", text(offer, R.id.app_update_title));
		// OK replaces the offer with the download dialog, and the test waits until some other
		// dialog becomes the newest.
		offer.findViewById(R.id.btn_ok).performClick();
		Dialog down = ShadowDialog.getLatestDialog();
		assertTrue(down instanceof AppDownloadDialog);
		waitFor(() -> ShadowDialog.getLatestDialog() != down);
		// The file arrives complete, 65536 of 65536 bytes, and the dialog that follows is still
		// the retry prompt.
		assertEquals("100%", text(down, R.id.progress_percent));
		assertEquals("65536/65536", text(down, R.id.progress_number));
		Dialog retry = ShadowDialog.getLatestDialog();
		assertEquals("安装包下载失败,请重新下载。", text(retry, R.id.tv_title));
		assertEquals("提示", text(retry, R.id.tv_window));
	}

	@Test
	public void decliningANormalUpdateGoesOnToMain() throws Exception {
		WelcomeActivity act = splashOffering("1");
		// Declining a type 1 offer lets the splash go on to MainActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		waitFor(() -> shadowOf(act).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpDecliningANormalUpdateShowsTheGuide() throws Exception {
		// With the help type, declining shows the guide, with four indicator views in
		// layout_photo_tips, and starts no activity.
		WelcomeActivity act = splashOffering("1", new Intent().putExtra("type", "help"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		ViewGroup dots = (ViewGroup) act.findViewById(R.id.layout_photo_tips);
		waitFor(() -> dots.getChildCount() == 4);
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void aForcedUpdateSaysSo() throws Exception {
		splashOffering("2");
		// Type 2 uses a title stating that the update is required before use.
		assertEquals("发现新版本，需要更新后才能使用", text(ShadowDialog.getLatestDialog(), R.id.app_update_title));
	}

	@Test
	public void anErrorStatusIsAFailedDownload() {
		// The progress callback receives count, current and speed and returns false on every call;
		// the result for this path is not a success.
		ResponseResult result = SystemManager.getInstance().apkFileDownload(
				"http://localhost:" + port + "/download/none.apk", (count, curr, speed) -> false);
		assertFalse(result.isSuccess());
	}

	@Test
	public void aFailedDownloadOffersRetry() throws Exception {
		splashOffering("1");
		Dialog offer = ShadowDialog.getLatestDialog();
		// Stopping the server before OK means the download cannot connect.
		stub.stop();
		try {
			offer.findViewById(R.id.btn_ok).performClick();
			Dialog down = ShadowDialog.getLatestDialog();
			waitFor(() -> ShadowDialog.getLatestDialog() != down);
			assertEquals("安装包下载失败,请重新下载。", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
		} finally {
			// Restarting on the same port keeps valid the port that useAsProxy already points at,
			// for the remaining tests and for stopStub.
			port = stub.start(port);
		}
	}
}
