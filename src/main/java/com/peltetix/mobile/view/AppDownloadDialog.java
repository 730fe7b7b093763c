/*
 * Shows a non-cancelable download progress dialog. The static show stores the click listener,
 * shows the dialog, sizes its window to wrap content and then records the total size. onCreate
 * inflates the layout and finds the views, so setProgress can only run after the dialog has been
 * shown. setProgress turns a current count into a percentage bar plus text. The single cancel
 * button reports ID_CANCEL to the listener and then dismisses the dialog.
 */
package com.peltetix.mobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltetix.hx.R;

/**
 * @describe 升级
 */

public class AppDownloadDialog extends AlertDialog implements View.OnClickListener{
    
    public static final String  TAG = AppDownloadDialog.class.getSimpleName();
    
    public static final int ID_CANCEL = 0;
    public static final int ID_OK     = 1;
    
    private OnClickListener mListener;
    private Button                 mCancelBtn;
    private TextView    mProgressNumber;
    private TextView    mProgressPercent;
    
    private ProgressBar mProgress;
    
    /**
     * Total size that percentages are computed against. It stays 0 until show assigns it, and
     * while it is 0 setProgress reports 0%.
     */
    private long totalProgress = 0 ;

    protected AppDownloadDialog(Context context) {
        super(context);
    }
    
    public AppDownloadDialog(Context context, int theme) {
        super(context, theme);
    }

    public AppDownloadDialog(Context context, boolean cancelable,
            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View view = View.inflate(getContext(), R.layout.dialog_app_down, null);
        
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mProgressNumber = (TextView) view.findViewById(R.id.progress_number);
        mProgressPercent = (TextView) view.findViewById(R.id.progress_percent);
        
        setListeners();
        
        setContentView(view);
        // Runs before show sets totalProgress, so the first text reads 0% and 0/0 until the caller
        // next updates progress.
        setProgress(0);
    }
    
    /**
     * Multiplies before dividing in long arithmetic, so 512 of 2048 gives 100*512/2048 = 25, shown
     * as 25% and 512/2048. The bar's max is fixed at 100, so it takes the percent directly.
     */
    public void setProgress(long curProgress){
        int percent = 0 ;
        if(totalProgress > 0){
            percent = (int) (100*curProgress/totalProgress);
        }
        
        mProgressPercent.setText(percent+"%");
        mProgressNumber.setText(curProgress+"/"+totalProgress);
        
        mProgress.setMax(100);
        mProgress.setProgress(percent);
    }
    
    public static AppDownloadDialog show(Context context, Long fileSize,DialogInterface.OnClickListener dListener) {
        AppDownloadDialog dialog = new AppDownloadDialog(context);
        dialog.setParams(dListener);
        dialog.setCancelable(false);
        dialog.show();
        WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
        // 宽高包裹内容
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(param);

        // Assigned only after show returns, by which time onCreate has already drawn progress with
        // a total of 0.
        dialog.totalProgress = fileSize ;
        
        return dialog;
    }
    
    public void setParams(DialogInterface.OnClickListener dListener) {
        mListener = dListener;
    }
    
    private void setListeners() {
        mCancelBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // With no listener set, a click neither notifies anyone nor dismisses the dialog.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    mListener.onClick(AppDownloadDialog.this, ID_CANCEL);
                    break;
           }
            dismiss();
        }
    }
}
