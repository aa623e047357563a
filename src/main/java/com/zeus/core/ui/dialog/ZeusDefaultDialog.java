/*
 * A modal dialog assembled by its Builder. The Builder collects texts, a URL, button listeners and
 * flags, and build() passes itself to the private constructor. The constructor copies every value,
 * inflates the zeus_dialog_default layout, sizes it from the screen orientation and then calls
 * initView. initView fills each optional part (title, message, web page, confirm and cancel
 * buttons, close icon), hides any part whose value is empty and wires clicks to the stored
 * listeners. The layout and view ids are looked up by name at run time against the context's
 * package, so they must exist there.
 */
package com.zeus.core.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

public class ZeusDefaultDialog extends BaseDialog {

    private CharSequence title;
    private CharSequence message;
    private String url;
    private CharSequence confirmButtonText;
    /**
     * When false, clicking confirm only runs the listener and leaves the dialog showing.
     */
    private boolean confirmButtonDismissDialog;
    private CharSequence cancelButtonText;
    private OnClickListener confirmClickListener;
    private OnClickListener cancelClickListener;
    private OnClickListener closeClickListener;
    /**
     * Controls the close icon alone; the icon can show with no close listener set, and clicking it
     * still dismisses the dialog.
     */
    private boolean isShowClose;

