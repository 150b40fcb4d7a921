package com.talsaren.android.screencapture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The overlay service FloatingWindow and the aim drawing of AimOverlayView (jobs 10, 11). */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private final List<Integer> toMainScreen = new ArrayList<>();
    private ServiceController<FloatingWindow> controller;
    private FloatingWindow service;

    @Before
    public void setUp() {
        Robolectric.setupActivity(MainActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatingWindow.class);
        intent.putExtra("MESSENGER", new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                toMainScreen.add(message.arg1);
            }
        }));
        controller = Robolectric.buildService(FloatingWindow.class, intent).create().startCommand(0, 1);
        service = controller.get();
        // the table spans x 100..900 and y 100..500
        MainActivity.cornerX = new float[] {0, 900, 0, 100};
        MainActivity.cornerY = new float[] {500, 0, 100, 0};
    }

    @Test
    public void clockShowsTheMainScreensTimeAndFlashesUnderFiveMinutes() throws Exception {
        TextView clock = (TextView) service.controlLayout.getChildAt(0);
        sendClock(12, 5);
        assertEquals("12:05", clock.getText().toString());
        assertEquals(Color.WHITE, clock.getCurrentTextColor());

        sendClock(4, 31);
        assertEquals("04:31", clock.getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) clock.getBackground()).getColor());
        sendClock(4, 30);
        assertEquals(Color.WHITE, ((ColorDrawable) clock.getBackground()).getColor());
        assertEquals(Color.RED, clock.getCurrentTextColor());
    }

    @Test
    public void selectThenTouchPicksTheNearestBallOnTheTable() {
        Mat circles = new Mat(1, 3, CvType.CV_32FC3);
        circles.put(0, 0, 300, 300, 20, 600, 400, 20, 950, 300, 20);
        MainActivity.latestCircles = circles;

        assertTrue(passesTouches(service.ballPicker));
        service.selectToggle.performClick();
        assertFalse(passesTouches(service.ballPicker));
        touch(service.ballPicker, MotionEvent.ACTION_DOWN, 940, 310);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(passesTouches(service.ballPicker));
        assertEquals(Arrays.asList(1, 0), toMainScreen);
        assertArrayEquals(new int[] {600, 400}, service.ballPicker.closestBall);
    }

    @Test
    public void hideShowAndDragTheCursor() {
        View hide = service.controlLayout.getChildAt(1);
        assertEquals(View.INVISIBLE, service.cursorLayout.getVisibility());
        hide.performClick();
        assertEquals(View.VISIBLE, service.cursorLayout.getVisibility());

        touch(service.cursorLayout, MotionEvent.ACTION_DOWN, 10, 10);
        touch(service.cursorLayout, MotionEvent.ACTION_MOVE, 60, 40);
        assertEquals(50, FloatingWindow.cursorX);
        assertEquals(30, FloatingWindow.cursorY);

        hide.performClick();
        assertEquals(View.INVISIBLE, service.cursorLayout.getVisibility());
        assertTrue(MainActivity.pendingFlag);
    }

    @Test
    public void destroyRemovesTheWindows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = Arrays.<View>asList(service.ballPicker, service.controlLayout, service.cursorLayout);
        assertTrue(windowManager.getViews().containsAll(windows));
        controller.destroy();
        assertTrue(Collections.disjoint(windows, windowManager.getViews()));
    }

    @Test
    public void aimRunsFromThePickedBallToTheCushionAndBounces() {
        AimOverlayView aim = service.ballPicker;
        aim.layout(0, 0, 1000, 600);
        aim.closestBall = new int[] {300, 300};
        FloatingWindow.cursorX = 0;
        FloatingWindow.cursorY = 100;
        MainActivity.overlayActiveFlag = false;
        MainActivity.pendingFlag = false;

        RecordingCanvas canvas = new RecordingCanvas();
        aim.onDraw(canvas);
        assertEquals(2, canvas.lines.size());
        assertArrayEquals(new float[] {300, 300, 660, 480}, canvas.lines.get(0), 0);
        assertArrayEquals(new float[] {660, 480, 880, 370}, canvas.lines.get(1), 0);
        assertEquals(1, canvas.paths);

        MainActivity.pendingFlag = true;
        canvas = new RecordingCanvas();
        aim.onDraw(canvas);
        assertEquals(0, canvas.lines.size() + canvas.paths);
    }

    @Test
    public void aDirectionEqualToTheStartStillReachesTheCushionAhead() {
        // straight down from (300, 300): the cushion line at y 480 is hit, then y is reflected
        assertArrayEquals(new int[] {300, 300, 300, 480, 0, -300, 300, 540},
                service.ballPicker.computeBouncePoints(300, 300, 0, 300));
    }

    private static boolean passesTouches(View window) {
        return (((WindowManager.LayoutParams) window.getLayoutParams()).flags
                & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    private void sendClock(int minutes, int seconds) throws Exception {
        Message message = Message.obtain();
        message.arg1 = minutes;
        message.arg2 = seconds;
        new Messenger(service.onBind(null)).send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static class RecordingCanvas extends Canvas {
        final List<float[]> lines = new ArrayList<>();
        int paths;

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[] {startX, startY, stopX, stopY});
        }

        @Override
        public void drawPath(Path path, Paint paint) {
            paths++;
        }
    }
}
