package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.view.PullToRefreshListView2;

import java.util.List;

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
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	private void touch(int action, int y) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, action, 0, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls at the top until the header shows label, which it must within two steps. */
	private void scrollTo(String label) {
		for (int i = 0; i < 2 && !label.equals(text(R.id.tv_pull_to_refresh_text)); i++) {
			list.onScroll(list, 0, list.getChildCount(), list.getCount());
		}
		assertEquals(label, text(R.id.tv_pull_to_refresh_text));
	}

	@Test
	public void headerGoesFromPullThroughReleaseToRefreshingAndKeepsTheTime() {
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_MOVE, 25);
		touch(MotionEvent.ACTION_MOVE, 50);
		scrollTo("松开即可刷新");
		scrollTo("下拉可以刷新");
		String unsaved = text(R.id.tv_pull_to_refresh_time);
		assertTrue(unsaved.startsWith("最后更新："));
		scrollTo("松开即可刷新");
		touch(MotionEvent.ACTION_UP, 50);
		assertEquals(1, refreshes);
		assertEquals("正在刷新…", text(R.id.tv_pull_to_refresh_text));
		assertEquals(View.VISIBLE, list.findViewById(R.id.pb_refresh).getVisibility());
		touch(MotionEvent.ACTION_MOVE, 90);
		touch(MotionEvent.ACTION_UP, 90);
		assertEquals(1, refreshes);

		list.onRefreshComplete(true);
		String saved = act.getSharedPreferences("pull_list_update_time", 0).getString("pull_list_update_time", "");
		assertTrue(saved.startsWith("最后更新："));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		touch(MotionEvent.ACTION_DOWN, 0);
		touch(MotionEvent.ACTION_MOVE, 25);
		scrollTo("下拉可以刷新");
		assertEquals(saved, text(R.id.tv_pull_to_refresh_time));
		assertEquals(View.GONE, list.findViewById(R.id.pb_refresh).getVisibility());
	}

	@Test
	public void footerShowsLoadingMoreNoMoreDataAndErrors() {
		list.setFootViewAdding();
		assertEquals("正在加载…", text(R.id.loading_textview));
		assertEquals(View.VISIBLE, list.findViewById(R.id.loading_progress).getVisibility());
		list.setFootViewAddMore(true, true, "");
		assertEquals("点击加载更多", text(R.id.loading_textview));
		assertEquals(View.GONE, list.findViewById(R.id.loading_progress).getVisibility());
		list.setFootViewAddMore(false, true, "网络错误");
		assertEquals("没有更多数据了", text(R.id.loading_textview));
		list.setFootViewAddMore(true, true, "网络错误");
		assertEquals("网络错误", text(R.id.loading_textview));
		assertEquals(1, list.getFooterViewsCount());
	}
}
