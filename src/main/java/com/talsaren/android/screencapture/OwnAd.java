/*
 * Shows a fullscreen in-house ad image for five seconds with a progress bar and seconds counter.
 * When the countdown finishes it returns result 187 to its caller and closes itself.
 */
package com.talsaren.android.screencapture;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class OwnAd extends AppCompatActivity {
ProgressBar progressBar; CountDownTimer countDownTimer;
    private TextView progressText;
private int tickCount=0;
/**
 * The countdown length, 5000 ms, which lasts five seconds.
 */
private long timeLeftInMilliseconds = 5000; ////5 secs
/**
 * Keeps the initial length fixed while timeLeftInMilliseconds counts down, so the percentage keeps
 * a constant divisor.
 */
private final long durationmillis = timeLeftInMilliseconds;
    public void updateProgressText(){
        // Whole seconds left, truncated, for example 3999 ms shows 3.
        int seconds = (int)timeLeftInMilliseconds/1000;
        progressText.setText(String.valueOf(seconds));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_own_ad);
        ImageView adImage = (ImageView)findViewById(R.id.adImage);
        // With probability one half it replaces the layout's default image with the alternative
        // drawable.
        double starAd = Math.random();
        if(starAd<0.5){
            adImage.setImageDrawable(getDrawable(R.drawable.zombie8bp));
        }
        progressBar = (ProgressBar)findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progressbarText);
        progressBar.setProgress(0);
        countDownTimer = new CountDownTimer(durationmillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                // Each one-second tick adds a fifth of the bar. The third tick sets 3*100/5 = 60.
                int percent = tickCount*100/((((int) durationmillis)/1000));
                        progressBar.setProgress(percent);
                    timeLeftInMilliseconds=millisUntilFinished;
                    updateProgressText();
            }

            @Override
            public void onFinish() {
                    tickCount++;
                    // The bar is filled to 100 whatever the last tick reached.
                    progressBar.setProgress(100);
                updateProgressText();
                    // The countdown has run out, whatever time its last tick left.
                    timeLeftInMilliseconds = 0;
                    Intent intent = new Intent();
                    // 187 means the countdown ran out. Leaving early finishes without this call,
                    // and the caller then sees 0.
                    setResult(timeLeftInMilliseconds<=1000?187:0,intent);

                    finish();


            }
        };
        countDownTimer.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a countdown that is still running from finishing after the activity is
        // gone.
        countDownTimer.cancel();
        super.onDestroy();
    }
    }
