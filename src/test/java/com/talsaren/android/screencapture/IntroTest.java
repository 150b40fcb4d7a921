package com.talsaren.android.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** TUTORIAL opens the intro with five image slides (job 7). */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    @Test
    public void fiveSlidesWithBackAndNextThenHaveFun() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.TutorialButton).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        assertEquals(R.drawable.tutorialpic1, shownPicture(intro));
        click(intro, "NEXT");
        assertEquals(R.drawable.tutorialpic2, shownPicture(intro));
        click(intro, "BACK");
        assertEquals(R.drawable.tutorialpic1, shownPicture(intro));
        for (int slide = 2; slide <= 5; slide++) {
            click(intro, "NEXT");
        }
        assertEquals(R.drawable.tutorialpic5, shownPicture(intro));

        click(intro, "NEXT");
        assertEquals("Have fun!", ShadowToast.getTextOfLatestToast());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aSlideRecreatedByTheSystemKeepsItsPicture() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        ImageSlideFragment slide = new ImageSlideFragment();
        slide.setImageResource(R.drawable.tutorialpic3);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, slide, "slide").commitNow();
        host.recreate();
        Fragment restored = host.get().getSupportFragmentManager().findFragmentByTag("slide");
        assertNotSame(slide, restored);
        assertEquals(R.drawable.tutorialpic3, picture(restored));
    }

    private static void click(IntroActivity intro, String word) {
        ArrayList<View> found = new ArrayList<>();
        intro.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shownPicture(IntroActivity intro) {
        return picture(intro.getSupportFragmentManager().getFragments().get(0));
    }

    private static int picture(Fragment slide) {
        ImageView picture = slide.getView().findViewById(R.id.mainImage);
        return shadowOf(picture.getDrawable()).getCreatedFromResId();
    }
}