    private ZeusDefaultDialog(Context context, Builder builder) {
        // cancelable is handed to BaseDialog; it stays false unless the Builder's
        // setCancelable(true) was called.
        super(context, builder.cancelable);
        this.title = builder.title;
        this.message = builder.message;
        this.url = builder.url;
        this.confirmButtonText = builder.confirmButtonText;
        this.confirmButtonDismissDialog = builder.confirmButtonDismissDialog;
        this.cancelButtonText = builder.cancelButtonText;
        this.confirmClickListener = builder.confirmClickListener;
        this.cancelClickListener = builder.cancelClickListener;
        this.closeClickListener = builder.closeClickListener;
        this.isShowClose = builder.isShowClose;
        // Resolved by name through getIdentifier against the context's package rather than through
        // a generated resource constant; getIdentifier returns 0 when no such name exists.
        int resId = context.getResources().getIdentifier("zeus_dialog_default", "layout", context.getPackageName());
        View view = View.inflate(context, resId, null);
        int width;
        int height;
        // mLandscape comes from BaseDialog. Landscape sizes from 80% of screen height with a
        // 23:21 width ratio; portrait from 90% of width with a 20:21 ratio, e.g. 1000px wide gives
        // 900x945.
        if (this.mLandscape) {
            // Example: a landscape screen 1080px high gives height 864 and width 864*23/21 = 946
            // after integer division.
            height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8);
            width = height * 23 / 21;
        } else {
            width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            height = width * 21 / 20;
        }
        addContentView(view, new ViewGroup.LayoutParams(width, height));
        // initView must run after addContentView, because its findViewById calls only find views
        // once the layout is attached to the dialog.
        initView(context);
        // The window is set to wrap the fixed-size content view added above and is centred on
        // screen.
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (null != lp) {
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                window.setAttributes(lp);
            }
        }
    }

    /**
     * Each view is found by name and filled from the copied fields; TextUtils.isEmpty treats null
     * and "" alike, so an unset text hides its view.
     */
    private void initView(Context context) {
        TextView vTitle = findViewById(context.getResources().getIdentifier("zeus_dialog_default_title", "id", context.getPackageName()));
        if (TextUtils.isEmpty(this.title)) {
            vTitle.setVisibility(View.GONE);
        } else {
            vTitle.setVisibility(View.VISIBLE);
            vTitle.setText(this.title);
        }

        TextView vContent = findViewById(context.getResources().getIdentifier("zeus_dialog_default_content", "id", context.getPackageName()));
        if (TextUtils.isEmpty(this.message)) {
            vContent.setVisibility(View.GONE);
        } else {
            vContent.setVisibility(View.VISIBLE);
            vContent.setText(this.message);
        }

        WebView vWebView = findViewById(context.getResources().getIdentifier("zeus_dialog_default_web", "id", context.getPackageName()));
        // The WebView is configured even when no URL is given and it stays hidden.
        WebSettings webSettings = vWebView.getSettings();
        // JavaScript is on for the loaded page, while password saving, file access, content-URI
        // access and geolocation are switched off below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        // These two settings exist only from API 16, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        vWebView.setWebViewClient(new WebViewClient());
        vWebView.setWebChromeClient(new WebChromeClient());
        if (TextUtils.isEmpty(this.url)) {
            vWebView.setVisibility(View.GONE);
        } else {
            vWebView.setVisibility(View.VISIBLE);
            vWebView.loadUrl(this.url);
        }

        TextView vConfirm = findViewById(context.getResources().getIdentifier("zeus_dialog_default_btn_confirm", "id", context.getPackageName()));
        if (TextUtils.isEmpty(this.confirmButtonText)) {
            vConfirm.setVisibility(View.GONE);
        } else {
            vConfirm.setVisibility(View.VISIBLE);
            vConfirm.setText(this.confirmButtonText);
        }
        // The listener is attached even when the button is GONE; a GONE view receives no clicks,
        // so it only fires once confirm text was set.
        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != confirmClickListener) {
                    // The listener runs first with BUTTON_POSITIVE, while the dialog is still
                    // showing; whether the dialog then closes depends on
                    // confirmButtonDismissDialog.
                    confirmClickListener.onClick(ZeusDefaultDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                if (confirmButtonDismissDialog) {
                    ZeusDefaultDialog.this.dismiss();
                    ZeusDefaultDialog.this.cancel();
                }
            }
        });

        TextView vCancel = findViewById(context.getResources().getIdentifier("zeus_dialog_default_btn_cancel", "id", context.getPackageName()));
        if (TextUtils.isEmpty(this.cancelButtonText)) {
            vCancel.setVisibility(View.GONE);
        } else {
            vCancel.setVisibility(View.VISIBLE);
            vCancel.setText(this.cancelButtonText);
        }
        // Unlike confirm, cancel always dismisses after its listener runs, whatever flags were
        // set.
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != cancelClickListener) {
                    cancelClickListener.onClick(ZeusDefaultDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                ZeusDefaultDialog.this.dismiss();
                ZeusDefaultDialog.this.cancel();
            }
        });

        ImageView vClose = findViewById(context.getResources().getIdentifier("zeus_dialog_default_close", "id", context.getPackageName()));
        // Visibility comes from isShowClose alone, not from whether a close listener was set.
        vClose.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
        vClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != closeClickListener) {
                    // Close reports BUTTON_NEGATIVE just like cancel, so a listener shared by both
                    // cannot tell them apart by the which argument.
                    closeClickListener.onClick(ZeusDefaultDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                ZeusDefaultDialog.this.dismiss();
                ZeusDefaultDialog.this.cancel();
            }
        });
    }

    /**
     * Collects settings through chained setters. Every field starts at its Java default, so an
     * untouched Builder yields a dialog with all optional parts hidden, no close icon and
     * cancelable false.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private String url;
        private CharSequence confirmButtonText;
        private boolean confirmButtonDismissDialog;
        private CharSequence cancelButtonText;
        private OnClickListener confirmClickListener;
        private OnClickListener cancelClickListener;
        private OnClickListener closeClickListener;
        private boolean cancelable;
        private boolean isShowClose;

        /**
         * The same context is later used both to inflate the layout and to resolve resource names.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Shortcut that makes confirm dismiss the dialog after its listener runs.
         */
        public Builder setConfirmButton(CharSequence text, OnClickListener clickListener) {
            return setConfirmButton(text, true, clickListener);
        }

        /**
         * With dismissAfterClick false, the listener must close the dialog itself if it should go
         * away.
         */
        public Builder setConfirmButton(CharSequence text,
                                        boolean dismissAfterClick,
                                        OnClickListener clickListener) {
            this.confirmButtonText = text;
            this.confirmButtonDismissDialog = dismissAfterClick;
            this.confirmClickListener = clickListener;
            return this;
        }

        /**
         * A null or empty text hides the cancel button even when a listener is given.
         */
        public Builder setCancelButton(CharSequence text, OnClickListener clickListener) {
            this.cancelButtonText = text;
            this.cancelClickListener = clickListener;
            return this;
        }

        /**
         * Only stores the listener; the icon itself appears only after isShowClose(true).
         */
        public Builder setCloseButtonListener(OnClickListener closeClickListener) {
            this.closeClickListener = closeClickListener;
            return this;
        }

        public Builder isShowClose(boolean isShowClose) {
            this.isShowClose = isShowClose;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call constructs a new dialog and inflates the layout again; the listeners held by
         * this Builder are shared by every dialog built from it.
         */
        public ZeusDefaultDialog build() {
            return new ZeusDefaultDialog(this.context, this);
        }
    }
}
