/*
 * Draws, on every frame, a red aim line from the ball nearest the touch point toward the cursor, a
 * second red line after the first cushion bounce, and a dashed continuation past the cushion.
 * getClosestBall reads detected circles from MainActivity.latestCircles and the touch point from
 * FloatingWindow, keeps only circles strictly inside the bounds in MainActivity.cornerX and
 * cornerY, and stores the winner in closestBall, which onDraw uses as its start point.
 * computeBouncePoints finds where a ray meets those bounds and reflects its direction, and onDraw
 * feeds the first result back into it to get the second segment. Index 0 of the corner arrays is
 * read as the largest y, 1 the largest x, 2 the smallest y and 3 the smallest x.
 */
package com.talsaren.android.screencapture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import org.opencv.core.Mat;

public class AimOverlayView extends View {

    /**
     * Size of the view as of its latest draw, written in onDraw; both stay 0 until the first draw.
     */
    public static int viewWidth;
    public static int viewHeight;

    // For finding the path the cue ball will take.
    Path path;

    // Coordinates for the ball closest to the cursor
    // elements 0 and 1 are the x and y cords respectively.
    int[] closestBall = new int[2];

    /**
     * Red 5 px stroke for the two solid segments; its colour and width are reapplied at the start
     * of every draw.
     */
    Paint linePaint = new Paint();
    Rect rect = new Rect();
    /**
     * Black dashed stroke for the continuation past the cushion, configured once in the
     * constructor.
     */
    Paint dashPaint = new Paint();

