/*
 * Runs a full-screen incoming-call screen that can appear over the lock screen and wake the
 * display. onCreate reads image entries from the launching intent, scales each to the screen and
 * starts a slideshow. The slideshow is a chain of five runnables on handler h, and each step's
 * animation-end listener posts the next step or wraps back to the first. Glow pad target 0 answers
 * the call and swaps in the in-call controls and a running timer; any other target, the end
 * button, or a canned SMS reply ends the call and finishes the screen. Text-to-speech may announce
 * the caller once its engine calls onInit.
 */
package com.dorsalia.fsci;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.dorsalia.slidertheme.GlowPadView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class SliderZoomInAnimationActivity extends Activity implements TextToSpeech.OnInitListener {
    /**
     * Shared by all five slideshow steps. Each step overwrites it with a freshly loaded animation
     * before starting it and attaching the step listener.
     */
    Animation animation;
    Bitmap bitmap;
    RelativeLayout relLayout;
    ImageView contactImageView1;
    ImageView contactImageView2;
    /**
     * Scaled slideshow images in intent order, one per entry up to five, so steps may index 0 to
     * countImages-1.
     */
    ArrayList<Bitmap> bitmapsArrayList;
    GlowPadView glowPad;
    /**
     * Set to 0 in onCreate, but the image loop there declares its own local i, which shadows this
     * field.
     */
    int i;
    /**
     * Read from the "AnimationNo" extra, default 0. Every step maps 0 to zoom_in, 1 to rotate1, 2
     * to top_down and 3 to move, and no other value loads a resource.
     */
    int AnimationNo;
    /**
     * Static handle on the showing instance. It is set in onCreate and cleared in both finish and
     * onDestroy.
     */
    static SliderZoomInAnimationActivity myIncomingScreen;
    TextToSpeech tts;
    Button voice, speaker, endButton, cannedResponse;
    AudioManager audioManager;
    /**
     * Toggled by the speaker button, and passed straight to setSpeakerphoneOn.
     */
    Boolean speakerON = false;
    /**
     * Incoming number from the "Incoming_Number" extra. Name lookup, the TTS announcement, canned
     * SMS replies and the speech result adapter all use it.
     */
    String contactNo;
    /**
     * Rotation parsed from the current image entry. A failed parse keeps the previous entry's
     * value, or 0 for the first.
     */
    int orientation;
    ScalingUtilities scalingUtilities;
    /**
     * Uptime in ms when the call was answered. It is the base the timer subtracts from.
     */
    private long startTime = 0L;
    /**
     * Static, so the last elapsed call time stays in the class after this instance is gone.
     */
    static long updatedTime = 0L;
    Handler customHandler = new Handler();

    TextView txtViewIncomingNo;
    TextView txtViewIncomingName;
    private TextView timerValue;

    /*Appsettings*/
    AppSettings appSettings;

    /**
     * Elapsed uptime since answering, recomputed on every timer run.
     */
    public long timeInMilliseconds = 0L;
    /**
     * Never changed here, so it stays 0 and updatedTime equals timeInMilliseconds.
     */
    public long timeSwapBuff = 0L;

    /**
     * Counts ACTION_UP events on the root layout for double-tap detection. Together with starttime
     * it forms the tap window state.
     */
    int clickCount = 0;
    private long starttime = 0;
    /**
     * Largest gap in ms allowed between the two taps of a double tap.
     */
    private final int DURATION = 500;
    /**
     * h drives the slideshow and pingHandler drives the glow pad ping loop. Both run on the main
     * thread because they are created in onCreate.
     */
    Handler h, pingHandler;
    MyRunnable pingRunnable;
    MyRunnable1 r1;
    MyRunnable2 r2;
    MyRunnable3 r3;
    MyRunnable4 r4;
    MyRunnable5 r5;

    /**
     * Pings the glow pad every 1000 ms until onDestroy removes it from pingHandler.
     */
    private class MyRunnable implements Runnable {
        @Override
        public void run() {
            glowPad.ping();
            pingHandler.postDelayed(pingRunnable, 1000);
        }
    }

    /**
     * First slideshow step, showing image 0. It is also the step every wrap returns to.
     */
    private class MyRunnable1 implements Runnable {
        @Override
        public void run() {
            switch (AnimationNo) {
                case 0:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                    break;
                case 1:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
                    break;
                case 2:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
                default:
                    break;
            }
            Bitmap drawbl = null;
            // A non-bitmap drawable throws a ClassCastException, and an empty view gives a null
            // drawable and so a NullPointerException. Either case leaves drawbl null, which
            // selects the first-run branch below.
            try {
                drawbl = ((BitmapDrawable) contactImageView2.getDrawable())
                        .getBitmap();
            } catch (Exception e) {
            }
            // On later cycles the slide still in view2 moves to view1 as a backdrop, so image 0
            // animates in over it. On the first run view2 is empty, so it is hidden and view1
            // animates image 0 itself.
            if (drawbl != null) {
                contactImageView1.setImageBitmap(drawbl);
                contactImageView2.setImageBitmap(bitmapsArrayList.get(0));
                contactImageView2.startAnimation(animation);
            } else {
                contactImageView2.setVisibility(View.GONE);
                contactImageView1.setVisibility(View.VISIBLE);
                contactImageView1.setImageBitmap(bitmapsArrayList.get(0));
                contactImageView1.startAnimation(animation);
            }
            // Attaching the listener after startAnimation still works, because onAnimationEnd
            // fires later on the main thread.
            SetAnimation(animation, 1);
        }
    }

    /**
     * Second step, animating image 1 in view2. view2 may have been hidden by the first run of step
     * 1, so it is made visible again.
     */
    private class MyRunnable2 implements Runnable {
        @Override
        public void run() {
            switch (AnimationNo) {
                case 0:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                    break;
                case 1:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
                    break;
                case 2:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
                default:
                    break;
            }
            // view1 is not touched here, so it keeps whatever step 1 left behind image 1.
            contactImageView2.setVisibility(View.VISIBLE);
            contactImageView2.setImageBitmap(bitmapsArrayList.get(1));
            contactImageView2.startAnimation(animation);
            SetAnimation(animation, 2);
        }
    }

    /**
     * Third step. The slide just shown (image 1) becomes the static backdrop in view1 while image
     * 2 animates in view2 above it.
     */
    private class MyRunnable3 implements Runnable {
        @Override
        public void run() {
            switch (AnimationNo) {
                case 0:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                    break;
                case 1:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
                    break;
                case 2:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
                    break;
                default:
                    break;
            }
            contactImageView1.setImageBitmap(bitmapsArrayList.get(1));
            contactImageView2.setVisibility(View.VISIBLE);
            contactImageView2.setImageBitmap(bitmapsArrayList.get(2));
            contactImageView2.startAnimation(animation);
            SetAnimation(animation, 3);
        }
    }

    /**
     * Fourth step, following step 3's pattern one index on: image 2 is the backdrop and image 3
     * animates.
     */
    private class MyRunnable4 implements Runnable {
        @Override
        public void run() {
            switch (AnimationNo) {
                case 0:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                    break;
                case 1:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
                    break;
                case 2:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
                    break;
                default:
                    break;
            }
            contactImageView1.setImageBitmap(bitmapsArrayList.get(2));
            contactImageView2.setVisibility(View.VISIBLE);
            contactImageView2.setImageBitmap(bitmapsArrayList.get(3));
            contactImageView2.startAnimation(animation);
            SetAnimation(animation, 4);
        }
    }

    /**
     * Fifth and last step: image 3 is the backdrop and image 4 animates. Its listener always wraps
     * back to step 1.
     */
    private class MyRunnable5 implements Runnable {
        @Override
        public void run() {
            switch (AnimationNo) {
                case 0:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
                    break;
                case 1:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate1);
                    break;
                case 2:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.top_down);
                    break;
                case 3:
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
                    break;
                default:
                    break;
            }
            contactImageView1.setImageBitmap(bitmapsArrayList.get(3));
            contactImageView2.setVisibility(View.VISIBLE);
            contactImageView2.setImageBitmap(bitmapsArrayList.get(4));
            contactImageView2.startAnimation(animation);
            SetAnimation(animation, 5);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Together these flags let the screen show over the keyguard, turn the display on and keep
        // it on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_slider_zoom_in_animation);

        // Registers this instance and closes any missed-call screen still open, so only one of the
        // two is showing.
        myIncomingScreen = this;
        if (MissedCallScreen.myMissedscreen != null) {
            MissedCallScreen.myMissedscreen.finish();
        }

        appSettings = AppSettings.getSettings(this);

        if (appSettings.getStatusBar()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Setting 0 forces portrait and 1 forces landscape. Any other value leaves the manifest or
        // system default.
        if (appSettings.getOrientation() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (appSettings.getOrientation() == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // The engine starts asynchronously, and onInit is called on this activity when it is ready
        // or has failed.
        tts = new TextToSpeech(this, this);

        endButton = (Button) findViewById(R.id.end);
        // Passing the same color as both ends gives a flat fill with rounded corners.
        setGradientColors(appSettings.getEndBtnColor(), appSettings.getEndBtnColor(), endButton);
        contactImageView1 = (ImageView) findViewById(R.id.contact_image1);
        contactImageView2 = (ImageView) findViewById(R.id.contact_image2);
        txtViewIncomingNo = (TextView) findViewById(R.id.txtView_incomingNumber);
        txtViewIncomingName = (TextView) findViewById(R.id.txtView_incomingName);
        timerValue = (TextView) findViewById(R.id.timerValue);
        voice = (Button) findViewById(R.id.voice);
        speaker = (Button) findViewById(R.id.speakerOn);
        cannedResponse = (Button) findViewById(R.id.cannedResponse);
        buttonEffect(endButton);
        buttonEffect(voice);
        buttonEffect(speaker);
        buttonEffect(cannedResponse);

        pingRunnable = new MyRunnable();
        pingHandler = new Handler();
        // Starts the ping loop right away. It reposts itself every second until onDestroy removes
        // it.
        pingHandler.post(pingRunnable);

        relLayout = (RelativeLayout) findViewById(R.id.lay);
        // Double tap: the first ACTION_UP records the time. A second one within 500 ms finishes
        // the screen if the setting allows, then resets the count. A slower second tap becomes a
        // new first tap. Taps at 0 and 400 ms close the screen, while taps at 0 and 700 ms leave
        // count 1 with the start time at 700.
        relLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: {
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                        clickCount++;
                        if (clickCount == 1) {
                            starttime = System.currentTimeMillis();
                        } else if (clickCount == 2) {
                            if (System.currentTimeMillis() - starttime <= DURATION) {
                                if(appSettings.getDoubleTap()){
                                    finish();
                                }
                                clickCount = 0;
                            } else {
                                clickCount = 1;
                                starttime = System.currentTimeMillis();
                            }
                        }
                        break;
                }
                // Returning true for every event, including ACTION_DOWN, is what makes the layout
                // keep receiving the ACTION_UP events counted above.
                return true;

            }
        });

        bitmapsArrayList = new ArrayList<Bitmap>();

        i = 0;

        scalingUtilities = new ScalingUtilities();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // When landscape is requested, the metric width and height are swapped. A 1080 by 1920
        // reading then becomes a 1920-wide, 1080-tall target for scaling.
        if (appSettings.getOrientation() == 1) {
            int temp = width;
            width = height;
            height = temp;
        }

        Intent intent = getIntent();
        // The extra holds entries separated by "#", each of the form path^^rotation. For example,
        // "/a.jpg^^90#/b.jpg^^0" yields two images rotated 90 and 0.
        String drawableUri1 = intent.getStringExtra("animImageUri1");
        contactNo = intent.getStringExtra("Incoming_Number");
        MyUtility.contactNo = contactNo;
        String contactName = getContactName(contactNo);
        AnimationNo = intent.getIntExtra("AnimationNo", 0);

        String drawableStr[] = drawableUri1.split("#");
        // Counts every entry, even past five. SetAnimation compares against this count to decide
        // when to wrap.
        countImages = drawableStr.length;

        for (int i = 0; i < countImages; i++) {
            // Pattern.quote is needed because split takes a regex and ^ is an anchor there.
            // Unquoted, "^^" would not split on the literal characters.
            String[] urlWithAngle = drawableStr[i].split(Pattern.quote("^^"));
            // Load Bitmap From Phone Storage
            try {
                orientation = Integer.parseInt(urlWithAngle[1]);
            } catch (Exception e) {
            }
            try {
                // Decodes with FIT, then crops to exactly the target size. The intermediate bitmap
                // is recycled once the cropped one replaces it.
                bitmap = scalingUtilities.decodeResourceFromURI(width, height, ScalingUtilities.ScalingLogic.FIT, this, Uri.fromFile(new File(urlWithAngle[0])), orientation);
                Bitmap voiceReceivedUpBitmap = scalingUtilities.createScaledBitmap(bitmap, width, height, ScalingUtilities.ScalingLogic.CROP);
                bitmap.recycle();
                bitmap = voiceReceivedUpBitmap;
            } catch (Exception e) {
                // Any failure to read or decode falls back to the bundled default image. Every
                // entry still yields a bitmap, so list indices stay aligned with entries.
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
                Bitmap voiceReceivedUpBitmap = scalingUtilities.createScaledBitmap(bitmap, width, height, ScalingUtilities.ScalingLogic.CROP);
                bitmap.recycle();
                bitmap = voiceReceivedUpBitmap;
            }

            // Image 0 is also placed in view1 at once, so something shows before the first
            // animation. Entries past index 4 are decoded but never stored.
            switch (i) {
                case 0:
                    contactImageView1.setImageBitmap(bitmap);
                    bitmapsArrayList.add(bitmap);
                    break;
                case 1:
                    bitmapsArrayList.add(bitmap);
                    break;
                case 2:
                    bitmapsArrayList.add(bitmap);
                    break;
                case 3:
                    bitmapsArrayList.add(bitmap);
                    break;
                case 4:
                    bitmapsArrayList.add(bitmap);
                    break;
                default:
                    break;
            }
        }

        // Only step 1 is posted here. Each later step is posted from the animation-end listener of
        // the step before it.
        h = new Handler();
        r1 = new MyRunnable1();
        r2 = new MyRunnable2();
        r3 = new MyRunnable3();
        r4 = new MyRunnable4();
        r5 = new MyRunnable5();
        h.post(r1);

        txtViewIncomingNo.setTextSize(17);
        txtViewIncomingNo.setText(contactNo);
        txtViewIncomingName.setText(contactName);
        txtViewIncomingName.setTextSize(25);
        txtViewIncomingNo.setVisibility(View.VISIBLE);
        txtViewIncomingName.setVisibility(View.VISIBLE);

        glowPad = (GlowPadView) findViewById(R.id.incomingCallWidget);
        // Passing 12 to setPointsMultiplier tunes the glow pad's point effect.
        glowPad.setPointsMultiplier(12);

        glowPad.setOnTriggerListener(new GlowPadView.OnTriggerListener() {
            @Override
            public void onGrabbed(View v, int handle) {
            }

            @Override
            public void onReleased(View v, int handle) {
            }

            @Override
            public void onTrigger(View v, int target) {
                // Target 0 answers the call. Every other target ends it.
                if (target == 0) {
                    // Shutting the engine down stops any announcement still playing once the call
                    // is answered.
                    tts.shutdown();
                    pickcall();
                    if(appSettings.getVibrateAnswer()){
                        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vib.vibrate(300);
                    }
                    // After answering, the in-call controls replace the glow pad. The canned reply
                    // button is hidden here.
                    voice.setVisibility(View.VISIBLE);
                    cannedResponse.setVisibility(View.GONE);
                    speaker.setVisibility(View.VISIBLE);
                    endButton.setVisibility(View.VISIBLE);
                    timerValue.setVisibility(View.VISIBLE);
                    glowPad.setVisibility(View.GONE);
                    // The timer is re-laid out to fill the parent, aligned right and placed above
                    // R.id.lnlayout.
                    RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.FILL_PARENT);
                    prm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    prm.addRule(RelativeLayout.ABOVE, R.id.lnlayout);
                    timerValue.setLayoutParams(prm);
                    startTime = SystemClock.uptimeMillis();
                    // Starts the call timer with no delay. It then reposts itself until onDestroy
                    // removes it.
                    customHandler.postDelayed(updateTimerThread, 0);
                } else {
                    endcall();
                    if(appSettings.getVibrateEnd()){
                        Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                        vib.vibrate(300);
                    }
                }
            }

            private int dpToPx(int dp) {
                float scale = getResources().getDisplayMetrics().density;
                return (int) (dp * scale + 0.5f);
            }

            @Override
            public void onGrabbedStateChange(View v, int handle) {
            }

            @Override
            public void onFinishFinalAnimation() {
            }
        });

        speaker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // speakerON is flipped first, and the icon follows it: volume_off while the
                // speaker is on, volume while it is off.
                if (!speakerON) {
                    speakerON = true;
                    speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume_off));
                } else {
                    speakerON = false;
                    speaker.setBackgroundDrawable(getResources().getDrawable(R.drawable.volume));
                }
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // The mode is set to MODE_IN_CALL on every press, before the speakerphone state is
                // applied.
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(speakerON);
            }
        });
        voice.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Uses request code 1, which onActivityResult matches to show the recognized
                // phrases.
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice recognition Demo...");
                startActivityForResult(intent, 1);
            }
        });

        endButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ending finishes the activity, so the optional vibration runs while the screen is
                // already closing.
                endcall();
                if(appSettings.getVibrateEnd()){
                    Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vib.vibrate(300);
                }
            }

        });

        /*Canned Response*/
        cannedResponse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showCannedDialog();
            }
        });

        // Returning true consumes the long press, so the end button's click does not also fire and
        // end the call.
        endButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                showCannedDialog();

                return true;
            }
        });

    }

    /**
     * Builds a full-screen dialog listing the five canned texts from settings. Tapping one sends
     * that text as an SMS to the caller, dismisses the dialog and ends the call, which also
     * finishes this screen. Tapping outside or pressing back only cancels the dialog.
     */
    protected void showCannedDialog() {
        final Dialog canneddialog = new Dialog(this);
        canneddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window1 = canneddialog.getWindow();
        window1.setGravity(Gravity.TOP);
        window1.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        canneddialog.setContentView(R.layout.canneddialog);
        canneddialog.setCanceledOnTouchOutside(true);
        canneddialog.setCancelable(true);

        /* Set Canned Response Text */
        ((TextView) canneddialog.findViewById(R.id.canned1)).setText(appSettings.getCannedResponse1());
        ((TextView) canneddialog.findViewById(R.id.canned2)).setText(appSettings.getCannedResponse2());
        ((TextView) canneddialog.findViewById(R.id.canned3)).setText(appSettings.getCannedResponse3());
        ((TextView) canneddialog.findViewById(R.id.canned4)).setText(appSettings.getCannedResponse4());
        ((TextView) canneddialog.findViewById(R.id.canned5)).setText(appSettings.getCannedResponse5());

        // Gives each canned text the same pressed tint as the buttons. buttonEffect calls
        // getBackground, so each entry needs a background in the layout.
        buttonEffect((TextView) canneddialog.findViewById(R.id.canned1));
        buttonEffect((TextView) canneddialog.findViewById(R.id.canned2));
        buttonEffect((TextView) canneddialog.findViewById(R.id.canned3));
        buttonEffect((TextView) canneddialog.findViewById(R.id.canned4));
        buttonEffect((TextView) canneddialog.findViewById(R.id.canned5));

        ((TextView) canneddialog.findViewById(R.id.canned1)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is read back from the view at click time, so it is exactly what the
                // dialog showed.
                sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned1)).getText().toString());
                canneddialog.dismiss();
                endcall();
            }
        });

        ((TextView) canneddialog.findViewById(R.id.canned2)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned2)).getText().toString());
                canneddialog.dismiss();
                endcall();
            }
        });

        ((TextView) canneddialog.findViewById(R.id.canned3)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned3)).getText().toString());
                canneddialog.dismiss();
                endcall();
            }
        });

        ((TextView) canneddialog.findViewById(R.id.canned4)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned4)).getText().toString());
                canneddialog.dismiss();
                endcall();
            }
        });

        ((TextView) canneddialog.findViewById(R.id.canned5)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendmsg(contactNo, ((TextView) canneddialog.findViewById(R.id.canned5)).getText().toString());
                canneddialog.dismiss();
                endcall();
            }
        });
        canneddialog.show();
    }

    /**
     * Draws a vertical gradient from bottomColor at the bottom to topColor at the top, with
     * 55-pixel corner radii, as the button background.
     */
    public void setGradientColors(int bottomColor, int topColor, Button btn) {
        GradientDrawable grad = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {bottomColor, topColor});
        grad.setShape(GradientDrawable.RECTANGLE);
        grad.setCornerRadius(55F);
        btn.setBackgroundDrawable(grad);
    }

    /**
     * Sends one text message with no sent or delivery intents, so the result of the send is never
     * reported back here.
     */
    private void sendmsg(String contactNo, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(contactNo, null, message, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result of the speech request is handled. The recognized phrases are
        // listed in a dialog whose adapter also gets the dialog and the caller number.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            final Dialog dialog = new Dialog(SliderZoomInAnimationActivity.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_listview_for_speech);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
            ListView dlist = (ListView) dialog.findViewById(R.id.listitem);
            VoiceAdapter adapter = new VoiceAdapter(dialog, SliderZoomInAnimationActivity.this, thingsYouSaid, contactNo);
            dlist.setAdapter(adapter);
        }
    }

    /**
     * Looks the number up in contacts and returns the first matching name, or the number itself
     * when nothing matches. For example, an unknown "5551234" returns "5551234". It prefers
     * ContactsContract.PhoneLookup, reached by reflection, and keeps the legacy Contacts filter
     * URI and NAME column if that lookup fails.
     */
    private String getContactName(final String phoneNumber) {
        Uri uri;
        String[] projection;
        Uri mBaseUri = Contacts.Phones.CONTENT_FILTER_URL;
        projection = new String[]{Contacts.People.NAME};
        try {
            Class<?> c = Class.forName("android.provider.ContactsContract$PhoneLookup");
            Field f = c.getField("CONTENT_FILTER_URI");
            // CONTENT_FILTER_URI is a static field, so Field.get ignores its argument here.
            mBaseUri = (Uri) f.get(mBaseUri);
            projection = new String[]{"display_name"};
        } catch (Exception e) {
        }
        // Uri.encode keeps characters such as + or # in the number from being read as URI syntax.
        uri = Uri.withAppendedPath(mBaseUri, Uri.encode(phoneNumber));
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        String contactName = "";
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(0);
        }
        cursor.close();
        if (!contactName.equals("")) {
            return contactName;
        } else {
            return phoneNumber;
        }
    }

    /**
     * Tints a view's background while it is pressed and clears the tint on release or cancel. It
     * returns false so the view's own click and long-click handling still runs. The view must have
     * a non-null background.
     */
    private void buttonEffect(View button) {
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(0xe0f47521, PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Maps the EXIF orientation tag of an image file to clockwise degrees: 90, 180 or 270. A file
     * that cannot be read, a missing tag, or any other value such as a flip gives 0.
     */
    public static int getExifOrientation(String filepath) {
        int degree = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
        }

        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }

    private int dpToPx(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Ends the call through the hidden getITelephony method of the platform TelephonyManager,
     * reached by reflection. Any failure is reported in a toast, and finish() runs either way, so the screen
     * closes even if the call could not be ended.
     */
    protected void endcall() {
        try {

            TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            ITelephony telephonyService;
            telephonyService = (ITelephony) m.invoke(tm);
            telephonyService.endCall();

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "The call could not be ended", Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Answers by broadcasting a headset-hook key press and release. The ordered broadcast reaches only
     * receivers holding CALL_PRIVILEGED.
     */
    protected void pickcall() {

        Intent keyDown = new Intent(Intent.ACTION_MEDIA_BUTTON);
        keyDown.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        getApplicationContext().sendOrderedBroadcast(keyDown, "android.permission.CALL_PRIVILEGED");
        Intent answerIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        answerIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        getApplicationContext().sendOrderedBroadcast(answerIntent, "android.permission.CALL_PRIVILEGED");

    }

    /**
     * Attaches the listener that advances the slideshow one second after step r's animation ends.
     * Step r posts step 1 when r equals countImages, and otherwise posts step r+1. Step 5 always
     * wraps. With three images the order is 1, 2, 3, 1 and so on. The runnable fields are read
     * when the animation ends, so runnables recreated in onResume are the ones posted.
     */
    public void SetAnimation(Animation animation, final int r) {
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (r) {
                    case 1:
                        if (countImages == 1) {
                            h.postDelayed(r1, 1000);
                        } else {
                            h.postDelayed(r2, 1000);
                        }
                        break;
                    case 2:
                        if (countImages == 2) {
                            h.postDelayed(r1, 1000);
                        } else {
                            h.postDelayed(r3, 1000);
                        }
                        break;
                    case 3:
                        if (countImages == 3) {
                            h.postDelayed(r1, 1000);
                        } else {
                            h.postDelayed(r4, 1000);
                        }
                        break;
                    case 4:
                        if (countImages == 4) {
                            h.postDelayed(r1, 1000);
                        } else {
                            h.postDelayed(r5, 1000);
                        }
                        break;
                    case 5:
                        h.postDelayed(r1, 1000);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void finish() {
        // The static reference is cleared as soon as the screen closes, not only in onDestroy.
        super.finish();
        myIncomingScreen = null;
    }

    /**
     * Speaks only if the engine started and US English is available. When incoming-call TTS is
     * enabled, MyUtility.audioFlag selects the rule. For 0, known contacts are always announced
     * and unknown numbers only when the unknown-contact setting is on. For 1 and 2, the
     * silent-mode and vibrate-mode settings decide.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            } else {
                if (appSettings.getTTSIncomingCall()) {
                    if (MyUtility.audioFlag == 0) {
                        // contactExists may query contacts twice here, once in each condition.
                        if (!contactExists(this, contactNo) && appSettings.getTTSUnknownContact()) {
                            speakOut();
                        } else if (contactExists(this, contactNo)) {
                            speakOut();
                        }
                    } else if (MyUtility.audioFlag == 1) {
                        if (appSettings.getTTSSilentMode()) {
                            speakOut();
                        }
                    } else if (MyUtility.audioFlag == 2) {
                        if (appSettings.getTTSVibrateMode()) {
                            speakOut();
                        }
                    }
                    // Resetting the flag to -1 means none of the branches above can match on a
                    // later onInit unless the flag is set again.
                    MyUtility.audioFlag = -1;
                }
            }
        }
    }

    /**
     * Returns true when PhoneLookup finds at least one contact row for the number. A null number
     * returns false without querying.
     */
    public boolean contactExists(final Activity _activity, final String number) {
        if (number != null) {
            final Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            final String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
            final Cursor cur = _activity.getContentResolver().query(lookupUri, mPhoneNumberProjection, null, null, null);
            try {
                if (cur.moveToFirst()) {
                    return true;
                }
            } finally {
                if (cur != null)
                    cur.close();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * QUEUE_FLUSH drops anything still queued. The announced text uses the contact name, or the
     * bare number when there is no match.
     */
    private void speakOut() {
        String text = "Incoming call from " + getContactName(contactNo);
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Nulling tts makes repeated calls do nothing.
     */
    public void unloadTTS() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
    }

    /**
     * Clearing the runnable references leaves later onAnimationEnd calls with nothing to schedule,
     * and the steps already queued are removed, which ends the slideshow chain until onResume
     * starts it again. Exceptions here are swallowed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            r1 = null;
            r2 = null;
            r3 = null;
            r4 = null;
            r5 = null;
            h.removeCallbacksAndMessages(null);
            contactImageView1.clearAnimation();
            contactImageView2.clearAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * The slideshow that onPause stopped starts again from its first image.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (r1 == null) {
            r1 = new MyRunnable1();
            r2 = new MyRunnable2();
            r3 = new MyRunnable3();
            r4 = new MyRunnable4();
            r5 = new MyRunnable5();
            h.post(r1);
        }
    }

    @Override
    public void onDestroy() {
        // Stops speech and releases the engine. The timer and ping callbacks are then removed so
        // they stop reposting.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        pingHandler.removeCallbacks(pingRunnable);
        pingRunnable = null;
        if (customHandler != null) {
            customHandler.removeCallbacks(updateTimerThread);
        }
        updateTimerThread = null;
        myIncomingScreen = null;
        super.onDestroy();
    }

    /**
     * Number of image entries parsed in onCreate, and the count SetAnimation wraps at.
     */
    int countImages = 0;
    /**
     * Shows the elapsed call time as minutes and zero-padded seconds. For example, 125000 ms gives
     * secs 125, then mins 2 and secs 5, shown as "2:05". Minutes are not capped, so 3725 s shows
     * "62:05".
     */
    public Runnable updateTimerThread = new Runnable() {

        public void run() {

            timeInMilliseconds = SystemClock.uptimeMillis() - startTime;

            updatedTime = timeSwapBuff + timeInMilliseconds;

            int secs = (int) (updatedTime / 1000);
            int mins = secs / 60;
            secs = secs % 60;
            timerValue.setText("" + mins + ":" + String.format("%02d", secs));
            // A zero delay reposts the run for the next turn of the main loop. It keeps running
            // until onDestroy removes it.
            customHandler.postDelayed(this, 0);
        }

    };
}
