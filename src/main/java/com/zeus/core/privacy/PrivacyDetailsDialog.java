/*
 * A dialog that shows one web page in a WebView, under a title bar with a close icon. Its layout
 * and view ids are looked up by resource name in the host app's package, so those resources must
 * exist under these exact names. Callers construct it, call loadUrl, then show it, and
 * onContentChanged sizes the window from the display metrics.
 */
package com.zeus.core.privacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.ui.dialog.BaseDialog;

public class PrivacyDetailsDialog extends BaseDialog {

    /**
     * Assigned once in the constructor; loadUrl still checks it for null before use.
     */
    private WebView webView;

    /**
     * Defaults to a cancelable dialog; PrivacyPolicyDialog and PrivacyPolicyManager both construct
     * it this way. The sizing follows the screen orientation (mLandscape).
     */
    public PrivacyDetailsDialog(Context context) {
        this(context, true);
    }

    public PrivacyDetailsDialog(Context context, boolean cancelable) {
        super(context, cancelable);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Every lookup here goes through getIdentifier with the app's package name, so a renamed
        // or missing resource fails only at runtime, not at compile time.
        LinearLayout rootView = (LinearLayout) inflater.inflate(mContext.getResources()
                .getIdentifier("zeus_dialog_privacy_policy_details", "layout", mContext.getPackageName()), null, false);
        setContentView(rootView);
        TextView title = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_privacy_policy_details_title", "id", mContext.getPackageName()));
        title.setText("详情");

        ImageView imgClose = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_privacy_policy_details_close", "id", mContext.getPackageName()));
        // The close icon only dismisses the dialog; nothing else is notified.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView = rootView.findViewById(mContext.getResources()
                .getIdentifier("zeus_privacy_policy_details_web", "id", mContext.getPackageName()));
        // The page runs with JavaScript, saved passwords, file and content access and geolocation
        // all off; the two file-URL access setters only exist from API 16, hence the version
        // check.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        webView.getSettings().setGeolocationEnabled(false);
        webView.getSettings().setAllowContentAccess(false);
        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to an external browser; the overrides themselves only call super.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
            }
        });
    }

    /**
     * A null or empty url is ignored and the WebView keeps whatever it last loaded; returning this
     * lets callers write loadUrl(url).show().
     */
    public PrivacyDetailsDialog loadUrl(String url) {
        if (null != webView && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return this;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window wnd = getWindow();
        if (null != wnd) {
            WindowManager.LayoutParams lp = wnd.getAttributes();
            // Landscape uses 80% of the screen height with a 3:2 width, for example 1080 high
            // gives 864 by 1296. Portrait uses 95% of the width with height 1.2 times it, for
            // example 1080 wide gives 1026 by 1231 after integer truncation.
            if (mLandscape) {
                lp.height = (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.8);
                lp.width = 9 * lp.height / 6;
            } else {
                lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.95);
                lp.height = lp.width * 6 / 5;
            }
            wnd.setAttributes(lp);
        }
    }
}
