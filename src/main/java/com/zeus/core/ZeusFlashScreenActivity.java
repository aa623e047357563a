/*
 * Shows a splash screen at startup. onCreate loads a layout found by name at run time and then
 * sets up a fade on an image in that layout. The image goes from transparent to opaque over three
 * seconds. When the fade ends, the activity starts the game activity, whose class is loaded by
 * name, and then closes itself.
 */
package com.zeus.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class ZeusFlashScreenActivity extends Activity {

    private static final String TAG = ZeusFlashScreenActivity.class.getName();

    private void appendAnimation() {
        // The image fades from alpha 0 to 1. With a repeat count of 0 the fade plays once, so the
        // REVERSE repeat mode never takes effect.
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // 设置动画模式
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        // 设置动画出现次数
        alphaAnimation.setRepeatCount(0);
        // 设置动画时长
        alphaAnimation.setDuration(3000);
        // 播放动画
        int id = getResources().getIdentifier("zeus_core_flash_screen_img", "id", getPackageName());
        // The view id is found by resource name in the app's own package, so the layout set in
        // onCreate must contain a view with this name.
        ImageView animationImageView = findViewById(id);

        // setAnimation only attaches the fade to the view; the fade starts when the view is next
        // drawn.
        animationImageView.setAnimation(alphaAnimation);
        // 设置动画事件
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs once, when the single three-second fade ends, and hands control to the
                // game.
                startGameActivity();
            }
        });
    }

    private void startGameActivity() {
        try {
            // The game activity is loaded by name, so no compile-time reference to its class is
            // needed. If the class cannot be found, the exception is printed and the splash screen
            // stays on display.
            Class<?> activityClass = Class.forName("com.qk.game.MainActivity");
            Intent intent = new Intent(ZeusFlashScreenActivity.this, activityClass);
            startActivity(intent);
            // finish removes the splash from the back stack, so pressing Back in the game does not
            // return to it.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getResources().getIdentifier("zeus_core_flash_screen", "layout", getPackageName());
        setContentView(layoutId);
        // This must come after setContentView, because the image view is looked up in the layout
        // that call loads.
        appendAnimation();
    }

}
