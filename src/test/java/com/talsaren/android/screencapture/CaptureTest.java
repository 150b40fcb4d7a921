package com.talsaren.android.screencapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Capture toggle, countdown and the overlay service joined to the main screen (jobs 2, 3, 10). */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    private MainActivity activity;
    private ToggleButton toggle;
    private Application application;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(MainActivity.class);
        toggle = activity.findViewById(R.id.toggleButton);
    }

    @Test
    public void withoutOverlayPermissionTheDialogLeadsToSettings() {
        toggle.performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Need Permission", shadowOf(dialog).getTitle().toString());
        assertFalse(toggle.isChecked());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void refusedCaptureStopsTheCountdown() {
        ShadowSettings.setCanDrawOverlays(true);
        toggle.performClick();
        assertEquals("Start the pool game now!", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idleFor(Duration.ofSeconds(3));

        assertEquals("Screen Cast Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(toggle.isChecked());
        assertEquals("05:00", countdown());
    }

    @Test
    public void grantedCaptureRunsTheOverlayServiceUntilToggledOff() {
        FloatingWindow service = startCapture();
        idleFor(Duration.ofSeconds(2));
        assertEquals("04:58", countdown());
        assertEquals("04:58", clock(service));

        service.selectToggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.overlayActive);

        toggle.performClick();
        assertEquals(FloatingWindow.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, shadowOf(application).getUnboundServiceConnections().size());
        idleFor(Duration.ofSeconds(3));
        assertEquals("04:58", countdown());
    }

    @Test
    public void countdownEndTearsCaptureDownAndRefusesStart() {
        startCapture();
        idleFor(Duration.ofMinutes(6));

        assertFalse(toggle.isChecked());
        assertEquals("00:00", countdown());
        assertEquals(FloatingWindow.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());

        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("00:00", countdown(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void theAdPausesARunningCaptureAndResumesItAfterwards() {
        startCapture();
        activity.findViewById(R.id.addminutes).performClick();
        assertFalse(toggle.isChecked());
        assertEquals(FloatingWindow.class.getName(), shadowOf(application).getNextStoppedService().getComponent().getClassName());
        ShadowActivity.IntentForResult ad = shadowOf(activity).getNextStartedActivityForResult();
        idleFor(Duration.ofSeconds(3));
        assertEquals("05:00", countdown());

        shadowOf(activity).receiveResult(ad.intent, 187, null);
        assertTrue(toggle.isChecked());
        assertEquals(1000, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        idleFor(Duration.ofSeconds(2));
        assertEquals("14:58", countdown());
    }

    /** Does the system's part: grants the overlay permission and the capture, and runs the service. */
    private FloatingWindow startCapture() {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<FloatingWindow> controller = Robolectric.buildService(FloatingWindow.class).create();
        FloatingWindow service = controller.get();
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FloatingWindow.class), service.onBind(null));
        toggle.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent granted = new Intent();
        granted.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Projection());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, granted);
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(FloatingWindow.class.getName(), started.getComponent().getClassName());
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private String clock(FloatingWindow service) {
        return ((TextView) service.controlLayout.getChildAt(0)).getText().toString();
    }

    private String countdown() {
        return countdown(activity);
    }

    private static String countdown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.countdown_text)).getText().toString();
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The system's capture token, as the permission screen hands it back. */
    private static class Projection extends IMediaProjection.Stub {
        @Override public void start(IMediaProjectionCallback callback) {}
        @Override public void stop() {}
        @Override public boolean canProjectAudio() { return false; }
        @Override public boolean canProjectVideo() { return true; }
        @Override public boolean canProjectSecureVideo() { return false; }
        @Override public int applyVirtualDisplayFlags(int flags) { return flags; }
        @Override public void registerCallback(IMediaProjectionCallback callback) {}
        @Override public void unregisterCallback(IMediaProjectionCallback callback) {}
        @Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
        @Override public int getTaskId() { return -1; }
        @Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {}
        @Override public void setTaskId(int taskId) {}
        @Override public boolean isValid() { return true; }
        @Override public void notifyVirtualDisplayCreated(int displayId) {}
    }
}
