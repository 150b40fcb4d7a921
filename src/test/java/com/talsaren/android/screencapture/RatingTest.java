package com.talsaren.android.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The rating image, the Rating screen and its result (job 6). */
@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private MainActivity activity;
    private ShadowActivity.IntentForResult request;
    private Rating rating;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.rating_Button).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        rating = Robolectric.buildActivity(Rating.class, request.intent).setup().get();
    }

    @Test
    public void ratedHidesTheImageAndAddsHundredMinutes() {
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        rating.findViewById(R.id.submitRating).performClick();
        assertTrue(rating.isFinishing());
        returnResult();

        assertEquals(View.GONE, activity.findViewById(R.id.rating_Button).getVisibility());
        assertEquals("105:00", countdown(activity));
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.rating_Button).getVisibility());
        assertEquals("105:00", countdown(again));
    }

    @Test
    public void leavingWithoutStarsAddsNothing() {
        rating.findViewById(R.id.submitRating).performClick();
        assertFalse(rating.isFinishing());
        rating.onBackPressed();
        returnResult();

        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rating_Button).getVisibility());
        assertEquals("05:00", countdown(activity));
    }

    private void returnResult() {
        ShadowActivity shadowRating = shadowOf(rating);
        shadowOf(activity).receiveResult(request.intent, shadowRating.getResultCode(), shadowRating.getResultIntent());
    }

    private static String countdown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.countdown_text)).getText().toString();
    }
}
