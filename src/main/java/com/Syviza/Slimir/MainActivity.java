/*
 * Shows a splash screen that leads to Login_Activity, either when the user taps the background or
 * when the logo's fade-in ends. onCreate wires up the tap and then starts the animation; if
 * setting up the animation throws, jumpMain opens the login screen instead.
 */
package com.Syviza.Slimir;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class MainActivity extends Activity {
    private ImageView startImage;
    private Button StartLogo;
    private AnimationSet animation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        RelativeLayout background = (RelativeLayout) findViewById(R.id.startTouch);
        // A tap skips the wait. finish() keeps Back from returning to the splash screen.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Login_Activity.class));
                finish();
            }
        });

        try {
            StartAnimation();
        } catch (Exception e) {
            jumpMain();
        }

    }

    /**
     * The logo is hidden and then shown again under a 100 ms fade from alpha 0 to 1 with
     * deceleration. AnimationSet(false) lets the fade keep its own interpolator. The end listener
     * opens the login screen and finishes this one.
     */
    public void StartAnimation() {
        StartLogo = (Button) findViewById(R.id.startLogo);
        StartLogo.setVisibility(View.GONE);

        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(100);

        animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);

        StartLogo.setVisibility(View.VISIBLE);
        StartLogo.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(MainActivity.this, Login_Activity.class);
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();
            }
        });
    }

    /**
     * Unlike the other two routes to login, this one does not call finish(), so the splash screen
     * stays on the back stack.
     */
    private void jumpMain() {
        Intent intent = new Intent(MainActivity.this, Login_Activity.class);
        MainActivity.this.startActivity(intent);
    }

}
