/*
 * Stand-in for OpenCV's Android glue, which no registry serves for a JVM: only what the app calls.
 * The natives come from the real OpenCV Java package (org.openpnp:opencv).
 */
package org.opencv.android;

public class OpenCVLoader {
    /** Loads OpenCV's natives and answers whether that worked. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
