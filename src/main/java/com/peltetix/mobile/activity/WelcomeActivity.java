/*
 * Runs the launch screen. It records the display size, then checks the client version on a
 * background task while holding the splash for at least DELAY_TIME milliseconds. If no update is
 * needed, a message to the shared handler either opens MainActivity or, when isFirstRun or
 * isIntroduce is set, replaces the splash with a four-page swipe guide that has dot indicators. If
 * an update is offered, a dialog can start an APK download on a plain thread. The download's
 * progress, success and failure come back through the same handler, which checks the package's
 * signatures before handing it to the system installer and exiting.
 */
package com.peltetix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltetix.hx.R;
import com.peltetix.mobile.data.HttpDataManage;
import com.peltetix.mobile.data.ProgressRefreshCallback;
import com.peltetix.mobile.data.ResponseResult;
import com.peltetix.mobile.data.SystemManager;
import com.peltetix.mobile.utils.ACache;
import com.peltetix.mobile.utils.AppUtils;
import com.peltetix.mobile.utils.DialogHelper;
import com.peltetix.mobile.utils.LogUtil;
import com.peltetix.mobile.utils.PicUtill;
import com.peltetix.mobile.utils.VV8Utils;
import com.peltetix.mobile.view.AppDownloadDialog;
import com.peltetix.mobile.view.AppUpdateDialog;
import com.peltetix.mobile.vo.ClientVersion;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = WelcomeActivity.class.getSimpleName();

	/**
	 * Minimum splash time in milliseconds, measured against the version check's duration: if the
	 * check takes 300 ms, the task sleeps the remaining 700 ms.
	 */
	private int DELAY_TIME = 1000;

	/**
	 * Extras of the launching intent, read by init and again by the start button's listener; null
	 * when the activity was started without extras.
	 */
	private Bundle b = null;

	private ImageView iv_bg1;

	private RelativeLayout bg_full;

	private Dialog sureDialog;

	/**
	 * Bitmap cache handed to PicUtill.setImage for every image this screen loads; emptied in
	 * onDestroy.
	 */
	private HashMap<String, SoftReference<Bitmap>> caches = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Forwarded by onClick to MainActivity as the "url" and "type" extras.
	 */
	private String dataid = "";
	private int type;

	/**
	 * Message that ends the splash. onPostExecute sends it, and so does the update dialog when a
	 * non-mandatory update is declined.
	 */
	private final int H_CODE_ADV = 1000;

	/**
	 * If either flag is true, the splash leads to the guide pages instead of MainActivity; init
	 * sets isIntroduce when the extras carry type "help".
	 */
	private boolean isFirstRun = false;
	private boolean isIntroduce = false;

	private View view1, view2, view3, view4;
	private ViewPager viewPager; // 对应的viewPager
	private List<View> viewList;// view数组
	private ImageView iv1, iv2, iv3, iv4;
	private ImageView[] tipPhotoImageView;// 装小白点ImageView数组
	private LinearLayout layout_point;
	private RelativeLayout layout_start;
	private ACache mCache;

	private AppDownloadDialog mAppDownloadDialog;

	/**
	 * Message codes the download thread posts to the handler, since the dialogs may only be
	 * touched on the main thread.
	 */
	public static final int REFRESH_APK_DOWNLOAD_PROGRESS = 103;
	public static final int APK_DOWNLOAD_FINISH = 104;
	public static final int APK_DOWNLOAD_FAIL = 105;

	/**
	 * Written by CheckVersionTask on its worker thread; read later on the main thread and by the
	 * download thread.
	 */
	private ClientVersion mVersionInfo;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Created during activity construction, so messages are handled on the main thread, where
		// the dialogs and views can be updated.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_APK_DOWNLOAD_PROGRESS:
				// The value is the callback's currLength cast to int and passed to the dialog
				// unchanged.
				int apkFileDownloadProgress = msg.getData().getInt(
						"apkFileDownloadProgress");
				LogUtil.d(TAG, apkFileDownloadProgress + "");
				mAppDownloadDialog.setProgress(apkFileDownloadProgress);
				break;

			case APK_DOWNLOAD_FINISH:
				String apkFilePath = msg.getData().getString("apkFilePath");
				LogUtil.d(TAG, apkFilePath);
				// install checks the file's signatures again before the installer is launched.
				install(apkFilePath);
				break;

			case APK_DOWNLOAD_FAIL:
				// The error dialog's sure button retries the download and any other button exits.
				showErrorMessageDialog(getString(R.string.dialog_title_reminder),
						"安装包下载失败,请重新下载。");
				break;

			case H_CODE_ADV:
				if (!isFirstRun && !isIntroduce) {
					goToMainActivity();
				} else {
					// Hiding the full-screen splash layout reveals the ViewPager beneath it.
					bg_full.setVisibility(View.GONE);
					initIntroducePage();
					initListener();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared by download failure and signature mismatch. btn_sure calls startDownload again, and
	 * every other click ends the process through systemExit.
	 */
	public void showErrorMessageDialog(String title, String content) {
		sureDialog = DialogHelper.sureMainDialog(this, title, content,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						sureDialog.dismiss();

						if (v.getId() == R.id.btn_sure) {
							startDownload();
						} else {
							systemExit();
						}
					}
				});
	}

	private void showAdv() {

		new CheckVersionTask().execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		// Screen size is stored in static AppUtils fields; a 1080 by 1920 display gives
		// MOBILE_RESOLUTION "1080x1920".
		AppUtils.displayPoint = new Point();
		getWindowManager().getDefaultDisplay().getSize(AppUtils.displayPoint);
		AppUtils.MOBILE_RESOLUTION = AppUtils.displayPoint.x + "x"
				+ AppUtils.displayPoint.y;

		// init runs before showAdv, so isIntroduce is already set when the task's H_CODE_ADV
		// message is handled.
		findViews();
		init();

		showAdv();

	}

	private void goToMainActivity() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.ani_right_in, R.anim.ani_left_out);// 动画
		finish();
	}

	/**
	 * Builds the guide. The first three pages inflate layout_welcome1; the fourth inflates
	 * layout_welcome2, which holds the start button later wired by initListener.
	 */
	private void initIntroducePage() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout_point = (LinearLayout) findViewById(R.id.layout_photo_tips);
		layout_point.setVisibility(View.VISIBLE);
		view1 = inflater.inflate(R.layout.layout_welcome1, null);
		view2 = inflater.inflate(R.layout.layout_welcome1, null);
		view3 = inflater.inflate(R.layout.layout_welcome1, null);
		view4 = inflater.inflate(R.layout.layout_welcome2, null);
		iv1 = (ImageView) view1.findViewById(R.id.iv);
		iv2 = (ImageView) view2.findViewById(R.id.iv);
		iv3 = (ImageView) view3.findViewById(R.id.iv);
		iv4 = (ImageView) view4.findViewById(R.id.iv);
		layout_start = (RelativeLayout) view4.findViewById(R.id.layout_start);

		iv1.setImageBitmap(PicUtill.setImage(this, caches,
				R.drawable.welcome1));
		iv2.setImageBitmap(PicUtill.setImage(this, caches,
				R.drawable.welcome1));
		iv3.setImageBitmap(PicUtill.setImage(this, caches,
				R.drawable.welcome1));
		iv4.setImageBitmap(PicUtill.setImage(this, caches,
				R.drawable.welcome1));

		viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);

		// Pages are prebuilt views that are added and removed as needed. instantiateItem returns
		// the view itself, which is why isViewFromObject can compare by identity.
		PagerAdapter pagerAdp = new PagerAdapter() {

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return "";
			}

			@Override
			public Object instantiateItem(ViewGroup v, int position) {
				v.addView(viewList.get(position));
				return viewList.get(position);
			}

			@Override
			public void destroyItem(ViewGroup v, int position, Object o) {
				v.removeView(viewList.get(position));
			}

			@Override
			public int getCount() {
				return viewList.size();
			}

			@Override
			public boolean isViewFromObject(View v, Object o) {
				return v == o;
			}
		};

		// The dots must exist before drawPoint(0) marks the first one.
		initTipsImageView();

		viewPager.setAdapter(pagerAdp);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		drawPoint(0);
	}

	private void init() {
		mCache = ACache.get(this);
		b = this.getIntent().getExtras();
		if (b != null) {
			String type = b.getString("type");
			// Type "help" means the guide was opened on demand, so it is shown even if this is not
			// a first run.
			if (type != null && "help".equals(type)) {
				isIntroduce = true;
			}
		}
	}

	@Override
	public void onClick(View v) {

		// Opens MainActivity with the forwarded extras, with isMessage always false, and closes
		// this screen.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("url", dataid);
		intent.putExtra("isMessage", false);
		startActivity(intent);
		finish();
	}

	private void findViews() {
		bg_full = (RelativeLayout) findViewById(R.id.layout_bg_full);
		iv_bg1 = (ImageView) findViewById(R.id.iv_bg1);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		iv_bg1.setImageBitmap(PicUtill.setImage(this, caches,
				R.drawable.welcome1));
	}

	/**
	 * In help mode the start button just finishes, returning to whatever opened the guide;
	 * otherwise it continues to MainActivity.
	 */
	private void initListener() {
		layout_start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (b != null) {
					String type = b.getString("type");
					if (type != null && "help".equals(type)) {
						finish();
					} else {
						goToMainActivity();
					}
				} else {
					goToMainActivity();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the bitmap cache and drops view references before the superclass teardown.
		caches.clear();
		if (view1 != null) {
			view1 = null;
		}
		if (view2 != null) {
			view2 = null;
		}
		if (view3 != null) {
			view3 = null;
		}
		if (view4 != null) {
			view4 = null;
		}

		bg_full = null;
		viewPager = null;
		viewList = null;
		iv1 = null;
		iv2 = null;
		iv3 = null;
		iv4 = null;
		layout_start = null;
		mCache = null;

		super.onDestroy();
	}

	/**
	 * Fetches version info off the main thread. It returns null-tolerant results to onPostExecute,
	 * which picks the route.
	 */
	class CheckVersionTask extends AsyncTask<String, Void, ClientVersion> {

		@Override
		protected ClientVersion doInBackground(String... arg0) {

			long s = System.currentTimeMillis();

			String localVersion = VV8Utils.getClientVersionName(WelcomeActivity.this);

			mVersionInfo = HttpDataManage.getInstance().getClientVersion(
					localVersion);

			long e = System.currentTimeMillis();

			// Elapsed time of the version request, used to pad the splash up to DELAY_TIME.
			long i = (e - s);

			// keep the welcome screen visible for at least one second
			if (i < DELAY_TIME) {
				try {
					Thread.sleep(DELAY_TIME - i);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
			}

			return mVersionInfo;
		}

		protected void onPostExecute(ClientVersion versionInfo) {

			// A null result is treated like upgrade type 0, so startup goes on normally; any other
			// upgrade type opens the update dialog.
			if (null != versionInfo) {

				int updateType = mVersionInfo.getUpgradeType();

				if (0 == updateType) {
					handler.sendEmptyMessage(H_CODE_ADV);
				} else {
					showUpdateDialog();
				}
			} else {
				handler.sendEmptyMessage(H_CODE_ADV);
			}
		}
	}

	/**
	 * Sets isExit first so the running download callback can read it, then finishes and kills the
	 * process.
	 */
	public void systemExit() {
		isExit = true;

		finish();
		System.exit(0);
	}

	/**
	 * Returned from the download progress callback on every refresh.
	 */
	private boolean isExit = false;

	/**
	 * Runs the download on a new thread and posts each outcome to the handler. It relies on
	 * mVersionInfo having been set by CheckVersionTask.
	 */
	private void startDownload() {

		new Thread() {

			public void run() {

				ResponseResult result = SystemManager.getInstance()
						.apkFileDownload(mVersionInfo.getDownloadUrl(),
								new ProgressRefreshCallback() {

									@Override
									public boolean refresh(long countLength,
											long currLength, long speed) {
										Message msg = new Message();
										msg.what = REFRESH_APK_DOWNLOAD_PROGRESS;
										msg.getData()
												.putInt("apkFileDownloadProgress",
														(int) currLength);
										handler.sendMessage(msg);
										// The callback's return value is isExit, which stays false
										// until systemExit runs.
										return isExit;
									}
								});

				Message msg = new Message();
				if (result.isSuccess()) {
					try {
						// Pauses one second after a successful download before posting the finish
						// message.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what = APK_DOWNLOAD_FINISH;
					// On success, the result's text carries the local path of the downloaded APK.
					msg.getData().putString("apkFilePath",
							result.getText());
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(APK_DOWNLOAD_FAIL);
				}
			}
		}.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Back ends the whole process instead of only closing this activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			systemExit();
			consumed = true;
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}

		return consumed;
	}

	public void install(String apkFilePath) {

		// A null path or a signature mismatch is reported with the same dialog as a failed
		// download.
		if (!isSignedLikeThisApp(apkFilePath)) {
			showErrorMessageDialog(getString(R.string.dialog_title_reminder),
					"安装包下载失败,请重新下载。");
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);

		// The file is passed as a file URI with the APK MIME type so that the system package
		// installer handles it.
		Uri data = Uri.fromFile(new File(apkFilePath));

		intent.setDataAndType(data, "application/vnd.android.package-archive");

		startActivity(intent);

		// Exits right after handing the file to the installer.
		systemExit();

	}

	/**
	 * Returns true only if the archive can be parsed, its package name equals this app's, both
	 * signature arrays are non-empty, and the two arrays hold the same signatures. They are
	 * compared as sets, so order and duplicates are ignored: {A,B} against {B,A} passes, but {A}
	 * against {A,B} fails.
	 */
	private boolean isSignedLikeThisApp(String apkFilePath) {
		if (apkFilePath == null) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature[] a = archive.signatures;
			Signature[] b = installed.signatures;
			if (a == null || b == null || a.length == 0 || b.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(a))
					.equals(new HashSet<Signature>(Arrays.asList(b)));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private void initTipsImageView() {
		// Four dots, matching the four pages in viewList, so that drawPoint's child indices line
		// up with page positions.
		int PHOTO_COUNTS = 4;
		for (int i = 0; i < PHOTO_COUNTS; i++) {
			ImageView tip = new ImageView(this);

			tip.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			lp.leftMargin = 10;
			lp.rightMargin = 10;
			// Sizes and margins are in raw pixels: each dot is 8 by 8 with 10 on each side.
			lp.width = 8;
			lp.height = 8;
			layout_point.addView(tip, lp);
		}
	}

	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			drawPoint(position);
		}
	}

	/**
	 * Marks the dot at index with d2 and resets every other dot to d1; an index outside the
	 * children leaves every dot as d1.
	 */
	public void drawPoint(int index) {
		for (int i = 0; i < layout_point.getChildCount(); i++) {
			if (index == i) {
				layout_point.getChildAt(i).setBackgroundResource(R.drawable.d2);
			} else {
				layout_point.getChildAt(i).setBackgroundResource(R.drawable.d1);
			}
		}
	}

	private void showUpdateDialog() {

		// Captured as final for the listener, which needs it to decide whether declining forces an
		// exit.
		final int updateType = mVersionInfo.getUpgradeType();

		AppUpdateDialog.show(this, updateType, mVersionInfo.getRemark(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The OK button starts the download; closing the download dialog exits the app.
						if (AppUpdateDialog.ID_OK == which) {// 立即更新

							// Assigned before startDownload so mAppDownloadDialog is set when the
							// first progress message reaches the handler.
							mAppDownloadDialog = AppDownloadDialog.show(
									WelcomeActivity.this,
									mVersionInfo.getFileSize(),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											systemExit();
										}
									});

							startDownload();

						} else {

							// With upgrade type 2, declining the update exits, so the app can only
							// be used after updating; type 1 goes on as with no update.
							if (2 == updateType) {
								systemExit();
							} else {
								handler.sendEmptyMessage(H_CODE_ADV);
							}
						}
					}
				});
	}
}
