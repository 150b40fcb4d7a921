/*
 * Receives frames drawn into an ImageReader surface sized to the default display and turns each
 * into a cropped bitmap for MainActivity. The constructor creates the reader and registers this
 * object as its listener, and getSurface hands that surface to whatever produces the frames.
 * onImageAvailable takes only the newest frame and, while activity.overlayActive is set, copies it
 * into a reusable bitmap, crops it to the display size and passes it to processFrame.
 */
package com.talsaren.android.screencapture;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.Image;
import android.media.ImageReader;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;

 public class ScreenFrameListener implements ImageReader.OnImageAvailableListener {

    private final MainActivity activity;
    private final ImageReader imageReader;
    private final int width;
    private final int height;
    private Bitmap latestBitmap = null;

    ScreenFrameListener(MainActivity activity) {
        this.activity = activity;
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        width  = size.x;
        height = size.y;

        // RGBA_8888 gives 4 bytes per pixel, and at most 2 images can be held at once.
        imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(this, null);
    }

    Surface getSurface() {
        return imageReader.getSurface();
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // Takes the newest queued image and drops older ones; null when none is ready.
        Image image = imageReader.acquireLatestImage();
         if (image != null && activity.overlayActive) {
             Image.Plane[] planes = image.getPlanes();
             ByteBuffer buffer = planes[0].getBuffer();
             int pixelStride = planes[0].getPixelStride();
             int rowStride = planes[0].getRowStride();
             // Rows may be padded, e.g. screenWidth 1080, pixelStride 4 and rowStride 4352 give
             // rowPadding 32 bytes and bitmapWidth 1080 + 32 / 4 = 1088, so the bitmap's bytes
             // line up with the buffer for copyPixelsFromBuffer.
             int rowPadding = rowStride - pixelStride * MainActivity.screenWidth;

             int bitmapWidth = MainActivity.screenWidth + rowPadding / pixelStride;

             // create bitmap
             if (latestBitmap == null ||
                     latestBitmap.getWidth() != bitmapWidth ||
                     latestBitmap.getHeight() != height ) {
                 if (latestBitmap != null) {
                     // Frees the old bitmap's pixels before a bitmap of the new size replaces it.
                     latestBitmap.recycle();
                 }
                 latestBitmap = Bitmap.createBitmap(bitmapWidth, height, Bitmap.Config.ARGB_8888);

             }
             latestBitmap.copyPixelsFromBuffer(buffer);
             if (image != null)
                 image.close();
             // Cropping back to the display width drops the padding columns.
             Bitmap cropped = Bitmap.createBitmap(latestBitmap, 0, 0 , width, height);
             activity.processFrame(cropped);

        }
         try {
             wait(100);
         } catch (Exception e) {

         }
         if (image != null)
            image.close();
    }
}
