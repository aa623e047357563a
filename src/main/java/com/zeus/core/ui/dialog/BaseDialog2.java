package com.zeus.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;

/**
 * Base of the SDK's dialogs. The boolean argument is whether the dialog may be cancelled;
 * mLandscape follows the screen orientation at creation.
 */
public class BaseDialog2 extends Dialog {

    protected static final String TAG = BaseDialog2.class.getName();

    protected Context mContext;

    protected boolean mLandscape;

    public BaseDialog2(Context context, boolean cancelable) {
        super(context);
        init(context, cancelable);
    }

    public BaseDialog2(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        init(context, cancelable);
    }

    private void init(Context context, boolean cancelable) {
        mContext = context;
        mLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
    }
}
