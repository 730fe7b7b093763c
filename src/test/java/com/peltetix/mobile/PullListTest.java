/*
 * Tests PullToRefreshListView2 inside a plain Activity. showList sets the header and footer flags,
 * calls initView, then sets a three-row adapter and a refresh counter. touch sends single
 * MotionEvents through dispatchTouchEvent with a shared downTime and then advances the looper 20
 * ms so animations and layout can run; drag chains a down with several moves. The tests check the
 * header's label, arrow animation and last-update time during a pull, and that only a release past
 * the header's full height refreshes, and only once. They also check the footer's loading states
 * and tap guard, and that a list without a header still honours setSelection.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.view.PullToRefreshListView2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** PullToRefreshListView2 with its PullHeadView header and LoadAndRetryBar footer. */
@RunWith(RobolectricTestRunner.class)
public class PullListTest {
	private Activity act;
	private PullToRefreshListView2 list;
	/**
	 * Counts OnRefreshListener calls; JUnit makes a new instance for each test, so the count
	 * starts at 0.
	 */
	private int refreshes;

	@Before
	public void showList() {
		act = Robolectric.buildActivity(Activity.class).setup().get();
		list = new PullToRefreshListView2(act);
		list.setHasHeader(true);
		list.setHasFooter(true);
		list.initView();
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, List.of("a", "b", "c")));
		list.setOnRefreshListener(() -> refreshes++);
		act.setContentView(list);
		// Idling lets layout run, so the header has a measured height before any test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	/**
	 * Set on ACTION_DOWN and reused for every later event, so all events of one gesture share the
	 * same down time.
	 */
	private long downTime;

	/** One finger event at y, as the window delivers it; then the frame it asks for. */
	private void touch(int action, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// x stays at 100 and only y changes; the final 0 is the meta state.
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, 100, y, 0);
		list.dispatchTouchEvent(ev);
		// The event came from the MotionEvent pool, so it is returned to it once dispatch has
		// finished.
		ev.recycle();
		// 20 ms of looper time per event lets posted frames and animation steps run between
		// events.
		shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
	}

	/** A finger goes down at 0 and moves down through ys. */
	private void drag(int... ys) {
		touch(MotionEvent.ACTION_DOWN, 0);
		for (int y : ys) {
			touch(MotionEvent.ACTION_MOVE, y);
		}
	}

	private String label() {
		return text(R.id.tv_pull_to_refresh_text);
	}

	@Test
	public void headerFollowsThePullAndOnlyAFullPullRefreshesAndKeepsTheTime() {
		View whole = list.findViewById(R.id.layout_whole);
		// The full height of the header content, measured after showList's layout, is the
		// threshold a pull must pass.
		int full = whole.getHeight();
		View head = (View) whole.getParent();
		View arrow = list.findViewById(R.id.imageview_refresh);
		// The first move passes the touch slop and sets the baseline at 10.
		drag(10, 30, 50);
		// The header's bottom tracks the distance pulled past the baseline: 50 − 10 = 40.
		assertEquals(40, head.getBottom());
		assertEquals("下拉可以刷新", label());
		assertTrue(text(R.id.tv_pull_to_refresh_time).startsWith("最后更新："));
		// Two moves past the baseline by full height + 5 and then + 15 take the pull beyond the
		// threshold, which switches the label and starts an arrow animation.
		touch(MotionEvent.ACTION_MOVE, 10 + full + 5);
		touch(MotionEvent.ACTION_MOVE, 10 + full + 15);
		assertEquals("松开即可刷新", label());
		Animation flip = arrow.getAnimation();
		assertNotNull(flip);
		// Going back below the threshold restores the pull label and starts a different arrow
		// animation, while the header itself has no animation as long as the finger stays down.
		touch(MotionEvent.ACTION_MOVE, 50);
		assertEquals("下拉可以刷新", label());
		assertNotSame(flip, arrow.getAnimation());
		assertNotNull(arrow.getAnimation());
		assertNull(head.getAnimation());
		// A release below full height ends the gesture without calling the refresh listener.
		touch(MotionEvent.ACTION_UP, 50);
		assertEquals(0, refreshes);

		// A pull that goes straight past the threshold and is released there refreshes once, shows
		// the refreshing label and makes pb_refresh visible.
		drag(10, 10 + full + 15);
		assertEquals("松开即可刷新", label());
		touch(MotionEvent.ACTION_UP, 10 + full + 15);
		assertEquals(1, refreshes);
		assertEquals("正在刷新…", label());
		assertEquals(View.VISIBLE, list.findViewById(R.id.pb_refresh).getVisibility());
		assertNull(head.getAnimation());
		// A second full pull during the refresh does not call the listener again, so the count
		// stays at 1.
		drag(10, 10 + full + 15);
		touch(MotionEvent.ACTION_UP, 10 + full + 15);
		assertEquals(1, refreshes);

		// Completing with true stores the last-update text in SharedPreferences, where both the
		// file and the key are named pull_list_update_time; the next pull shows that stored text
		// and hides pb_refresh.
		list.onRefreshComplete(true);
		String saved = act.getSharedPreferences("pull_list_update_time", 0).getString("pull_list_update_time", "");
		assertTrue(saved.startsWith("最后更新："));
		drag(10, 30);
		assertEquals("下拉可以刷新", label());
		assertEquals(saved, text(R.id.tv_pull_to_refresh_time));
		assertEquals(View.GONE, list.findViewById(R.id.pb_refresh).getVisibility());
	}

	@Test
	public void aListWithoutHeaderTakesDragsAndSelectsThePositionAsked() {
		// This list is built without the header or footer flags, replacing the one from showList.
		list = new PullToRefreshListView2(act);
		list.initView();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			rows.add("row " + i);
		}
		list.setAdapter(new ArrayAdapter<String>(act, android.R.layout.simple_list_item_1, rows));
		act.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging on a list without a header must still leave it working: with 60 rows,
		// setSelection(20) followed by an idle makes row 20 the first visible row.
		drag(10, 60, 120);
		touch(MotionEvent.ACTION_UP, 120);
		list.setSelection(20);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, list.getFirstVisiblePosition());
	}

	@Test
	public void footerShowsLoadingMoreNoMoreDataAndErrors() {
		// setFootViewAdding shows the loading text with the progress bar visible.
		list.setFootViewAdding();
		assertEquals("正在加载…", text(R.id.loading_textview));
		assertEquals(View.VISIBLE, list.findViewById(R.id.loading_progress).getVisibility());
		// With the first argument true and an empty message the footer offers tap to load; with
		// false it shows no more data even when a message is given; with true and a message it
		// shows that message.
		list.setFootViewAddMore(true, true, "");
		assertEquals("点击加载更多", text(R.id.loading_textview));
		assertEquals(View.GONE, list.findViewById(R.id.loading_progress).getVisibility());
		list.setFootViewAddMore(false, true, "网络错误");
		assertEquals("没有更多数据了", text(R.id.loading_textview));
		list.setFootViewAddMore(true, true, "网络错误");
		assertEquals("网络错误", text(R.id.loading_textview));
		// Through all these state changes the list keeps exactly one footer view.
		assertEquals(1, list.getFooterViewsCount());
	}

	@Test
	public void aFooterTapLoadsOnceUntilLoadingIsAllowedAgain() {
		// A one-element array lets the lambda change the count.
		int[] loads = new int[1];
		list.setOnClickFootViewListener(() -> loads[0]++);
		View footer = list.findViewById(R.id.loading_and_retry_bar);
		// The first tap switches the footer to loading and the second is ignored; a tap counts
		// again only after setFootViewAddMore(true, …), and after it is called with false further
		// taps do nothing.
		footer.performClick();
		footer.performClick();
		assertEquals(1, loads[0]);
		assertEquals("正在加载…", text(R.id.loading_textview));
		list.setFootViewAddMore(true, true, "");
		footer.performClick();
		assertEquals(2, loads[0]);
		list.setFootViewAddMore(false, true, "");
		footer.performClick();
		assertEquals(2, loads[0]);
		assertEquals("没有更多数据了", text(R.id.loading_textview));
	}
}
