/*
 * Drives the movie detail screen and the player under Robolectric against the API server that
 * StubTestBase starts. The detail test opens movie 8, lets waitFor pump the main looper until the
 * score view fills, and checks each field. It then clicks Play and checks both the row DBUtil
 * saved and the PlayActivity intent carrying the video path. A second test expects the failure
 * toast for id 99. The player test sets the player field, which shown and progressText read, and
 * steps SimplePlayerFragment through prepare, buffering, handler commands, error, stalled
 * buffering and completion.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MovieDetailActivity;
import com.peltetix.mobile.activity.PlayActivity;
import com.peltetix.mobile.fragment.SimplePlayerFragment;
import com.peltetix.mobile.utils.DBUtil;
import com.peltetix.mobile.view.LoadingView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The movie detail, its Play and the player. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends StubTestBase {

	/**
	 * The cast needs id to name a TextView in act; any other view type throws ClassCastException.
	 */
	private static String text(android.app.Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheMovieAndPlaySavesItAndOpensThePlayer() throws Exception {
		// The title view shows the name extra straight away, before any reply arrives; the id
		// extra selects the movie to load.
		Intent intent = new Intent().putExtra("id", 8).putExtra("name", "星辰密码");
		MovieDetailActivity act = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
		assertEquals("星辰密码", text(act, R.id.app_title));
		// Until the reply arrives, the first child of view_container is a LoadingView.
		ViewGroup loading = (ViewGroup) act.findViewById(R.id.view_container);
		assertTrue(loading.getChildAt(0) instanceof LoadingView);
		// The score view stays empty until the load ends, so its text becomes the signal that the
		// loading container has been hidden.
		waitFor(() -> text(act, R.id.tv_score).length() > 0);
		assertEquals(View.GONE, loading.getVisibility());
		assertEquals("评分: 8.8分", text(act, R.id.tv_score));
		assertEquals("类型: 悬疑", text(act, R.id.tv_type));
		assertEquals("主演: 秦风", text(act, R.id.tv_actor));
		// The expected area text has two spaces after the colon, and the whole string is compared,
		// so that spacing is part of the check.
		assertEquals("地区:  英国", text(act, R.id.tv_area));
		assertEquals("导演: 杨帆", text(act, R.id.tv_director));
		assertEquals("年份: 2011", text(act, R.id.tv_year));
		assertEquals("一串古老的密码指向失落的宝藏。", text(act, R.id.tv_des));

		// No row exists for 8 before the click; closeHistory in StubTestBase closes the database
		// after every test.
		assertNull(DBUtil.getInstance().queryMovieById(8));
		// One click both stores the movie through DBUtil and starts PlayActivity; the next lines
		// check these in that order.
		act.findViewById(R.id.btn_play).performClick();
		assertEquals("星辰密码", DBUtil.getInstance().queryMovieById(8).getName());
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The expected path ends in the same id, 8, that the intent asked for.
		assertEquals("http://api.videoservice.example/video/8.mp4", play.getStringExtra("playPath"));
	}

	@Test
	public void anUnknownMovieSaysTheLoadFailed() throws Exception {
		// With id 99 the load ends in the failure toast, and waitFor polls for the newest toast
		// text.
		Intent intent = new Intent().putExtra("id", 99).putExtra("name", "?");
		Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Only playerPlaysBuffersFailsAndCloses assigns this, so shown and progressText work only
	 * after its setup line.
	 */
	private PlayActivity player;

	private int shown(int id) {
		return player.findViewById(id).getVisibility();
	}

	private String progressText() {
		return text(player, R.id.progress_text_view);
	}

	/**
	 * Posts through the fragment's own handler, with an optional url in the data bundle, then
	 * idles the main looper so handleMessage has run before the caller asserts.
	 */
	private static void send(SimplePlayerFragment f, int what, String url) {
		Message msg = f.myHandler.obtainMessage(what);
		msg.getData().putString("url", url);
		msg.sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void playerPlaysBuffersFailsAndCloses() throws Exception {
		Intent intent = new Intent().putExtra("playPath", "http://api.videoservice.example/video/1.mp4");
		player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
		// The static accessor returns the fragment that PlayActivity's setup created, so handler
		// messages and onInfo calls reach the fragment that owns this VideoView.
		SimplePlayerFragment fragment = SimplePlayerFragment.getPlayerFragment();
		// The shadow records the URI the fragment set and the start, pause or stop state it last
		// applied.
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_detail_video_view));
		assertEquals("http://api.videoservice.example/video/1.mp4", video.getVideoURIString());
		assertEquals(View.VISIBLE, shown(R.id.video_progress_layout));
		assertEquals("视频正在加载....", progressText());

		// Called by hand with a null MediaPlayer, so the fragment must start the video and hide
		// the progress layout without touching its argument.
		video.getOnPreparedListener().onPrepared(null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals(View.GONE, shown(R.id.video_progress_layout));
		// BUFFERING_START brings the progress layout back with the buffering text; BUFFERING_END
		// hides it again.
		fragment.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertEquals("视频正在缓冲....", progressText());
		assertEquals(View.VISIBLE, shown(R.id.video_progress_layout));
		fragment.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		assertEquals(View.GONE, shown(R.id.video_progress_layout));

		send(fragment, SimplePlayerFragment.HTTP_REQUEST_VOD_PAUSE, null);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		send(fragment, SimplePlayerFragment.HTTP_REQUEST_VOD_START, null);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

		// The what and extra codes, 1 and -1004, appear in the message as (1,-1004).
		video.getOnErrorListener().onError(null, 1, -1004);
		assertEquals("视频播放失败(1,-1004)", progressText());
		// After 4900 ms of looper time the welcome layout is still hidden, and 200 ms later, at
		// 5100 ms in all, it is shown, so the delayed switch falls between those two times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertEquals(View.GONE, shown(R.id.welcome_layout));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, shown(R.id.welcome_layout));

		// OPEN with a url swaps the URI, hides the welcome layout and shows the loading text
		// again.
		send(fragment, SimplePlayerFragment.HTTP_REQUEST_VOD_OPEN, "http://api.videoservice.example/video/2.mp4");
		assertEquals("http://api.videoservice.example/video/2.mp4", video.getVideoURIString());
		assertEquals(View.GONE, shown(R.id.welcome_layout));
		assertEquals("视频正在加载....", progressText());
		video.getOnPreparedListener().onPrepared(null);
		fragment.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		// Buffering that starts and never ends also leads to the welcome layout once 120 seconds
		// of looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		assertEquals(View.VISIBLE, shown(R.id.welcome_layout));

		send(fragment, SimplePlayerFragment.HTTP_REQUEST_VOD_OPEN, "http://api.videoservice.example/video/3.mp4");
		// Completion stops the video and shows the welcome layout.
		video.getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
		assertEquals(View.VISIBLE, shown(R.id.welcome_layout));
		send(fragment, SimplePlayerFragment.HTTP_REQUEST_VOD_OPEN, "http://api.videoservice.example/video/3.mp4");
		// CLOSE sent right after a fresh OPEN also leaves the welcome layout visible.
		send(fragment, SimplePlayerFragment.HTTP_REQUEST_VOD_CLOSE, null);
		assertEquals(View.VISIBLE, shown(R.id.welcome_layout));
	}
}
