/*
 * Base for screens that share a title bar, a tips overlay and a loading overlay. onCreateView
 * inflates the subclass layout and binds the optional title and loading views. Only then does it
 * call getExtView, so a subclass can set the title or show loading from there. The title and tips
 * helpers assume their views exist in the layout.
 */
package com.peltetix.mobile.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltetix.hx.R;
import com.peltetix.mobile.view.LoadingView;

public abstract class BaseFragment extends Fragment {
    private RelativeLayout layout_tips_view;
    private TextView tv_tips_view;
    private LoadingView viewLoading;
    protected RelativeLayout view_container;
    private RelativeLayout layout_title;
    private ImageView app_back;
    private TextView app_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(),container,false);
        layout_tips_view = (RelativeLayout) view.findViewById(R.id.layout_tips_view);
        tv_tips_view = (TextView) view.findViewById(R.id.tv_tips_view);
        initTitle(view);
        initLoadView(view);
        getExtView(view);
        return view;
    }

    /**
     * Needs layout_tips_view and tv_tips_view in the layout; onCreateView looks them up without
     * checking whether they exist.
     */
    protected void showTipsLayout(String content){
        tv_tips_view.setText(content);
        layout_tips_view.setVisibility(View.VISIBLE);
    }

    protected void hideTipsLayout(){
        layout_tips_view.setVisibility(View.GONE);
    }

    public abstract int getLayoutId();

    public abstract void getExtView(View view);

    /**
     * Hides the whole container along with the loading view, so the content under it shows again.
     */
    public void hideLoadingTips() {
        if (viewLoading != null) {
            viewLoading.showState(LoadingView.HIDE,null);
            view_container.setVisibility(View.GONE);
        }
    }

    /**
     * The loading view is added only when the layout has view_container, so setLoadingTips and
     * hideLoadingTips do nothing otherwise.
     */
    private void initLoadView(View view){
        view_container = (RelativeLayout) view.findViewById(R.id.view_container);
        if (view_container != null) {
            viewLoading = new LoadingView(getActivity());
            view_container.addView(viewLoading);
        }
    }

    public void setLoadingTips() {
        if (view_container != null) {
            view_container.setVisibility(View.VISIBLE);
            viewLoading.showState(LoadingView.LOADING,null);
        }
    }
    private void initTitle(View view){
        layout_title = (RelativeLayout) view.findViewById(R.id.layout_title);
        if(layout_title!=null){
            app_back = (ImageView) view.findViewById(R.id.app_back);
            app_title = (TextView) view.findViewById(R.id.app_title);
            app_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
    /**
     * app_title is found only when the layout has layout_title, so calling this on a layout
     * without it fails with a NullPointerException.
     */
    public void setAppTitle(String title){
        app_title.setText(title);
    }

    public void setAppTitle(int titleRsv){
        app_title.setText(titleRsv);
    }

    /**
     * Also reveals the back button, which otherwise keeps the visibility the layout gives it.
     */
    public void setBackAppTitle(String title){
        app_title.setText(title);
        app_back.setVisibility(View.VISIBLE);
    }

}
