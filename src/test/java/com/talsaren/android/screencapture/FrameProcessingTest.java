package com.talsaren.android.screencapture;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** A captured frame through processFrame: table edges and balls (job 9). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h900dp-mdpi")
public class FrameProcessingTest {
    private static final int LEFT = 71, TOP = 86, RIGHT = 1527, BOTTOM = 813;
    private static final int[][] BALLS = {{700, 500}, {1000, 600}, {1200, 400}};

    @Test
    public void findsTheTableAndTheBallsThenTheTouchedOne() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.processFrame(frame(LEFT, TOP, RIGHT, BOTTOM));

        assertEquals(Arrays.toString(new float[] {LEFT, RIGHT, TOP, BOTTOM}), Arrays.toString(new float[] {
                MainActivity.cornerX[3], MainActivity.cornerX[1], MainActivity.cornerY[2], MainActivity.cornerY[0]}));
        Mat circles = MainActivity.latestCircles;
        assertEquals(BALLS.length, circles.cols());
        for (int[] ball : BALLS) {
            assertEquals(1, found(circles, ball));
        }

        FloatingWindow.touchX = 990;
        FloatingWindow.touchY = 580;
        int[] picked = new AimOverlayView(activity).getClosestBall();
        assertEquals(1000, picked[0], 2);
        assertEquals(600, picked[1], 2);
    }

    @Test
    public void aTableWithTheWrongShapeIsRejectedAndTheBallsAreStillFound() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // 1100 x 600 px fails the 2:1 check
        activity.processFrame(frame(250, 150, 1350, 750));

        assertEquals("[0.0, 0.0, 0.0, 0.0][0.0, 0.0, 0.0, 0.0]",
                Arrays.toString(MainActivity.cornerX) + Arrays.toString(MainActivity.cornerY));
        for (int[] ball : BALLS) {
            assertEquals(1, found(MainActivity.latestCircles, ball));
        }
    }

    /** How many detected circles lie within 2 px of the point, with a radius near 20. */
    private static int found(Mat circles, int[] point) {
        int count = 0;
        for (int i = 0; i < circles.cols(); i++) {
            double[] circle = circles.get(0, i);
            if (Math.hypot(circle[0] - point[0], circle[1] - point[1]) <= 2 && Math.abs(circle[2] - 20) <= 2) {
                count++;
            }
        }
        return count;
    }

    /** A 1600x900 screen: dark surround, brown cushion around the green felt, white balls. */
    private static Bitmap frame(int left, int top, int right, int bottom) {
        int[] pixels = new int[1600 * 900];
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 1600; x++) {
                int color = Color.rgb(10, 10, 10);
                if (x >= left - 40 && x <= right + 40 && y >= top - 40 && y <= bottom + 40) {
                    color = Color.rgb(110, 70, 30);
                }
                if (x >= left && x <= right && y >= top && y <= bottom) {
                    color = Color.rgb(20, 90, 40);
                }
                for (int[] ball : BALLS) {
                    if (Math.hypot(x - ball[0], y - ball[1]) <= 20) {
                        color = Color.WHITE;
                    }
                }
                pixels[y * 1600 + x] = color;
            }
        }
        Bitmap frame = Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888);
        frame.setPixels(pixels, 0, 1600, 0, 0, 1600, 900);
        return frame;
    }
}
