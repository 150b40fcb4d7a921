package com.talsaren.android.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String GAME = "com.miniclip.eightballpool";

    @Test
    public void firstStartShowsFiveMinutes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("05:00", ((TextView) activity.findViewById(R.id.countdown_text)).getText().toString());
    }

    @Test
    public void poolGameButtonStartsTheInstalledGame() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        ComponentName game = new ComponentName(GAME, GAME + ".Launcher");
        packageManager.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(game, filter);

        activity.findViewById(R.id.eightballpool).performClick();

        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void poolGameButtonWithoutTheGameStartsNothing() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.eightballpool).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
