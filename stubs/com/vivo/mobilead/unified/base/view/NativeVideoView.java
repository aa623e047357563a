// Stand-in for the vivo ad SDK (com.vivo.mobilead.unified.base.view.NativeVideoView): a plain
// view that layouts can declare; it keeps its media listener and plays nothing.
package com.vivo.mobilead.unified.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.mobilead.unified.base.callback.MediaListener;

public class NativeVideoView extends View {

    private MediaListener mediaListener;

    public NativeVideoView(Context context) {
        super(context);
    }

    public NativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaListener(MediaListener listener) {
        this.mediaListener = listener;
    }
}
