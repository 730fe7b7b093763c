/*
 * Tests the history tab over play history saved through DBUtil.saveOrUpdatePlayHistory: newest
 * first, 15 per page, and clearing through a confirm dialog. played() stores a movie named after
 * its id.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.fragment.HistoryFragment;
import com.peltetix.mobile.utils.DBUtil;
import com.peltetix.mobile.vo.Movie;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The history tab over the play history that Play saves. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends StubTestBase {

	private static void played(int id) {
		Movie m = new Movie(id);
		m.setName("影片" + id);
		DBUtil.getInstance().saveOrUpdatePlayHistory(m);
	}

	@Test
	public void historyListsNewestFirstPagesAndClears() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id = 1; id <= 15; id++) {
			played(id);
		}
		// Saving movie 16 more than a second after the other fifteen gives the newest-first check
		// at index 0 a distinct entry to find.
		Thread.sleep(1100);
		played(16);
		main.findViewById(R.id.tv_history).performClick();
		View tab = MainTabsTest.shownTab(main);
		List<Movie> movies = listed(tab);
		waitFor(() -> movies.size() == 15);
		assertEquals(16, movies.get(0).getId().intValue());
		assertEquals(View.GONE, tab.findViewById(R.id.tv_empty).getVisibility());
		HistoryFragment fragment = (HistoryFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
		fragment.onPullUpToRefresh((PullToRefreshListView) tab.findViewById(R.id.listView));
		// Sixteen saved entries at 15 per page leave one entry for page 2.
		waitFor(() -> movies.size() == 16);

		tab.findViewById(R.id.app_btn_right).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming clears the history, so the list empties, the empty text appears, and DBUtil's
		// page 1 query returns nothing.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> movies.isEmpty());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_empty).getVisibility());
		assertTrue(DBUtil.getInstance().queryPlayHistoryMovie(1).getData().isEmpty());
	}
}