    public AimOverlayView(Context context) {
        super(context);

        dashPaint.setARGB(255, 0, 0, 0);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(5f);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 5));
    }

    //Calculates three coordinates give x, y magnitude of vector
    public int[] computeBouncePoints(int startX, int startY, int currDirX, int currDirY) {
        int[] points = new int[8];
        float t;
        // Only hits with 0 < t < tMin are kept, so the loop ends on the nearest edge in front of
        // the ray; t counts multiples of the unnormalised direction vector, not pixels.
        float tMin = 10000.0f;
        int start = -1;
        int dir = -1;
        int bound2 = -1;
        int xOrY = -1;
        for (int i = 0; i < 4; i++) {
            switch (i) {
                case 0:
                    start = (int) MainActivity.cornerY[0] + 40;
                    bound2 = (int) MainActivity.cornerY[0] - 20;
                    dir = currDirY;
                    xOrY = startY;
                    break;
                case 1:
                    start = (int) MainActivity.cornerX[1] + 40;
                    bound2 = (int) MainActivity.cornerX[1] - 20;
                    dir = currDirX;
                    xOrY = startX;
                    break;
                case 2:
                    start = (int) MainActivity.cornerY[2] - 40;
                    bound2 = (int) MainActivity.cornerY[2] + 20;
                    dir = currDirY;
                    xOrY = startY;
                    break;
                case 3:
                    start = (int) MainActivity.cornerX[3] - 40;
                    bound2 = (int) MainActivity.cornerX[3] + 20;
                    dir = currDirX;
                    xOrY = startX;
                    break;
            }
            // A zero component means the ray runs parallel to this edge, and dividing by it would
            // give an infinite or undefined t.
            if (dir == 0) continue;
            // Example for edge 0 with cornerY[0] = 500, startY = 100, currDirY = 50: bound2 = 480,
            // so t = 380 / 50 = 7.6 and the hit y is 100 + 7.6 * 50 = 480; t2 = (540 - 100) / 50 =
            // 8.8 puts points 6-7 at y = 540.
            t = (bound2 - xOrY) / (dir * 1.0f);
            if (t < tMin && t > 0) {
                float t2 = (start - xOrY) / (dir * 1f);
                // Odd i are the smallest and largest x edges, so the x component flips; even i are
                // the y edges, so y flips.
                if (i % 2 != 0) {
                    points[2] = (int) (startX + t * currDirX);
                    points[3] = (int) (startY + t * currDirY);
                    points[4] = -currDirX;
                    points[5] = currDirY;
                    points[6] = (int) (startX + currDirX * t2);
                    points[7] = (int) (startY + t2 * currDirY);
                } else {
                    points[3] = (int) (startY + t * currDirY);
                    points[2] = (int) (startX + t * currDirX);
                    points[4] = currDirX;
                    points[5] = -currDirY;
                    points[6] = (int) (startX + currDirX * t2);
                    points[7] = (int) (startY + t2 * currDirY);
                }
                tMin = t;
            }
        }

        // The start point is written after the loop and is returned even when no edge was found.
        points[0] = startX;
        points[1] = startY;

        return points;
    }

    // Finds the nearest ball to the cursor.
    public int[] getClosestBall() {
        // Each circle is read as column i of row 0, taking its first two values as centre x and y.
        Mat circles = MainActivity.latestCircles;
        // Starting distance is 10000; if no circle lies inside the bounds, the result is (0, 0).
        int dist = 10000;
        int newDist;
        int numCircles = 0;
        int centerX = 0;
        int centerY = 0;
        if (circles != null) {
            if (circles.rows() == 0) {
                numCircles = 0;
            } else {
                numCircles = circles.cols();
            }
        }
        if (numCircles > 0) {
            for (int i = 0; i < numCircles; i++) {
                double cords[] = circles.get(0, i);
                if (cords != null) {
                    int currX = (int) cords[0];
                    int currY = (int) cords[1];
                    // Circles on or outside the bounds are skipped, since both comparisons are
                    // strict.
                    if (!(currX > MainActivity.cornerX[3] && currX < MainActivity.cornerX[1]))
                        continue;
                    if (!(currY > MainActivity.cornerY[2] && currY < MainActivity.cornerY[0]))
                        continue;
                    // Distance is truncated to int and replaced only when strictly smaller, so on
                    // equal values the earlier circle wins.
                    newDist = (int) Math.sqrt((FloatingWindow.touchX - currX) * (FloatingWindow.touchX - currX)
                            + (FloatingWindow.touchY - currY) * (FloatingWindow.touchY-currY));
                    if (newDist < dist) {
                        centerX = currX;
                        centerY = currY;
                        dist = newDist;
                    }
                }

            }

        }

        // The same array instance is overwritten and returned on every call, so a caller holding
        // it sees later updates.
        closestBall[0] = centerX;
        closestBall[1] = centerY;

        return closestBall;
    }

    // Uses the canvas to draw the path
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int[] nums;
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(5f);
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Nothing is drawn while either MainActivity flag is set, but the invalidate below still
        // runs.
        if (!MainActivity.overlayActiveFlag && !MainActivity.pendingFlag) {
            // The aim direction runs from the ball to the cursor after shifting the cursor by half
            // the view's width and height.
            nums = computeBouncePoints(closestBall[0], closestBall[1], FloatingWindow.cursorX + (viewWidth / 2) - closestBall[0],
                    FloatingWindow.cursorY + (viewHeight / 2) - closestBall[1]);

            canvas.drawLine(nums[0], nums[1], nums[2], nums[3], linePaint);

            // The second segment starts at the first hit point and follows the reflected direction
            // in entries 4-5.
            int[] bounceNums = computeBouncePoints(nums[2], nums[3], nums[4], nums[5]);

            canvas.drawLine(bounceNums[0], bounceNums[1], bounceNums[2], bounceNums[3], linePaint);

            path = new Path();
            path.moveTo(nums[2], nums[3]);
            // With the control point equal to the start, the curve is a straight dash from the
            // first hit to points 6-7, continuing the original direction beyond the cushion.
            path.quadTo(nums[2], nums[3], nums[6], nums[7]);
            canvas.drawPath(path, dashPaint);
        }

        // Invalidating inside onDraw queues another draw, so the overlay keeps redrawing and picks
        // up new cursor and ball positions.
        invalidate();
    }
}
