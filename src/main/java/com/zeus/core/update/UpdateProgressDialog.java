/*
 * Full-screen dialog holding one progress bar with a range of 0 to 100, created through its
 * Builder. The layout and bar are looked up by resource name at runtime, so the host package must
 * supply both. setProgress forwards straight to the bar.
 */
package com.zeus.core.update;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.zeus.core.ui.dialog.BaseDialog;

public class UpdateProgressDialog extends BaseDialog {
    private ProgressBar progressBar;

    private UpdateProgressDialog(Context context, Builder builder) {
        super(context, builder.cancelable);
        // getIdentifier returns 0 when no layout of that name exists, and inflating id 0 throws.
        View layout_view = View.inflate(context, context.getResources().getIdentifier("zeus_dialog_update_progress_layout", "layout", context.getPackageName()), null);
        // A factor of 1.0 keeps the full screen size, for example 1080 by 2340 pixels.
        int dialog_width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 1.0);
        int dialog_height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 1.0);
        addContentView(layout_view, new ViewGroup.LayoutParams(dialog_width, dialog_height));
        initView(context);
    }

    private void initView(Context context) {
        // A missing id makes findViewById return null, and setMax then throws.
        progressBar = findViewById(context.getResources().getIdentifier("zeus_dialog_update_progress", "id", context.getPackageName()));
        progressBar.setMax(100);
    }

    /**
     * ProgressBar itself clamps the value to 0 to 100, so 150 shows as full.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults to false when setCancelable is never called.
         */
        private boolean cancelable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        public UpdateProgressDialog build() {
            return new UpdateProgressDialog(context, this);
        }
    }
}
