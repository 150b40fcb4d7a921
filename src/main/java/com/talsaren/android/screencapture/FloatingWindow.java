/*
 * Background Service that puts three overlay windows over other apps: a full-screen AimOverlayView
 * (ballPicker), a column of controls at the end edge (clock text, hide toggle, select toggle), and
 * a draggable cursor image. The select toggle switches ballPicker between letting touches pass
 * through and catching one touch, whose coordinates go to the static touchX/touchY. Dragging the
 * cursor writes its offsets to cursorX/cursorY. The countdown arrives through incomingMessenger as
 * arg1 minutes and arg2 seconds. Overlay on/off is reported as arg1 1 or 0 to remoteMessenger,
 * which onStartCommand takes from the start intent. Those statics, along with touchActive, are
 * shared with other classes.
 */
package com.talsaren.android.screencapture;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

public class FloatingWindow extends Service {

    private TextView clockText;
    WindowManager windowManager;
    LinearLayout cursorLayout;
    LinearLayout controlLayout;
    AimOverlayView ballPicker;
    ToggleButton selectToggle;
    Messenger remoteMessenger;

    /**
     * Cursor window offsets from screen centre, updated on every drag move.
     */
    public static int cursorX;
    public static int cursorY;
    public static int touchX;
    public static int touchY;
    /**
     * Checked by activateOverlay to choose between turning the overlay on and off.
     */
    public static boolean touchActive;



    /**
     * Turns capture on by re-laying ballPicker without FLAG_NOT_TOUCHABLE, so the next touch
     * anywhere goes to it. It then sends arg1 1.
     */
    public void activateOverlay() {
        if (!touchActive) {

            // TYPE_APPLICATION_OVERLAY is required from Android O on; older releases use
            // TYPE_PHONE.
            int LAYOUT_FLAG;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams( WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            windowManager.updateViewLayout(ballPicker, layoutParams);

            // Any failure to send is swallowed, including a null remoteMessenger when no start
            // intent has been handled yet.
            try {
                Message msg = new Message();
                msg.arg1 = 1;
                remoteMessenger.send(msg);
            } catch (Exception e) {
            }

        } else {
            deactivateOverlay();
        }
    }

    /**
     * Formats zero-padded mm:ss. For example, 3 and 7 give "03:07".
     */
    public void updateClock(int minutes, int seconds) {

        String text = "";

        if (minutes < 10) text += "0";
        text += minutes;
        text += ":";
        if (seconds < 10) text += "0";
        text += seconds;

        clockText.setText(text);

        // Under five minutes the colours alternate on odd and even seconds. At 03:07 (odd) it
        // shows white on red, and at 03:08 red on white.
        if (minutes < 5) {
            if (seconds % 2 == 1) {
                clockText.setBackgroundColor(Color.RED);
                clockText.setTextColor(Color.WHITE);
            }
            else {
                clockText.setBackgroundColor(Color.WHITE);
                clockText.setTextColor(Color.RED);
            }
        } else {
            // Above five minutes the colours are left alone while the clock's alpha is 0.
            if (clockText.getAlpha() == 0) return;
            clockText.setBackgroundColor(Color.TRANSPARENT);
            clockText.setTextColor(Color.WHITE);
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE with FLAG_NOT_TOUCH_MODAL makes the full-screen ballPicker let every
     * touch through to whatever is below. It then clears touchActive and sends arg1 0.
     */
    public void deactivateOverlay() {
        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

        windowManager.updateViewLayout(ballPicker, layoutParams);
        touchActive = false;

        try {
            Message msg = new Message();
            msg.arg1 = 0;
            remoteMessenger.send(msg);
        } catch (Exception e) {
        }
    }

    /**
     * Messages sent to this binder run updateClock on the Handler's thread.
     */
    final Messenger incomingMessenger = new Messenger(new ClockHandler());

    /**
     * Reads arg1 as minutes and arg2 as seconds.
     */
    class ClockHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            updateClock(msg.arg1, msg.arg2);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients that bind get this messenger and push clock updates through it.
        return incomingMessenger.getBinder();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // ballpickerView

        ballPicker = new AimOverlayView(this);

        ballPicker.setBackgroundColor(Color.TRANSPARENT);
        // Fires only while capture is active. It switches capture back off and stores the touch
        // position before getClosestBall is called, then returns the select toggle to unchecked
        // and white. Returning false leaves the event unconsumed.
        ballPicker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent touchEvent) {

                touchActive = true;

                 deactivateOverlay();

                 touchX = (int) touchEvent.getX();
                 touchY = (int) touchEvent.getY();

                 ballPicker.getClosestBall();

                selectToggle.setBackgroundColor(Color.WHITE);
                selectToggle.setChecked(false);

                return false;
            }
        });

        // This is the transparent layout to read swipe coordinates for ball selection

