/*
 * Plays a one-second themed image animation and then closes itself. onCreate picks the background
 * and the animated drawable from the stored "night_or_day" preference, which counts as false when
 * unset. It then starts a translate animation whose end callback calls finish(), so the screen
 * leaves on its own without any user action.
 */
package com.zalsaro.activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.PrefHelper;

public class QuestionAnimActivity extends CommonActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_question_anim;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View backgroundImg = findViewById(R.id.anim_background_img);
        ImageView animImg = (ImageView) findViewById(R.id.anim_img_night_day);
        //根据背景夜间模式/日间模式切换背景和动画
        boolean isNight = PrefHelper.getBoolean("night_or_day", false);
        if (isNight) {
            backgroundImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.day_background));
            animImg.setImageResource(R.drawable.day_anim_img);
        } else {
            backgroundImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.night_background));
            animImg.setImageResource(R.drawable.night_anim_img);
        }
        //上下的动画
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(1000);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Closing here ties the screen's lifetime to the 1000 ms animation.
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animImg.startAnimation(anim);
    }
}
