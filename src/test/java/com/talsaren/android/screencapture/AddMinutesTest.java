package com.talsaren.android.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** +10MIN through the own ad screen, and the rewarded-ad callbacks (jobs 4, 5). */
@RunWith(RobolectricTestRunner.class)
public class AddMinutesTest {
    private MainActivity activity;
    private Button addMinutes;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        addMinutes = activity.findViewById(R.id.addminutes);
    }

    @Test
    public void watchingTheOwnAdToTheEndAddsTenMinutes() {
        ShadowActivity.IntentForResult request = clickAddMinutes();

        ActivityController<OwnAd> ad = Robolectric.buildActivity(OwnAd.class, request.intent).setup();
        ProgressBar progress = ad.get().findViewById(R.id.progressbar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(60, progress.getProgress());
        assertEquals("2", ((TextView) ad.get().findViewById(R.id.progressbarText)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ShadowActivity shadowAd = shadowOf(ad.get());
        assertEquals(187, shadowAd.getResultCode());

        shadowOf(activity).receiveResult(request.intent, shadowAd.getResultCode(), shadowAd.getResultIntent());
        assertEquals("15:00", countdown(activity));
        assertEquals("15:00", countdown(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void aTimerThatSkipsTheLastTickStillCountsTheAdAsWatched() {
        OwnAd ad = Robolectric.buildActivity(OwnAd.class).setup().get();
        ad.countDownTimer.onTick(1990);
        ad.countDownTimer.onFinish();
        assertEquals(187, shadowOf(ad).getResultCode());
    }

    @Test
    public void leavingTheOwnAdEarlyAddsNothing() {
        ShadowActivity.IntentForResult request = clickAddMinutes();
        addMinutes.performClick();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(activity).receiveResult(request.intent, 0, null);
        assertEquals("Don`t skip the Ad", ShadowToast.getTextOfLatestToast());
        assertEquals("05:00", countdown(activity));
        clickAddMinutes();
    }

    @Test
    public void rewardedAdCallbacks() {
        activity.r();
        assertEquals("+30MIN", addMinutes.getText().toString());
        activity.onRewarded(null);
        assertEquals("35:00", countdown(activity));
        activity.u();
        assertEquals("+10MIN", addMinutes.getText().toString());
    }

    private ShadowActivity.IntentForResult clickAddMinutes() {
        addMinutes.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OwnAd.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(200, request.requestCode);
        return request;
    }

    private static String countdown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.countdown_text)).getText().toString();
    }
}
