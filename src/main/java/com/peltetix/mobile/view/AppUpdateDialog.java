/*
 * Shows a non-cancelable update prompt with a title, a message and OK and cancel buttons. show
 * stores the message and listener first, because onCreate copies the message into its text view
 * when the dialog is first shown. The title is set only after show, since its view is found in
 * onCreate. Either button reports ID_OK or ID_CANCEL to the listener and then dismisses the
 * dialog, and the window is resized to wrap its content.
 */
package com.peltetix.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.peltetix.hx.R;

/**
 * @describe 升级
 */

public class AppUpdateDialog extends AlertDialog implements View.OnClickListener{
    
    public static final String  TAG = AppUpdateDialog.class.getSimpleName();
    
    public static final int ID_CANCEL = 0;
    public static final int ID_OK     = 1;
    
    private OnClickListener mListener;
    private Button                 mOkBtn;
    private Button                 mCancelBtn;
    
    private TextView mContentView;
    /**
     * Message to display, held here because the views do not exist until onCreate.
     */
    private String   mShowContent;
    
    private TextView  tv_app_update_title;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View view = View.inflate(getContext(), R.layout.dialog_app_update, null);
        mOkBtn = (Button) view.findViewById(R.id.btn_ok);
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        mContentView = (TextView) view.findViewById(R.id.msg_tv);
        
        tv_app_update_title = (TextView) view.findViewById(R.id.app_update_title);
        
        // Null or whitespace-only content leaves the layout's own default text in place.
        if (mShowContent != null && !"".equals(mShowContent.trim())) {
            mContentView.setText(mShowContent);
        }
        
        setListeners();
        
        setContentView(view);
    }
    
    /**
     * 设置升级提示标题
     * 
     *  2 ：强制升级，其他：普通升级
     */
    public void setUpdateTitle(int updateType){
        
        // Type 2 selects the forced-update title; every other value, including 0 or negative ones,
        // gets the normal title.
        if(updateType == 2){
            tv_app_update_title.setText(R.string.msg_force_update_info);
        }else{
            tv_app_update_title.setText(R.string.msg_update_info);
        }
    }
    
    public static AppUpdateDialog show(Context context,int updateType,String content,
            DialogInterface.OnClickListener dListener) {
        AppUpdateDialog dialog = new AppUpdateDialog(context);
        dialog.setParams(content, dListener);
        dialog.setCancelable(false);
        dialog.show();
        
        // Must follow show(), because before onCreate the title view field is still null.
        dialog.setUpdateTitle(updateType);

        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        // 宽高包裹内容
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(param);
        
        return dialog;
    }
    
    /**
     * Only stores the values. Call it before show so onCreate sees the content; a later call
     * changes the listener but not the text already shown.
     */
    public void setParams(String content, DialogInterface.OnClickListener dListener) {
        mShowContent = content;
        mListener = dListener;
    }
    
    private void setListeners() {
        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }
    
    protected AppUpdateDialog(Context context) {
        super(context);
    }

    public AppUpdateDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public AppUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing, and since the dialog is not cancelable it stays
        // open.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    mListener.onClick(AppUpdateDialog.this, ID_OK);
                    break;
                case R.id.btn_cancel:
                    mListener.onClick(AppUpdateDialog.this, ID_CANCEL);
                    break;
           }
            dismiss();
        }
    }
}
