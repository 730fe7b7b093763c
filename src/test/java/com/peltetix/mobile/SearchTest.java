/*
 * Drives the search tab of MainActivity and SearchResultActivity against the StubTestBase server.
 * The first test opens the tab, finds it through MainTabsTest.shownTab and waits for six hot
 * keywords. It then checks that the button, the keyboard search action and a keyword cell each
 * start a results screen carrying a keyword extra, and that empty text starts nothing. The second
 * test waits for a first page of 15 movies in the list that StubTestBase.listed exposes, pulls up
 * for a next page, and opens a detail through CategoryTest.clickCover. The third test checks the
 * empty state.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.MovieDetailActivity;
import com.peltetix.mobile.activity.SearchResultActivity;
import com.peltetix.mobile.view.LoadingStatus;
import com.peltetix.mobile.vo.Movie;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The search tab and its results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StubTestBase {

	@Test
	public void searchTabOpensResultsFromButtonKeyboardAndKeywords() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking tv_search switches MainActivity to the search tab that shownTab then returns.
		main.findViewById(R.id.tv_search).performClick();
		View tab = MainTabsTest.shownTab(main);
		GridView keywords = (GridView) tab.findViewById(R.id.gv_hotkey);
		// The hot keywords load asynchronously, so the test waits until the grid's adapter holds
		// six.
		waitFor(() -> keywords.getAdapter().getCount() == 6);
		EditText box = (EditText) tab.findViewById(R.id.search_text);
		Button button = (Button) tab.findViewById(R.id.search_button);
		View clear = tab.findViewById(R.id.imager_clear_search);

		// With the box still empty, a button click starts no activity.
		button.performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		// Any text shows the clear icon and enables the button.
		box.setText("星");
		assertEquals(View.VISIBLE, clear.getVisibility());
		assertTrue(button.isEnabled());
		button.performClick();
		// getNextStartedActivity removes the intent it returns, so each assertion sees only the
		// intent started by the action just before it.
		assertEquals("星", shadowOf(main).getNextStartedActivity().getStringExtra("keyword"));
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("星", shadowOf(main).getNextStartedActivity().getStringExtra("keyword"));
		// Clearing empties the box, hides the icon and disables the button, and a keyboard search
		// on empty text then starts nothing.
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		assertFalse(button.isEnabled());
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(shadowOf(main).getNextStartedActivity());

		// getView builds the cell at position 1 straight from the adapter, and clicking its text
		// view starts the results screen with that text as the keyword.
		View second = keywords.getAdapter().getView(1, null, keywords).findViewById(R.id.btn_gridItem_tv);
		assertEquals("春风十里", ((TextView) second).getText().toString());
		second.performClick();
		Intent results = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("春风十里", results.getStringExtra("keyword"));
	}

	@Test
	public void resultsPageAndOpenTheDetail() throws Exception {
		SearchResultActivity act = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("keyword", "星")).setup().get();
		assertEquals("搜索：星", ((TextView) act.findViewById(R.id.app_title)).getText().toString());
		// listed returns the adapter's own list, so this reference grows as pages arrive and
		// waitFor can poll its size.
		List<Movie> movies = listed(act.getWindow().getDecorView());
		waitFor(() -> movies.size() == 15);
		for (Movie m : movies) {
			assertTrue(m.getName().contains("星"));
		}
		// Calling the pull-up handler directly loads the next page, taking the list from 15 to 16
		// movies.
		act.onPullUpToRefresh((PullToRefreshListView) act.findViewById(R.id.listView));
		waitFor(() -> movies.size() == 16);
		Intent detail = CategoryTest.clickCover(act, act.getWindow().getDecorView(), 2);
		assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent's id must match the movie at the clicked position, 2.
		assertEquals(movies.get(2).getId().intValue(), detail.getIntExtra("id", 0));
	}

	@Test
	public void noResultShowsTheEmptyState() throws Exception {
		// A keyword that matches no movie drives LoadingStatus to EMPTY, which shows the empty
		// layout and hides the list.
		SearchResultActivity act = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent().putExtra("keyword", "无此影片")).setup().get();
		LoadingStatus status = (LoadingStatus) act.findViewById(R.id.layout_loading);
		waitFor(() -> status.getLoadState() == LoadingStatus.EMPTY);
		assertEquals(View.VISIBLE, act.findViewById(R.id.ll_home_activity_empty).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.listView).getVisibility());
	}
}
