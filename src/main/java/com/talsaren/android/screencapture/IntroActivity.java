/*
 * Full-screen, immersive activity built on a_2 that hands it five ImageSlideFragment instances,
 * each with its own tutorial drawable, in display order. A callback passed through c() sets each
 * view it receives to an alpha equal to the progress value. The d override shows a short toast
 * after calling the superclass.
 */
package com.talsaren.android.screencapture;

import agency.tango.materialintroscreen.a_2;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class IntroActivity extends a_2{

    @Override
    public void d() {
        super.d();
        Toast.makeText(this, "Have fun!", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, so the request comes before any content is attached to
        // the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY with HIDE_NAVIGATION keeps the navigation bar hidden; a swipe shows it
        // only for a moment.
        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        a(true);
        c().a(new agency.tango.materialintroscreen.b.a_2() {
            @Override
            public void a(View view, float progress) {
                // Alpha follows progress directly. For example, 0.5 draws the view half
                // transparent.
                view.setAlpha(progress);
            }

            });
        // Slides are passed in this order, one through five.
        ImageSlideFragment fragment1 = new ImageSlideFragment();
        fragment1.setImageResource(R.drawable.tutorialpic1);
        a(fragment1);


        ImageSlideFragment fragment2 = new ImageSlideFragment();
        fragment2.setImageResource(R.drawable.tutorialpic2);
        a(fragment2);


        ImageSlideFragment fragment3 = new ImageSlideFragment();
        fragment3.setImageResource(R.drawable.tutorialpic3);
        a(fragment3);


        ImageSlideFragment fragment4 = new ImageSlideFragment();
        fragment4.setImageResource(R.drawable.tutorialpic4);
        a(fragment4);


        ImageSlideFragment fragment5 = new ImageSlideFragment();
        fragment5.setImageResource(R.drawable.tutorialpic5);
        a(fragment5);
    }

}
