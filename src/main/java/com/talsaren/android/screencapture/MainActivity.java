/*
 * Runs a timed screen-capture session and finds the table edges and balls in each captured frame.
 * Turning on the toggle asks for MediaProjection permission, mirrors the screen into a
 * ScreenFrameListener surface, and starts and binds a floating service that exchanges messages
 * through Messengers. processFrame crops a captured Bitmap to its content, locates the table once
 * with detectBoard, and publishes Hough circles in the static latestCircles. A countdown of
 * remaining time, kept in preferences, gates the session and tears it down at zero. Rewarded,
 * interstitial and in-house ads add minutes, and pauseForAd and resumeAfterAd stop the running
 * session and restart it around an ad.
 */
package com.talsaren.android.screencapture;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class MainActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Static copy of overlayActive, written together with it by messageHandler.
     */
    public static boolean overlayActiveFlag=false;
    public static boolean pendingFlag=false;
    /**
     * Refers to the HoughCircles output of the most recent processFrame call, in overlay-sized
     * pixel coordinates.
     */
    public static Mat latestCircles;
    public Mat circles;
    /**
     * Maps Surface rotation constants to degrees, for example ROTATION_0 to 90 and ROTATION_90 to
     * 0.
     */
    private final static SparseIntArray rotationByIndex = new SparseIntArray();
    static {
        rotationByIndex.append(Surface.ROTATION_0, 90);
        rotationByIndex.append(Surface.ROTATION_90, 0);
        rotationByIndex.append(Surface.ROTATION_180, 270);
        rotationByIndex.append(Surface.ROTATION_270, 180);
        // Loads the OpenCV native code when the class loads, before any Mat is created.
        OpenCVLoader.initDebug();
    }
    /**
     * Display size in pixels, read in onCreate, which also sets the virtual display size.
     */
    public static int screenWidth;
    public static int screenHeight;
    private Intent floatingIntent;
    private int screenDensity;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private ProjectionCallback projectionCallback;
    private ScreenFrameListener imageReader;
    private CountDownTimer countDownTimer;
    private TextView countdownText;
    /**
     * Remaining time in milliseconds, 300000 (5 minutes) until onCreate reads the saved value.
     * Timer ticks lower it and addTime raises it.
     */
    private long timeLeftMillis=300000L;
    private String timeText;
    private boolean timerRunning;
    /**
     * Once detectBoard accepts a set of edges, processFrame stops calling it and keeps reusing
     * cornerX and cornerY.
     */
    boolean detectionDone = false;
    /**
     * Indexed by scan direction: 0 down, 1 right, 2 up, 3 left. Each entry holds the edge point
     * found in that direction.
     */
    public static float[] cornerX = new float[4];
    public static float[] cornerY = new float[4];
    ToggleButton captureToggle;
    private RewardedVideoAd rewardedAd;
    private InterstitialAd interstitialAd;
    private Button addMinutesButton;
    private boolean ratingDone=false;
    /**
     * Set when pauseForAd stops a running session. The ad-completion paths call resumeAfterAd only
     * while it is true.
     */
    private boolean resumeAfterAd     = false;
    /**
     * Stops the in-house ad from opening a second time until its result comes back in
     * onActivityResult.
     */
    private boolean adRequested    = false;
    /**
     * Recomputed by every updateCountdown. It is true only at 00:00, and then onToggleClicked
     * refuses to start capture.
     */
    private boolean timeExpired   = false;
    public boolean overlayActive;
    /**
     * Null until the floating service connects. updateCountdown's send then fails and the
     * exception is swallowed.
     */
    private Messenger serviceMessenger;
    Handler messageHandler = null;
    boolean captureStarted=false;
    private boolean serviceBound = false;
    private boolean serviceStarted= false;
    /**
     * Content borders of the captured bitmap as left, top, right, bottom. If all four are zero,
     * processFrame measures them, and after that the values are kept.
     */
    private int[] corners=new int[4];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // The listener is set right after creation and before the first load, so callbacks from
        // that load reach this activity.
        this.rewardedAd = MobileAds.a(this);
        this.rewardedAd.setRewardedVideoAdListener(this);
        this.loadRewardedAd();
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        // Its one overridden callback grants 10 minutes, requests fresh ads and resumes a session
        // that pauseForAd stopped.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void a() {
                addTime(10);
                if(!rewardedAd.a()) {
                    addMinutesButton.setText("+10MIN");
                    loadRewardedAd();
                }
                if (!interstitialAd.a()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                if(resumeAfterAd){
                    resumeAfterAd();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Runs on the main looper because it changes fields the UI reads. The service sends arg1
        // == 1 for an active overlay, and any other value means inactive.
        messageHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                if (inputMessage.arg1 == 1) {
                    overlayActive = true;
                    overlayActiveFlag=true;
                } else {
                    overlayActive = false;
                    overlayActiveFlag=false;
                }
            }
        };
        // Restores the remaining time. The default 5*60000 equals the field's initial 300000.
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        if(pref!=null){
            timeLeftMillis = pref.getLong("timeLeft",5*60000);
        }
        overlayActive=false;
        // Window features must be requested before setContentView runs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
        System.loadLibrary("opencv_java3");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The display size is also copied into AimOverlayView so that cropped frames are resized
        // to the overlay's size.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.densityDpi;
        screenHeight= metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        AimOverlayView.viewWidth=screenWidth;
        AimOverlayView.viewHeight=screenHeight;
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        ImageView ratingImage = (ImageView) findViewById(R.id.rating_Button);
        // A finished rating is saved, so the button stays hidden on later launches.
        ratingDone = pref.getBoolean("ratingDone",ratingDone);
        if(ratingDone==true){
            ratingImage.setVisibility(View.GONE);
        }
        ratingImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openRating();

            }
        });
        captureToggle = (ToggleButton) findViewById(R.id.toggleButton);
        // The click has already flipped the checked state. If the overlay permission dialog
        // appears instead, the timer is not running and the toggle is forced back off. After a
        // successful start the timer runs, the box stays checked and a toast is shown.
        captureToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    checkOverlayPermission();
                    if (captureToggle.isChecked() && timerRunning) {
                        Toast toast;
                        // A remaining time of 1000 ms or less counts as no time left.
                        if (timeLeftMillis > 1000) {
                            toast = Toast.makeText(getApplicationContext(), "Start the pool game now!", Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(getApplicationContext(), "Add time to START!", Toast.LENGTH_SHORT);
                        }
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        captureToggle.setChecked(false);
                    }

            }
        });
        Button eightbp = (Button)findViewById(R.id.eightballpool);
        eightbp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                launchEightBallPool();
            }
        });
        Button tutorialButton = (Button)findViewById(R.id.TutorialButton);
        tutorialButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, IntroActivity.class);
                startActivity(intent);
            }
        });
        addMinutesButton = (Button) findViewById(R.id.addminutes);
        // Tries the rewarded ad, then the interstitial, then the in-house ad, which opens only
        // once until it returns. Each of these first pauses a running session, so time is not
        // spent while the ad shows.
        addMinutesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardedAd.a()) {
                    if (timerRunning) {
                        pauseForAd();
                    }
                    rewardedAd.b();
                } else if (interstitialAd.a()) {
                    if (timerRunning) {
                        pauseForAd();
                    }
                    interstitialAd.b();
                } else if (!adRequested) {
                    if (timerRunning) {
                        pauseForAd();
                    }
                    adRequested = true;
                    openOwnAd();
                }
                if (!interstitialAd.a()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            }
        });
        countdownText = (TextView)findViewById(R.id.countdown_text);
        updateCountdown();

    }
    /**
     * getLaunchIntentForPackage returns null when the package is absent, so startActivity then
     * throws and the stack trace is printed.
     */
    public void launchEightBallPool() {
        Intent launchIntent = getPackageManager()
                .getLaunchIntentForPackage("com.miniclip.eightballpool");
        try {
            startActivity(launchIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Request code 200 sends the result to the in-house ad branch of onActivityResult.
     */
    public void openOwnAd() {
        Intent intent = new Intent(this, OwnAd.class);
        startActivityForResult(intent,200);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            // OwnAd returns 187 when its countdown ran out, which earns 10 minutes. Result 0 (left
            // early) reloads ads the same way but grants nothing.
            if (resultCode==187) {
                if (!rewardedAd.a()) {
                    addMinutesButton.setText("+10MIN");
                    loadRewardedAd();
                }
                if (!interstitialAd.a()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                adRequested=false;
                addTime(10);
                if(resumeAfterAd){
                    resumeAfterAd();
                }
            }
            else if (resultCode==0){
                if (!rewardedAd.a()) {
                    addMinutesButton.setText("+10MIN");
                    loadRewardedAd();
                }
                if (!interstitialAd.a()) {
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }
                adRequested=false;
                if(resumeAfterAd){
                    resumeAfterAd();
                }
                Toast toast = Toast.makeText(getApplicationContext(), "Don`t skip the Ad", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
            }
        }
        if (requestCode == 100){
            // 3124 from the rating screen hides the button and grants 100 minutes. ratingDone is
            // set before addTime so that addTime's savePreferences stores it.
            if(resultCode==3124){
                hideRatingButton();
                ratingDone = true;
                addTime(100);
            }
            else if (resultCode == 0) {
                Toast.makeText(this, "Please give a rating", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 1000) {
            // The toggle path already started the timer (onToggleClicked calls toggleTimer after
            // startCapture returns), so a denial unchecks the toggle and flips the timer back off.
            if (resultCode != RESULT_OK) {
                Toast.makeText(this, "Screen Cast Permission Denied", Toast.LENGTH_SHORT).show();
                captureToggle.setChecked(false);
                toggleTimer();
                return;
            }
            // Registered so that a projection stopped by the system also stops capture here.
            projectionCallback = new ProjectionCallback();
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            mediaProjection.registerCallback(projectionCallback, null);
            // create new ScreenFrameListener
            imageReader = new ScreenFrameListener(this);
            virtualDisplay = createVirtualDisplay();
            // create floating aim assist UI
            if (!captureStarted) {
                floatingIntent = new Intent(MainActivity.this, FloatingWindow.class);
                // Gives the service a way to report its overlay state back to messageHandler.
                floatingIntent.putExtra("MESSENGER", new Messenger(messageHandler));
                startService(floatingIntent);
                serviceStarted = true;
                // A successful bind leads to onServiceConnected, which sends the current time to
                // the service.
                if (bindService(floatingIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                    serviceBound = true;
                }
                captureStarted = true;
            }
        }
    }
    /**
     * Mirrors the whole screen at its density into the reader's surface, so imageReader must be
     * created first.
     */
    private VirtualDisplay createVirtualDisplay() {
        return mediaProjection.createVirtualDisplay("MainActivity",
                screenWidth, screenHeight, screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(), null, null);
    }
    private void loadRewardedAd() {

            rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder().build());

    }
    /**
     * From API 23 on, drawing over other apps needs a runtime grant. Without it, only the settings
     * dialog appears and the toggle action is skipped. Older versions go straight to
     * onToggleClicked.
     */
    private void checkOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                new AlertDialog.Builder(this)
                        .setTitle("Need Permission")
                        .setMessage("Enable 'Display over other apps'!")
                        .setPositiveButton("GO TO SETTINGS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        })
                        .show();
            }
            else{
                onToggleClicked(captureToggle);
            }
        }
        else{
            onToggleClicked(captureToggle);
        }
    }
    /**
     * Stores the remaining time and the rating flag. It runs on every stop, time change and
     * destroy, and once a minute while the timer runs.
     */
    private void savePreferences() {
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("timeLeft",timeLeftMillis);
        editor.putBoolean("ratingDone",ratingDone);
        editor.apply();
    }
    /**
     * Preferences are saved even when no virtual display was ever created.
     */
    private void stopCapture () {
        savePreferences();
        if (virtualDisplay == null) {
            return;
        }
        virtualDisplay.release();
        releaseProjection();
    }

    /**
     * The callback is unregistered before stop(), so stopping here does not run
     * ProjectionCallback.onStop and re-enter stopCapture.
     */
    private void releaseProjection() {
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    @Override
    public void onDestroy() {
        savePreferences();
        rewardedAd.c(this);
        if (captureToggle.isChecked()) {
            stopCapture();
            try {
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
                if (serviceStarted) {
                    stopService(floatingIntent);
                    serviceStarted = false;
                }
            } catch (Exception e) {
                // ignored: the service may already be gone
            }
            captureStarted = false;
            toggleTimer();
        }
        super.onDestroy();
    }
    @Override
    public void onPause() {
        rewardedAd.a(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        rewardedAd.b(this);
        super.onResume();
    }
    /**
     * Both branches end in toggleTimer, which relies on the timer state matching the toggle before
     * the click. The expired case returns first, so the timer is left as it is.
     */
    private void onToggleClicked(View view) {
        if (((ToggleButton) view).isChecked()) {
            if(!timeExpired) {
                startCapture();
            }
            else{
                captureToggle.setChecked(false);
                return;
            }
        } else {
            stopCapture();
            try {
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
                if (serviceStarted) {
                    stopService(floatingIntent);
                    serviceStarted = false;
                }
            } catch (Exception e) {
                // ignored: the service may already be gone
            }
            captureStarted = false;
        }
        toggleTimer();
    }
    /**
     * Without a projection, it asks for permission under request 1000, and onActivityResult
     * finishes the setup. With a projection, it builds a fresh reader and display directly.
     */
    private void startCapture() {
        if (mediaProjection == null) {
            startActivityForResult(projectionManager.createScreenCaptureIntent(), 1000);
            return;
        }
        imageReader     = new ScreenFrameListener(this);
        virtualDisplay  = createVirtualDisplay();
    }
    /**
     * When the projection stops from outside, the field is nulled first, so stopCapture's
     * releaseProjection skips the second unregister and stop.
     */
    private class ProjectionCallback extends MediaProjection.Callback {
        @Override public void onStop() {
            mediaProjection = null;
            stopCapture();
            super.onStop();
        }
    }
    // Locates the table edges by scanning from points around the screen centre in four directions
    private void detectBoard(Mat map) {
        // Tries start points offset from the centre by (100*dist, 50*dist) for dist -4..4,
        // skipping 0. For a 1920x1080 view, dist = -4 starts at (560, 340).
        for(int dist=-4;dist<5;dist++){
            if (detectionDone) break;
            if (dist==0) continue;
            for(int scanDirection=0;scanDirection<4;scanDirection++) {
                int[] currentPos = new int[4];
                int[] directions = new int[2];
                currentPos[0]=AimOverlayView.viewWidth/2+dist*100;
                currentPos[1]=AimOverlayView.viewHeight/2+dist*50;
                // Direction vectors in image coordinates, where y grows downward: 0 down, 1 right,
                // 2 up, 3 left.
                switch (scanDirection){
                    case 0:
                        directions[0]=0;
                        directions[1]=1;
                        break;
                    case 1:
                        directions[0]=1;
                        directions[1]=0;
                        break;
                    case 2:
                        directions[0]=0;
                        directions[1]=-1;
                        break;
                    case 3:
                        directions[0]=-1;
                        directions[1]=0;
                        break;
                }
                scan:
                while(true){
                    //scan outgoing
                    boolean edgefound=false;
                    // Walks one pixel at a time while staying more than 20 px inside the view.
                    // Pixels reading 0 (no data) are skipped.
                    while (!edgefound && currentPos[0] < AimOverlayView.viewWidth-20 && currentPos[1] < AimOverlayView.viewHeight-20 && currentPos[0] > 20 && currentPos[1] > 20) {
                        currentPos[0] += directions[0];
                        currentPos[1] += directions[1];
                        double opixelBrightness = getPixelBrightness(currentPos[0], currentPos[1], map);
                        double npixelBrightness = getPixelBrightness(currentPos[0] + directions[0], currentPos[1] + directions[1], map);
                        if (opixelBrightness == 0||npixelBrightness==0) continue;
                        // A candidate edge is a step to a pixel more than 10 brighter, where the
                        // darker side is under 100 and the brighter side under 200.
                        if (npixelBrightness>opixelBrightness+10) {
                            if (opixelBrightness < 100 && npixelBrightness < 200) {
                                currentPos[2] = currentPos[0];
                                currentPos[3] = currentPos[1];
                                boolean leave = false;
                                int steps=0;
                                //check if inner bright beyond edge
                                while (!edgefound) {
                                    if (leave) break;
                                    currentPos[2] += 2*directions[1];
                                    currentPos[3] += 2*directions[0];
                                    if (getPixelBrightness(currentPos[2], currentPos[3], map)+10 < getPixelBrightness(currentPos[2]+directions[0], currentPos[3]+directions[1], map)) {
                                        if (++steps>10){
                                            edgefound = true;
                                            cornerX[scanDirection] = currentPos[0];
                                            cornerY[scanDirection]= currentPos[1];
                                        }
                                    } else {
                                        leave = true;
                                    }
                                }
                            }
                        }
                        // The left edge completes the set. Horizontal span over vertical span,
                        // times 1000 and truncated, must fall in 2001..2008. For example,
                        // (1705-200)/(900-150) gives 2006 and is accepted, while 1500/750 gives
                        // 2000 and is rejected, after which the left walk resumes from where it
                        // stopped.
                        if(scanDirection==3&&edgefound){
                            //check for valid edges
                            int ratio = (int) ((cornerX[1] - cornerX[3]) / (cornerY[0] - cornerY[2]) * 1000f);
                            if(ratio>2000&&ratio<2009) {
                                detectionDone = true;
                                break;
                            }
                            else
                                continue scan;
                        }
                    }
                    // Leaves the labelled loop once the walk ends: an edge in directions 0–2, an
                    // accepted ratio, or the border reached.
                    break;
                }
            }
        }
        // Edges that failed the ratio check leave no corners behind.
        if (!detectionDone) {
            cornerX = new float[4];
            cornerY = new float[4];
        }

    }
    /**
     * Weighted mean of the first three channels with weights 2, 3 and 1 over 6. For example, (100,
     * 200, 50) gives (200+600+50)/6 ≈ 141.7. When get yields null, it returns 0, which the scan
     * treats as a pixel to skip.
     */
    public double getPixelBrightness(int x,int y, Mat map){
        double pixel[]=map.get(y,x);
        if(pixel!=null) {
            return (pixel[0] + pixel[0] + pixel[1] + pixel[1] + pixel[1] + pixel[2]) / 6;

        }
        else
            return 0;

    }
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void r() {
        addMinutesButton.setText("+30MIN");
    }

    @Override
    public void s() {

    }

    @Override
    public void t() {

    }

    @Override
    public void u() {
        if(resumeAfterAd){
            resumeAfterAd();
        }
        addMinutesButton.setText("+10MIN");
        loadRewardedAd();
    }

    @Override
    public void v() {

    }

    @Override
    public void w() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        addTime(30);
    }
    public void processFrame(Bitmap image) {
        // bitmapToMat reallocates the Mat as 4-channel RGBA at the bitmap's size, so the size and
        // type passed here are replaced.
        Mat rgba = new Mat(image.getWidth(),image.getHeight(), CvType.CV_8UC1);
        Utils.bitmapToMat(image, rgba);
        // find the borders of the captured content once
        if(corners[0]+corners[1]+corners[2]+corners[3]==0){
        int baseHalfX,baseHalfY;
        baseHalfX=image.getWidth()/2;
        baseHalfY=image.getHeight()/2;
        for(int i=0;i<4;i++){
            int[] point=new int[2];
            int[] direction=new int[2];
            switch(i){
                case 0:
                    point[0]=0;
                    point[1]=baseHalfY;
                    direction[0]=1;
                    direction[1]=0;
                    break;
                case 1:
                    point[0]=baseHalfX;
                    point[1]=0;
                    direction[0]=0;
                    direction[1]=1;
                    break;
                case 2:
                    point[0]=2*baseHalfX;
                    point[1]=baseHalfY;
                    direction[0]=-1;
                    direction[1]=0;
                    break;
                case 3:
                    point[0]=baseHalfX;
                    point[1]=2*baseHalfY;
                    direction[0]=0;
                    direction[1]=-1;
                    break;
            }
            boolean search=true;
            while(search){
                point[0]+=direction[0];
                point[1]+=direction[1];
                double color[]=rgba.get(point[1],point[0]);
                if(color[0]+color[1]+color[2]+color[3]!=0){
                    search=false;
                }
            }
            // Keeps the coordinate on the walk's axis and steps back one pixel. If the left walk
            // meets content at x = 40, the border is 40-1 = 39. If the right walk meets it at x =
            // 1039, the border is 1039+1 = 1040.
            corners[i]=direction[0]*direction[0]*point[0]+direction[1]*direction[1]*point[1]-direction[0]-direction[1];
        }
        }
        Rect rect=new Rect(corners[0], corners[1], corners[2]-corners[0],corners[3]-corners[1]);
        // crop to the content area and scale it to the overlay size
        Imgproc.resize(new Mat(rgba, rect),rgba,new Size(AimOverlayView.viewWidth,AimOverlayView.viewHeight),0,0,Imgproc.INTER_CUBIC);

        Bitmap imagebitmap = Bitmap.createBitmap(AimOverlayView.viewWidth,AimOverlayView.viewHeight, Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(rgba, imagebitmap);
        Mat gray = new Mat(AimOverlayView.viewWidth,AimOverlayView.viewHeight, CvType.CV_8UC1);
        // Picks the conversion by channel count. rgba from bitmapToMat has 4 channels, so the BGRA
        // branch runs.
        Imgproc.cvtColor(rgba, gray, (rgba.channels() == 3 ? Imgproc.COLOR_BGR2GRAY : (rgba.channels() == 4 ? Imgproc.COLOR_BGRA2GRAY : Imgproc.COLOR_BGRA2BGR)));
        if(!detectionDone) detectBoard(rgba);

        // Expected ball radius is the table width over 72.8. A width of 1456 gives 20, with
        // tolerance max(2, 2) and range 18..22. A width of 1092 gives 15, with tolerance raised
        // from 1 to 2 and range 13..17. Without detected edges the width is 0, and the fixed
        // 18..22 is used.
        int expectedRadius =(int)((cornerX[1]-cornerX[3])/72.8);

        int radiusTolerance=expectedRadius/10;
        radiusTolerance=Math.max(2,radiusTolerance);
        int radiusMax;
        int radiusMin;
        if(expectedRadius>5) {
            radiusMin = expectedRadius-radiusTolerance;
            radiusMax=expectedRadius+radiusTolerance;
        }
        else{
            radiusMin = 18;
            radiusMax = 22;
        }

        circles = new Mat();
        Mat reGray = new Mat(gray.size(),CvType.CV_8UC1);
        Mat rgbaEdges = new Mat();

        // Canny edges with thresholds 50 and 90 feed the circle search.
        Imgproc.Canny(gray, reGray, 50.0, 90.0);
        Imgproc.cvtColor(reGray, rgbaEdges, Imgproc.COLOR_GRAY2RGBA, 4);
        imagebitmap = Bitmap.createBitmap(rgbaEdges.cols(), rgbaEdges.rows(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(reGray, imagebitmap);
        // Apply Hough Transform to find the circles
        Imgproc.HoughCircles(reGray, circles, Imgproc.CV_HOUGH_GRADIENT, 1.5, 30, 100, 27, radiusMin, radiusMax);
        // The static field now refers to this frame's Mat.
        latestCircles=circles;

    }
    public void toggleTimer() {
        if (timerRunning) {
            stopTimer();
        } else {
            startTimer();
        }
    }
    /**
     * A CountDownTimer's length can't change, so each start creates a new one from the current
     * timeLeftMillis. Ticks every second store the remainder, so a later start continues from
     * there.
     */
    public void startTimer() {
                countDownTimer = new CountDownTimer(timeLeftMillis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timeLeftMillis = millisUntilFinished;
                        updateCountdown();
                    }
                    @Override
                    public void onFinish() {
                        timeLeftMillis = 0;
                        updateCountdown();
                        if (captureToggle.isChecked()) {
                            stopCapture();
                            try {
                                if (serviceBound) {
                                    unbindService(serviceConnection);
                                    serviceBound = false;
                                }
                                if (serviceStarted) {
                                    stopService(floatingIntent);
                                    serviceStarted = false;
                                }
                            } catch (Exception e) {
                                // ignored: the service may already be gone
                            }
                            captureStarted = false;
                            captureToggle.setChecked(false);
                            timerRunning = false;
                        }
                    }
                }.start();
                timerRunning = true;
    }
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Sends the time as minutes in arg1 and seconds in arg2. For example, 754000 ms sends
            // 12 and 34.
            serviceMessenger = new Messenger(service);
            try {
                Message msg = new Message();
                msg.arg1 = (int) timeLeftMillis/60000;
                msg.arg2= (int)timeLeftMillis%60000/1000;
                serviceMessenger.send(msg);
            }
            catch(RemoteException e1) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Later sends in updateCountdown then fail and are swallowed.
            serviceMessenger = null;
        }
    };
    public void updateCountdown(){
        int minutes = (int)timeLeftMillis/60000;
        int seconds = (int)timeLeftMillis%60000/1000;
        // Reached once per minute while running, when seconds roll to 0. It saves progress and may
        // request a rewarded ad.
        if(seconds==0&&timerRunning==true&&!rewardedAd.a()){
            loadRewardedAd();
            savePreferences();
        }
        try {
            Message msg = new Message();
            msg.arg1 = minutes;
            msg.arg2= seconds;
            serviceMessenger.send(msg);
        }
        catch(Exception e) {
        }


        // Turns the text red below 5 minutes.
        if(minutes<5) {
                    countdownText.setTextColor(Color.rgb(225,50,85));
                }
                else{
                    countdownText.setTextColor(Color.WHITE);
                }
                // Builds MM:SS with zero padding, for example 5 minutes 7 seconds gives "05:07".
                timeText="";
                if(minutes<10){
                    timeText += "0"; }
                timeText += minutes;
                timeText += ":";
                if(seconds<10){
                    timeText += "0"; }
                timeText += seconds;
                int length=timeText.length();
                Spannable spannableString = new SpannableStringBuilder(timeText);

                ForegroundColorSpan colonColor =
                        new ForegroundColorSpan(Color.rgb(61, 63, 65));
                ForegroundColorSpan paddingColor =
                        new ForegroundColorSpan(Color.rgb(61, 63, 65));
                // Seconds always take two digits, so length-3 is the colon. In "05:07" the span is
                // 2..3.
                spannableString.setSpan(
                        colonColor, length-3, length-2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Greys the leading padding zero. For 5 minutes the span covers one character, for 12 it
        // covers none, and for 0 minutes both digits are greyed.
        spannableString.setSpan(
                paddingColor, 0, Math.max(0,(2-Integer.toString(minutes).length())), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if(minutes==0)spannableString.setSpan(
                paddingColor, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                countdownText.setText(spannableString);
        timeExpired =minutes==0&&seconds==0;
            }
    /**
     * A running timer must be cancelled and rebuilt to include the extra time. 10 minutes adds
     * 600000 ms. A stopped timer only refreshes the display.
     */
    public void addTime(int minutes){
        if(timerRunning){
            stopTimer();
            timeLeftMillis += minutes * 60000;
            startTimer();
        }
        else{
            timeLeftMillis += minutes * 60000;
            updateCountdown();
        }
        savePreferences();
    }
    /**
     * countDownTimer must exist. In this class it is called only while timerRunning is true.
     */
    public void stopTimer(){
        countDownTimer.cancel();
        timerRunning=false;
    }
    /**
     * Only a running session is stopped and marked for resumption. An idle one is left untouched.
     */
    public void pauseForAd(){
        if(timerRunning) {
            resumeAfterAd=true;
            toggleTimer();
            stopCapture();
            try{
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
                if (serviceStarted) {
                    stopService(floatingIntent);
                    serviceStarted = false;
                }
            }
            catch (Exception e)
            {
                // ignored: the service may already be gone
            }
            captureStarted=false;
            captureToggle.setChecked(false);
        }
    }
    /**
     * Restores the toggle, timer and capture. If stopCapture released the projection, startCapture
     * asks for screen capture permission again.
     */
    public void resumeAfterAd(){
        if(!timerRunning) {
            captureToggle.setChecked(true);
            toggleTimer();
            startCapture();
            resumeAfterAd=false;
        }
    }
    /**
     * Request code 100 routes the result to the rating branch of onActivityResult.
     */
    public void openRating() {
        Intent intent=new Intent(this,Rating.class);
        startActivityForResult(intent,100);
    }
    public void hideRatingButton() {
        ImageView ratingImage = (ImageView) findViewById(R.id.rating_Button);
        ratingImage.setVisibility(View.GONE);
    }
}
