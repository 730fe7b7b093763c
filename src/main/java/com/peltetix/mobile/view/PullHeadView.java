/*
 * Header for a pull-to-refresh list that shows one of three states (pull, release or refreshing),
 * plus a collapsed state that shrinks its container to zero height. The pull and refreshing states
 * also show a time label read from shared preferences. updateTimeLabel writes the current time
 * there, so the label shows the last stored refresh rather than the moment it is drawn. The labels
 * for each state are loaded once in initView, which every constructor calls.
 */
package com.peltetix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltetix.hx.R;

import java.util.Date;

public class PullHeadView extends LinearLayout {

    private LinearLayout layoutWhole;

    private ProgressBar pbRefreshing;

    private ImageView ivArrow;

    private TextView tvRefreshText;

    private TextView tvRefreshTime;

    private TextView tvLine;

    /**
     * Serves as both the preferences file name and the key within it.
     */
    private final String SP_NAME = "pull_list_update_time";

    private Context context;

    private String szRefreshing;

    private String szPullRefresh;

    private String szReleaseRefresh;

    public PullHeadView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PullHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PullHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private String getTimeLabel() {
        String result = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(
                SP_NAME, "");
        // When nothing is stored yet, formats the current time instead, so a first pull shows now
        // as the update time.
        if (result == null || result.equals("")) {
            result = context.getString(R.string.string_update_time, new Date());
        }
        return result;
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.pull_list_item_head,
                this, true);
        layoutWhole = (LinearLayout) findViewById(R.id.layout_whole);
        pbRefreshing = (ProgressBar) findViewById(R.id.pb_refresh);
        ivArrow = (ImageView) findViewById(R.id.imageview_refresh);
        tvRefreshText = (TextView) findViewById(R.id.tv_pull_to_refresh_text);
        tvRefreshTime = (TextView) findViewById(R.id.tv_pull_to_refresh_time);
        tvLine = (TextView) findViewById(R.id.textview_pulllist_line);

        szRefreshing = context.getString(R.string.string_refreshing);
        szPullRefresh = context.getString(R.string.pull_to_refresh_pull_label);
        szReleaseRefresh = context.getString(R.string.release_to_refresh_pull_label);
    }

    /**
     * Exposes the arrow view so callers can change it directly.
     */
    public ImageView getIvArrow() {
        return ivArrow;
    }

    public void showGoneState() {
        ViewGroup.LayoutParams layoutParams = layoutWhole.getLayoutParams();
        // Collapses by height rather than visibility; nothing in this class restores the height,
        // so callers resize it when showing it again.
        layoutParams.height = 0;
        layoutWhole.setLayoutParams(layoutParams);
    }

    public void showPullState() {
        ivArrow.setVisibility(View.VISIBLE);
        pbRefreshing.setVisibility(View.GONE);
        tvRefreshText.setText(szPullRefresh);
        tvRefreshTime.setText(getTimeLabel());
    }

    public void showRefreshingState() {
        ivArrow.setVisibility(View.GONE);
        pbRefreshing.setVisibility(View.VISIBLE);
        tvRefreshText.setText(szRefreshing);
        tvRefreshTime.setText(getTimeLabel());
    }

    /**
     * Does not refresh the time text, so it keeps whatever the previous state showed.
     */
    public void showReleaseState() {
        ivArrow.setVisibility(View.VISIBLE);
        pbRefreshing.setVisibility(View.GONE);
        tvRefreshText.setText(szReleaseRefresh);
    }

    /**
     * Formats the current Date through the same string resource that getTimeLabel falls back to.
     */
    public void updateTimeLabel() {
        String refreshTime = context.getString(R.string.string_update_time,
                new Date());
        // commit() writes synchronously, so the next getTimeLabel call reads this label.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(SP_NAME, refreshTime).commit();
    }
}
