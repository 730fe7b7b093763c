/*
 * Plays one video stream in a VideoView inside PlayActivity. A welcome panel and a progress panel
 * are layered over the video and shown or hidden as playback changes. onActivityCreated loads the
 * activity's play path, and each later source arrives through vod_open, either called directly or
 * posted to MyHandler with a Bundle. Preparing a source calls onPrepared, which applies any
 * pending seek and starts playback. Delayed handler messages return the screen to the welcome page
 * 5 seconds after an error, or 120 seconds after buffering starts if buffering has not ended. The
 * live instance is exposed statically between onCreate and onDestroy.
 */
package com.peltetix.mobile.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.peltetix.hx.R;
import com.peltetix.mobile.activity.PlayActivity;

import java.lang.ref.WeakReference;

public class SimplePlayerFragment extends Fragment implements MediaPlayer.OnPreparedListener
		, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
		, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {
	public static final String TAG = SimplePlayerFragment.class.getSimpleName();

	/**
	 * These are the message codes MyHandler turns into vod_open, vod_close, vod_pause and
	 * vod_start; an open message needs "url" and "playtime" in seconds in its Bundle.
	 */
	public static final int HTTP_REQUEST_VOD_OPEN = 90001;
	public static final int HTTP_REQUEST_VOD_CLOSE = 90002;
	public static final int HTTP_REQUEST_VOD_PAUSE = 90003;
	public static final int HTTP_REQUEST_VOD_START = 90004;

	public static final int HANDLE_VOD_OPEN = 10001;
	public static final int HANDLE_VOD_CLOSE = 10002;
	public static final int HANDLE_VOD_LOADING = 10003;

	/**
	 * These delayed self-messages send the view back to the welcome page, and each one is removed
	 * before it is posted again so only one is pending at a time.
	 */
	public static final int MEDIA_BUFFERING_RESET = 10004;
	public static final int MEDIA_ERROR_RESET = 10005;

	public static final int HIDE_CONTROLLER = 1;
	public static final int PROGRESS_CHANGED = 0;

	private PlayActivity mActivity;
	private VideoView mVideoView;
	private MediaController mMediaController;
	private LinearLayout mWelcomeLayout, mVideoProgressLayout;
	private TextView mProgressTextView;
	/**
	 * Set in onCreate and cleared in onDestroy, so getPlayerFragment returns null outside that
	 * span.
	 */
	private static SimplePlayerFragment mPlayerFragment;

	/**
	 * This holds a pending seek target in milliseconds, or -1 for none; vod_open stores seconds
	 * times 1000 (30 becomes 30000) and onPrepared uses it up.
	 */
	public int currentDuration = -1; //当前视频播放的时间点

	/**
	 * The handler holds the fragment only through a weak reference, so delayed messages still
	 * queued do not keep a destroyed fragment alive.
	 */
	public final MyHandler myHandler = new MyHandler(this);

	//播放时播放地址
	public String curPlayMovieUrl = "";

	private long mBufferingStartTime = 0; //开始缓冲的时间，主要为了判断是否长时间缓冲

	public static SimplePlayerFragment getPlayerFragment() {
		return mPlayerFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws if any other activity hosts this fragment, and onActivityCreated needs
		// it to read the play path.
		mActivity = (PlayActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so mVideoView already exists; setting the URI starts
		// preparation, and onPrepared then starts playback.
		mVideoView.setVideoURI(Uri.parse(mActivity.getPlayPath()));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlayerFragment = this;
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_player, container, false);
		mVideoView = (VideoView) view.findViewById(R.id.video_detail_video_view);

		//设置监听器
		mVideoView.setOnPreparedListener(this);
		mVideoView.setKeepScreenOn(true);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);

		//播放控制面板
		mMediaController = new MediaController(mActivity);
		mVideoView.setMediaController(mMediaController);

		//初始化欢迎页与进度页
		mWelcomeLayout = (LinearLayout) view.findViewById(R.id.welcome_layout);
		mVideoProgressLayout = (LinearLayout) view.findViewById(R.id.video_progress_layout);
		mProgressTextView = (TextView) view.findViewById(R.id.progress_text_view);

		return view;
	}

	/**
	 * The progress panel is hidden before the welcome panel is shown, so at most one overlay is
	 * visible; close, error reset and buffering timeout all end here.
	 */
	private void initWelcomePage() {
		showMediaBufferingEnd();
		mWelcomeLayout.setVisibility(View.VISIBLE);
	}

	private void startPlayPage() {
		showMediaBufferingEnd();
		mWelcomeLayout.setVisibility(View.GONE);
	}

	/**
	 * The loading text stays up until onPrepared hides it through startPlayPage.
	 */
	private void initPlayPage() {
		mProgressTextView.setText("视频正在加载....");
		mVideoProgressLayout.setVisibility(View.VISIBLE);
		mWelcomeLayout.setVisibility(View.GONE);
	}

	/**
	 * Returns 0 once the new URI is handed to the VideoView, or -1 if any step throws.
	 */
	public int vod_open(String vod_url, int seekTime) {
		try {
			currentDuration = seekTime * 1000;
			initPlayPage();
			curPlayMovieUrl = vod_url;
			mVideoView.setVideoURI(Uri.parse(vod_url));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	/**
	 * Returns -1 when the view is null after onDestroy, or when stopping throws.
	 */
	public int vod_close() {
		try {
			if (mVideoView != null) {
				initWelcomePage();
				mVideoView.stopPlayback();
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	public int vod_pause() {
		try {
			if (mVideoView != null) {
				// Pausing only while playing makes repeated pause calls do nothing.
				if (mVideoView.isPlaying())
					mVideoView.pause();
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	public int vod_start() {
		try {
			// Removing this message stops a pending buffering timeout from sending resumed
			// playback to the welcome page.
			myHandler.removeMessages(MEDIA_BUFFERING_RESET);

			if (mVideoView != null) {
				if (!mVideoView.isPlaying())
					mVideoView.start();
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

		return 0;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// The seek target is applied once and then cleared, so a later prepare that did not
			// come from vod_open does not seek again.
			if (currentDuration != -1) {
				mVideoView.seekTo(currentDuration);
				currentDuration = -1;
			}

			startPlayPage();
			mVideoView.start(); //开始播放
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				//视频中有交叉错误
				Log.i(TAG, "MediaPlayer MEDIA_INFO_BAD_INTERLEAVING called=" + what + ":" + extra);
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				// The prior timeout is removed before the new 120-second one is posted, so
				// repeated buffering starts keep only the newest timer.
				mBufferingStartTime = System.currentTimeMillis();

				myHandler.removeMessages(MEDIA_BUFFERING_RESET);
				myHandler.sendEmptyMessageDelayed(MEDIA_BUFFERING_RESET, 120000);

				Log.i(TAG, "MediaPlayer MEDIA_INFO_BUFFERING_START called=" + what + ":" + extra);
				showMediaBufferingStart();
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mBufferingStartTime = 0;

				// Buffering ended before the timeout, so the reset is cancelled.
				myHandler.removeMessages(MEDIA_BUFFERING_RESET);

				Log.i(TAG, "MediaPlayer MEDIA_INFO_BUFFERING_END called=" + what + ":" + extra);
				showMediaBufferingEnd();
				break;
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				Log.i(TAG, "MediaPlayer MEDIA_INFO_METADATA_UPDATE called=" + what + ":" + extra);
				break;
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				Log.i(TAG, "MediaPlayer MEDIA_INFO_NOT_SEEKABLE called=" + what + ":" + extra);
				break;
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				Log.i(TAG, "MediaPlayer MEDIA_INFO_VIDEO_TRACK_LAGGING called=" + what + ":" + extra);
				break;
			default:
				Log.i(TAG, "MediaPlayer onInfo called=" + what + ":" + extra);
				break;
		}

		// Returning false leaves every info event marked as not handled.
		return false;
	}

	//显示错误信息，5秒后回到欢迎页
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showPlayErrorInfo("视频播放失败(" + what + "," + extra + ")");

		myHandler.removeMessages(MEDIA_ERROR_RESET);
		myHandler.sendEmptyMessageDelayed(MEDIA_ERROR_RESET, 5000);

		Log.i(TAG, "MediaPlayer onError called=" + what + ":" + extra);
		// Returning true marks the error as handled, so the VideoView does not go on to call
		// onCompletion.
		return true;
	}

	//播放完后关闭视频
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG, "MediaPlayer onCompletion called");
		// Completion takes the same path as an explicit close: the welcome page comes back and
		// playback stops.
		vod_close();
	}

	//视频处于缓冲状态时，触发的动作显示缓冲进度显示缓冲进度条
	private void showMediaBufferingStart() {
		mProgressTextView.setText("视频正在缓冲....");
		mVideoProgressLayout.setVisibility(View.VISIBLE);
	}

	//播放出错信息
	private void showPlayErrorInfo(String errorMsg) {
		mProgressTextView.setText(errorMsg);
		mVideoProgressLayout.setVisibility(View.VISIBLE);
	}

	//隐藏缓冲进度
	private void showMediaBufferingEnd() {
		mVideoProgressLayout.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// With the view nulled, the vod_ methods return -1 if they are called after destruction.
		mVideoView = null;
		mPlayerFragment = null;
		super.onDestroy();
	}

	public static class MyHandler extends Handler {
		private final WeakReference<SimplePlayerFragment> mFragment;

		public MyHandler(SimplePlayerFragment fragment) {
			mFragment = new WeakReference<SimplePlayerFragment>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has been collected are dropped.
			SimplePlayerFragment fragment = mFragment.get();
			if (fragment != null) {
				// Only the open message reads the Bundle.
				Bundle bundle = msg.getData();

				switch (msg.what) {
					case HTTP_REQUEST_VOD_CLOSE: {
						fragment.vod_close();
						break;
					}
					case HTTP_REQUEST_VOD_PAUSE: {
						fragment.vod_pause();
						break;
					}
					case HTTP_REQUEST_VOD_START: {
						fragment.vod_start();
						break;
					}
					case HTTP_REQUEST_VOD_OPEN: {
						String movie_url = bundle.getString("url");
						int playtime = bundle.getInt("playtime");
						fragment.vod_open(movie_url, playtime);
						break;
					}
					case MEDIA_ERROR_RESET: {
						fragment.initWelcomePage();
						break;
					}
					// This fires 120 seconds after the latest buffering start, unless buffering
					// ended or vod_start removed it first, and it brings back the welcome page.
					case MEDIA_BUFFERING_RESET: {
						long curTime = System.currentTimeMillis();
						if (curTime - fragment.mBufferingStartTime >= 115 * 1000) {
							fragment.initWelcomePage();
						}
						// 缓冲超时后总是回到欢迎页
						fragment.initWelcomePage();
						break;
					}
					default: {
						break;
					}
				}
			}
		}
	}
}