        int LAYOUT_FLAG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams( WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

        // ballPicker starts pass-through; it only takes touches after activateOverlay.
        windowManager.addView(ballPicker, layoutParams);


        // ControlWindow

        controlLayout = new LinearLayout(this);

        LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        controlLayout.setBackgroundColor(Color.TRANSPARENT);
        controlLayout.setOrientation(LinearLayout.VERTICAL);
        controlLayout.setLayoutParams(linLayoutParam);

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.END;
        // Offsets the control column vertically by 5% of the screen height.
        layoutParams.verticalMargin = .05f;

        windowManager.addView(controlLayout, layoutParams);

        // Toggle button


        selectToggle = new ToggleButton(this);

        selectToggle.setText("Select");
        selectToggle.setTextOn("Select");
        selectToggle.setTextOff("Select");

        selectToggle.setLineSpacing(-10, 1);
        // Sizes scale with AimOverlayView.viewWidth by integer division. For example, a width of
        // 1300 gives text size 8 and a button 100 px wide.
        selectToggle.setTextSize(AimOverlayView.viewWidth / 150);

        ViewGroup.LayoutParams selectParams = new ViewGroup.LayoutParams(AimOverlayView.viewWidth / 13,
                AimOverlayView.viewHeight / 3);

        selectToggle.setLayoutParams(selectParams);
        selectToggle.setBackgroundColor(Color.WHITE);
        selectToggle.setTextColor(Color.argb(255,0,0,40));


        final ToggleButton hideToggle = new ToggleButton(this);
        hideToggle.setText("HIDE");

        hideToggle.setTextOff("HIDE");
        hideToggle.setTextOn("SHOW");

        hideToggle.setTextSize(AimOverlayView.viewWidth / 150);

        hideToggle.setBackgroundColor(Color.argb(255,0,0,40));
        hideToggle.setTextColor(Color.WHITE);

        ViewGroup.LayoutParams hideParams = new ViewGroup.LayoutParams(AimOverlayView.viewWidth / 13,
                AimOverlayView.viewWidth / 13);

        hideToggle.setLayoutParams(hideParams);

        clockText = new TextView(this);
        clockText.setTextColor(Color.BLACK);
        clockText.setBackgroundColor(Color.WHITE);

        ViewGroup.LayoutParams clockParams = new ViewGroup.LayoutParams(AimOverlayView.viewWidth / 13,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        clockText.setLayoutParams(clockParams);
        clockText.setTextSize(AimOverlayView.viewWidth / 138);
        clockText.setTypeface(Typeface.DEFAULT_BOLD);
        clockText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        clockText.setBackgroundColor(Color.TRANSPARENT);

        controlLayout.addView(clockText);
        controlLayout.addView(hideToggle);
        controlLayout.addView(selectToggle);

        touchActive = false;


        // cursorLayout is assigned further down in onCreate; these click handlers only run after
        // onCreate has returned, so it is set by then.
        hideToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hideToggle.isChecked()) {
                    MainActivity.pendingFlag = true;
                    cursorLayout.setVisibility(View.INVISIBLE);
                } else {
                    MainActivity.pendingFlag = false;
                    cursorLayout.setVisibility(View.VISIBLE);

                }
            }
        });

        selectToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking select turns capture on, greys the button and, if the cursor was
                // hidden, unchecks hide and shows the cursor again.
                if (selectToggle.isChecked()) {
                    activateOverlay();
                    selectToggle.setBackgroundColor(Color.argb(255,100,100,100));

                    if (hideToggle.isChecked()) {
                        hideToggle.setChecked(false);
                        MainActivity.pendingFlag = false;
                        MainActivity.overlayActiveFlag = true;
                        cursorLayout.setVisibility(View.VISIBLE);
                    }


                } else {
                    deactivateOverlay();
                    selectToggle.setBackgroundColor(Color.WHITE);
                }

            }
        });

        // Cursor

        cursorLayout = new LinearLayout(this);

        linLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        cursorLayout.setBackgroundColor(Color.TRANSPARENT);
        cursorLayout.setLayoutParams(linLayoutParam);

        layoutParams = new WindowManager.LayoutParams(AimOverlayView.viewWidth / 13,
                AimOverlayView.viewWidth / 13, LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.x = 0;
        layoutParams.y = 0;

        // With CENTER gravity, x and y are offsets from screen centre, so the cursor starts in the
        // middle.
        layoutParams.gravity = Gravity.CENTER;

        windowManager.addView(cursorLayout, layoutParams);

        ImageView cursorPicture = new ImageView(this);

        cursorPicture.setImageResource(R.drawable.cursor);

        ViewGroup.LayoutParams pictureParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        cursorPicture.setLayoutParams(pictureParams);

        cursorLayout.addView(cursorPicture);

        // Control logic for cursor

        final WindowManager.LayoutParams cursorParams = layoutParams;
        cursorLayout.setOnTouchListener(new View.OnTouchListener() {

            // Window position and raw touch position recorded at ACTION_DOWN. Each move is
            // measured from these, so the cursor follows the finger without jumping.
            double startX;
            double startY;
            double rawStartX;
            double rawStartY;


            @Override
            public boolean onTouch(View view, MotionEvent touchEvent) {

                switch (touchEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startX = cursorParams.x;
                        startY = cursorParams.y;
                        rawStartX = touchEvent.getRawX();
                        rawStartY = touchEvent.getRawY();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // For example, starting at x=0 with the finger down at rawX 500, a move to
                        // rawX 560 sets x to 60.
                        cursorParams.x = (int)(startX + (touchEvent.getRawX() - rawStartX));
                        cursorParams.y = (int)(startY + (touchEvent.getRawY() - rawStartY));

                        cursorX = cursorParams.x;
                        cursorY = cursorParams.y;

                        windowManager.updateViewLayout(cursorLayout, cursorParams);

                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });

        // The cursor starts hidden and the hide toggle starts checked ("SHOW"). setChecked does
        // not fire the click listener, so the flag and visibility are set directly here.
        MainActivity.pendingFlag = true;
        cursorLayout.setVisibility(View.INVISIBLE);

        hideToggle.setChecked(true);

    }

    @Override
    public void onDestroy() {

        windowManager.removeView(controlLayout);
        windowManager.removeView(cursorLayout);
        windowManager.removeView(ballPicker);

        super.onDestroy();
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        remoteMessenger = (Messenger) extras.get("MESSENGER");
        return START_REDELIVER_INTENT;
    }
}
