/*
 * Robolectric tests for MainActivity's home tab and ImageLoaderUtil. They cover the sections and
 * placard gallery loaded from the server, the switcher buttons that choose gallery pages and keep
 * the choice across a refresh, and the failure toast followed by a pull-down reload. They also
 * check the default picture and a downloaded cover.
 */
package com.peltetix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peltetix.hx.R;
import com.peltetix.mobile.activity.MainActivity;
import com.peltetix.mobile.activity.MovieDetailActivity;
import com.peltetix.mobile.fragment.HomeFragment;
import com.peltetix.mobile.utils.ImageLoaderUtil;
import com.peltetix.mobile.view.VideoGroupView;
import com.peltetix.mobile.vo.Movie;
import com.peltetix.mobile.vo.Section;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StubTestBase {

	@Test
	public void homeShowsPlacardsAndSectionsAndACoverOpensItsDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = MainTabsTest.shownTab(main);
		List<Section> sections = listed(home);
		waitFor(() -> sections.size() == 3);
		assertEquals("热播电影", sections.get(0).getTitle());
		assertEquals("星辰密码", sections.get(0).getListMovie().get(0).getName());

		ViewGroup buttons = (ViewGroup) home.findViewById(R.id.switcherbtn_container);
		TextView title = (TextView) home.findViewById(R.id.image_focus_info);
		Gallery gallery = (Gallery) home.findViewById(R.id.gallery);
		waitFor(() -> title.getText().length() > 0);
		// One switcher button per placard: three placards give three buttons, with the first
		// selected at the start.
		assertEquals(3, buttons.getChildCount());
		assertEquals("星海远航 全网首播", title.getText().toString());
		assertTrue(buttons.getChildAt(0).isSelected());
		// A button click moves the gallery to that index, updates the caption, and moves the
		// selected mark to that button alone.
		buttons.getChildAt(2).performClick();
		waitFor(() -> gallery.getSelectedItemPosition() == 2);
		assertEquals("机甲少女 独家上线", title.getText().toString());
		assertTrue(buttons.getChildAt(2).isSelected());
		assertFalse(buttons.getChildAt(0).isSelected());
		buttons.getChildAt(0).performClick();
		waitFor(() -> gallery.getSelectedItemPosition() == 0);
		assertEquals("星海远航 全网首播", title.getText().toString());
		assertTrue(buttons.getChildAt(0).isSelected());
		assertFalse(buttons.getChildAt(2).isSelected());

		buttons.getChildAt(1).performClick();
		waitFor(() -> gallery.getSelectedItemPosition() == 1);
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.listView);
		// The current button view is kept so that its replacement shows the refresh has rebuilt
		// the buttons.
		View before = buttons.getChildAt(1);
		((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment)).onRefresh(list);
		// After the rebuild, the gallery must still be at 1 and the new button 1 must be the
		// selected one.
		waitFor(() -> buttons.getChildAt(1) != before);
		assertEquals(1, gallery.getSelectedItemPosition());
		assertTrue(buttons.getChildAt(1).isSelected());

		// Adapter position 2 draws the first section. Its first cover opens 星辰密码, the first movie
		// of section 0, with id 8.
		VideoGroupView group = (VideoGroupView) list.getRefreshableView().getAdapter()
				.getView(2, null, list.getRefreshableView()).findViewById(R.id.vg_group);
		((ViewGroup) group.getChildAt(0)).getChildAt(0).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(8, detail.getIntExtra("id", 0));
		assertEquals("星辰密码", detail.getStringExtra("name"));
	}

	@Test
	public void aFailedLoadSaysSoAndPullingDownReloads() throws Exception {
		// With the server down before the activity starts, the first load fails. The toast appears
		// and the section list stays empty.
		serverDown();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View home = MainTabsTest.shownTab(main);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
		List<Section> sections = listed(home);
		assertTrue(sections.isEmpty());

		serverUp();
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.listView);
		HomeFragment fragment = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_fragment);
		// Once the server is back, onRefresh loads the three sections again.
		fragment.onRefresh(list);
		waitFor(() -> sections.size() == 3);
		TextView updated = (TextView) list.findViewById(R.id.pull_to_refresh_sub_text);
		// A successful refresh leaves the pull header's sub text visible and non-empty.
		assertEquals(View.VISIBLE, updated.getVisibility());
		assertTrue(updated.getText().length() > 0);
	}

	/**
	 * NATIVE graphics mode makes decoded bitmaps hold real pixels that getPixel can compare.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void coversShowTheirPictureOrTheDefaultOne() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		ImageView cover = new ImageView(org.robolectric.RuntimeEnvironment.getApplication());
		// An empty URL puts the default picture in place at once, so its pixel is read without
		// waiting.
		ImageLoaderUtil.getInstance().displayBigImage("", cover);
		Bitmap empty = ((BitmapDrawable) cover.getDrawable()).getBitmap();
		assertEquals(0xFF9E9E9E, empty.getPixel(1, 1));
		// A real URL loads in the background, so the check waits until the drawable is a bitmap
		// carrying the downloaded picture's pixel.
		ImageLoaderUtil.getInstance().displayBigImage("http://api.videoservice.example/pic/cover_red.png", cover);
		waitFor(() -> cover.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(1, 1) == 0xFFC62828);
	}
}
