/*
 * Builds the whole layout in code, with no layout resources: a centred message above a row of two
 * text buttons of equal width. The confirm handler dismisses the dialog before it calls the
 * listener, so the listener runs while the dialog is already closing. With no listener set,
 * confirm acts just like cancel.
 */
package com.zeus.core.dialog.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks whether to leave the game; confirm dismisses the dialog and tells the listener, cancel only
 * dismisses it.
 */
public class ExitConfirmDialog extends Dialog {

    public interface OnExitConfirmListener {
        void onConfirm();
    }

    /**
     * Stays null until setOnExitConfirmListener is called. It is read when the button is clicked,
     * so it can be set after construction.
     */
    private OnExitConfirmListener listener;

    public ExitConfirmDialog(Context context) {
        super(context);
        // Must be called before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20dp in pixels. At density 2.0 this is 40 px, and the bottom edge then gets 20 px.
        int padding = dp(context, 20);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);

        TextView message = new TextView(context);
        message.setText("确定要退出游戏吗？");
        message.setTextColor(Color.BLACK);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 0, 0, padding);
        root.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = createButton(context, "取消", Color.DKGRAY);
        TextView confirm = createButton(context, "确定", Color.rgb(0xFC, 0x93, 0x36));
        // Both buttons have width 0 and weight 1, so each gets half of the row, however long its
        // label is.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every confirm click dismisses the dialog, whether or not a listener is set.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setContentView(root);
    }

    public void setOnExitConfirmListener(OnExitConfirmListener listener) {
        this.listener = listener;
    }

    private static TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        int padding = dp(context, 10);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private static int dp(Context context, int value) {
        // applyDimension returns a float and the cast truncates it. For example, 20dp at density
        // 1.5 gives 30, and 10dp at density 1.33 gives 13 (13.3 cut down).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
