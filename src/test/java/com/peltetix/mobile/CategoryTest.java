/*
 * Robolectric tests for MainActivity's channel tab and for MovieCateActivity, driven against
 * served XML data. They check the rows shown, paging, sorting, failure handling, and which
 * activity a cover tap starts with which extras. clickCover is shared with the other tests: it
 * builds the first data row of a pull-to-refresh list through the adapter and clicks one cover in
 * it.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.MovieCateActivity;
import com.peltetix.mobile.activity.MovieDetailActivity;
import com.peltetix.mobile.vo.Movie;

import com.peltetix.stubs.ApiServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The channel tab and the category lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends StubTestBase {

	/** Clicks the cover at index in the first row of the list in root; returns the started intent. */
	static Intent clickCover(Activity act, View root, int index) {
		ListView list = ((PullToRefreshListView) root.findViewById(R.id.listView)).getRefreshableView();
		// Position getHeaderViewsCount() is the first row after the header views. A null
		// convertView makes the adapter inflate a new row.
		ViewGroup row = (ViewGroup) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		ViewGroup covers = (ViewGroup) row.findViewById(R.id.rl_video_group);
		// The started activity is recorded by the activity's shadow rather than launched, so the
		// caller can inspect its intent.
		covers.getChildAt(index).performClick();
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void channelsShowCategoriesThreeARowAndOpenOne() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_channel).performClick();
		View channels = MainTabsTest.shownTab(main);
		List<Movie> categories = listed(channels);
		waitFor(() -> categories.size() == 3);
		ListView list = ((PullToRefreshListView) channels.findViewById(R.id.listView)).getRefreshableView();
		// Adapter count minus headers and footers gives the number of data rows. Three categories
		// at three per row make exactly 1 row.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		Intent cate = clickCover(main, channels, 1);
		assertEquals(MovieCateActivity.class.getName(), cate.getComponent().getClassName());
		// Cover 1 is the second category, and its intent carries that category's id 2 and name.
		assertEquals(2, cate.getIntExtra("categoryId", 0));
		assertEquals("电视剧", cate.getStringExtra("name"));
	}

	@Test
	public void aRefusedListReplySaysSoAndStaysOpen() throws Exception {
		// Port 0 lets the system pick a free loopback port. A backlog of 0 means the system
		// default.
		HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A well-formed reply whose Return value is 0, which parseMovieListXML reports as a
		// failure.
		byte[] refused = "<Response><Return value=\"0\"/></Response>".getBytes(StandardCharsets.UTF_8);
		refusing.createContext("/", ex -> {
			ex.sendResponseHeaders(200, refused.length);
			ex.getResponseBody().write(refused);
			ex.close();
		});
		refusing.start();
		try {
			// The refusing server's port goes to ApiServer.useAsProxy. The finally block stops the
			// server whether or not the assertions pass.
			ApiServer.useAsProxy(refusing.getAddress().getPort());
			Intent intent = new Intent().putExtra("categoryId", 1).putExtra("name", "电影");
			MovieCateActivity act = Robolectric.buildActivity(MovieCateActivity.class, intent).setup().get();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
			assertFalse(act.isFinishing());
		} finally {
			refusing.stop(0);
		}
	}

	private static int firstId(List<Movie> movies) {
		return movies.get(0).getId();
	}

	@Test
	public void categoryListSortsPagesAndOpensDetail() throws Exception {
		Intent intent = new Intent().putExtra("categoryId", 1).putExtra("name", "电影");
		MovieCateActivity act = Robolectric.buildActivity(MovieCateActivity.class, intent).setup().get();
		assertEquals("电影", ((TextView) act.findViewById(R.id.app_title)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.listView);
		List<Movie> movies = listed(act.getWindow().getDecorView());
		// The first page holds 15 movies, and the default time sort puts id 14 first.
		waitFor(() -> movies.size() == 15);
		assertEquals(14, firstId(movies));
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
		act.onPullUpToRefresh(list);
		// Pulling up fetches page 2, which holds the single remaining movie, id 9, at index 15.
		// With no page left, the mode narrows from BOTH to PULL_FROM_START.
		waitFor(() -> movies.size() == 16);
		assertEquals(9, firstId(movies.subList(15, 16)));
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		act.findViewById(R.id.sort_rate_btn).performClick();
		// Changing the sort reloads from page 1, so the list drops back to 15 entries, and the
		// rate order puts id 4 first.
		waitFor(() -> movies.size() == 15 && firstId(movies) == 4);
		act.findViewById(R.id.sort_score_btn).performClick();
		waitFor(() -> firstId(movies) == 11);
		// The score order is checked to be non-increasing between entries 1 and 2.
		assertTrue(movies.get(1).getScore() >= movies.get(2).getScore());
		act.findViewById(R.id.sort_time_btn).performClick();
		waitFor(() -> firstId(movies) == 14);
		// After returning to the time sort, a pull-down reloads page 1 and the list settles at 15
		// again.
		act.onPullDownToRefresh(list);
		waitFor(() -> movies.size() == 15);

		Intent detail = clickCover(act, act.getWindow().getDecorView(), 0);
		assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Cover 0 of the first row is movie 14, whose id goes to MovieDetailActivity as the "id"
		// extra.
		assertEquals(14, detail.getIntExtra("id", 0));
	}
}
