/*
 * Shows a spinning image while work is in progress: onCreate builds the view and an endless
 * rotation, which the show listener starts and the dismiss listener stops. The dialog uses the
 * transparent theme, looked up by name.
 */
package com.zeus.core.cash.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zeus.core.ui.dialog.BaseDialog;
import com.zeus.core.utils.LogUtils;

/**
 * 加载对话框
 */
public class LoadingDialog extends BaseDialog {
    private static final String TAG = LoadingDialog.class.getName();
    /**
     * 加载提示图片（圆圈）
     */
    private ImageView spinnerImage;
    /**
     * 旋转转动画
     */
    private Animation spinAnimation;

    public LoadingDialog(Context context) {
        super(context, context.getResources().getIdentifier("ZeusTransparentTheme", "style", context.getPackageName()), false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = LayoutInflater.from(mContext).inflate(mContext.getResources()
                .getIdentifier("zeus_dialog_cash_loading", "layout", mContext.getPackageName()), null, false);
        setContentView(contentView);

        spinnerImage = findViewById(mContext.getResources().getIdentifier("zeus_dialog_cash_loading_img", "id", mContext.getPackageName()));

        // Rotates from 0 to 360 degrees around the image centre (0.5f of its own width and
        // height), one full turn every 1000 ms at constant speed, restarting without end.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(1000);
        spinAnimation.setInterpolator(new LinearInterpolator());

        // Dialog keeps one show listener and one dismiss listener, so setting either from outside
        // after onCreate would replace these and the spinner would no longer be started or
        // cleared. onCreate runs inside the first show(), before the show callback fires, so the
        // first show already starts the spin.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtils.d(TAG, "[loading show] ");
                spinnerImage.startAnimation(spinAnimation);
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtils.d(TAG, "[loading dismiss] ");
                // Clearing on dismiss keeps the infinite animation from outliving the visible
                // dialog; the next show restarts it from 0 degrees.
                spinnerImage.clearAnimation();
            }
        });
    }
}
