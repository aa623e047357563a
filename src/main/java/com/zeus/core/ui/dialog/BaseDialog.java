package com.zeus.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Window;

/**
 * Base of the SDK's dialogs. The boolean argument is whether the dialog may be cancelled;
 * mLandscape follows the screen orientation at creation.
 */
public class BaseDialog extends Dialog {

    protected static final String TAG = BaseDialog.class.getName();

    protected Context mContext;

    protected boolean mLandscape;

    public BaseDialog(Context context, boolean cancelable) {
        super(context);
        init(context, cancelable);
    }

    public BaseDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        init(context, cancelable);
    }

    private void init(Context context, boolean cancelable) {
        mContext = context;
        // Read once. A later rotation does not update it.
        mLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // This must run before any content is set, which is why it sits in the constructor path,
        // ahead of any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
    }
}
