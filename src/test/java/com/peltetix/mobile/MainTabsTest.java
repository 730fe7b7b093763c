/*
 * Robolectric tests for MainActivity's five-tab bar and for the guide that the More tab opens.
 * shownTab idles the main looper and returns the one visible child of layout_fragment; the other
 * test classes use it too. same() compares drawables by their constant state, so a view's drawable
 * matches a freshly loaded resource that shares that state.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's five tabs, the More tab and the guide it opens. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends StubTestBase {

	private static boolean same(Drawable d, int resId, Context act) {
		return d.getConstantState().equals(act.getResources().getDrawable(resId, null).getConstantState());
	}

	/** The view of the one fragment that layout_fragment shows. */
	static View shownTab(MainActivity act) {
		// Idling runs pending main-thread work, such as fragment changes, before the pages are
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pages = (ViewGroup) act.findViewById(R.id.layout_fragment);
		View shown = null;
		for (int k = 0; k < pages.getChildCount(); k++) {
			if (pages.getChildAt(k).getVisibility() == View.VISIBLE) {
				// A second visible page fails the test here. If no page is visible, the method
				// returns null.
				assertNull(shown);
				shown = pages.getChildAt(k);
			}
		}
		return shown;
	}

	@Test
	public void eachTabShowsItsFragmentAndMarksItsIcon() throws Exception {
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] tabs = { R.id.tv_home, R.id.tv_channel, R.id.tv_search, R.id.tv_history, R.id.tv_more };
		int[] selected = { R.drawable.icon_home_sel, R.drawable.icon_channel_sel, R.drawable.icon_search_sel,
				R.drawable.icon_history_sel, R.drawable.icon_more_sel };
		int[] normal = { R.drawable.icon_home_nor, R.drawable.icon_channel_nor, R.drawable.icon_search_nor,
				R.drawable.icon_history_nor, R.drawable.icon_more_nor };
		String[] titles = { "首页", "频道", "EditText", "历史", "更多" };
		// Going from the last tab to the first means the first click leaves the starting home tab
		// instead of clicking it again.
		for (int i = tabs.length - 1; i >= 0; i--) {
			act.findViewById(tabs[i]).performClick();
			for (int j = 0; j < tabs.length; j++) {
				TextView tab = (TextView) act.findViewById(tabs[j]);
				// Only the selected tab has a background. Each tab's top compound drawable, index
				// 1, must be its _sel or _nor icon.
				assertEquals(i == j, tab.getBackground() != null);
				assertTrue(same(tab.getCompoundDrawables()[1], i == j ? selected[j] : normal[j], act));
			}
			View shown = shownTab(act);
			View title = shown.findViewById(R.id.app_title);
			// The search tab has no app_title, so its check uses the class name of search_text,
			// which must be EditText.
			assertEquals(titles[i], title == null ? shown.findViewById(R.id.search_text).getClass().getSimpleName()
					: ((TextView) title).getText().toString());
		}
	}

	@Test
	public void moreOpensTheGuideWhoseDotsFollowItsPages() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_more).performClick();
		assertEquals("更多", ((TextView) shownTab(main).findViewById(R.id.app_title)).getText().toString());
		main.findViewById(R.id.layout_help).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		assertEquals("help", help.getStringExtra("type"));

		WelcomeActivity guide = Robolectric.buildActivity(WelcomeActivity.class, help).setup().get();
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.layout_photo_tips);
		// The guide has four pages and one dot per page.
		waitFor(() -> dots.getChildCount() == 4);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 0; page < 4; page++) {
			// Passing false skips smooth scrolling, so the page change and the dot update happen
			// at once.
			pager.setCurrentItem(page, false);
			for (int i = 0; i < 4; i++) {
				Drawable dot = dots.getChildAt(i).getBackground();
				// Only the current page's dot uses d2; every other dot uses d1.
				assertTrue(same(dot, i == page ? R.drawable.d2 : R.drawable.d1, guide));
			}
		}
		// Opened as help, the guide starts no activity. It finishes only when layout_start is
		// clicked, and even then starts nothing.
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertFalse(guide.isFinishing());
		guide.findViewById(R.id.layout_start).performClick();
		assertTrue(guide.isFinishing());
		assertNull(shadowOf(guide).getNextStartedActivity());
	}
}
