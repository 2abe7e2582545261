/*
 * A touch game in which the player runs a finger over a vertical strip of four cat image rows
 * while a score grows or falls. Each row stacks a normal image over an active one, and the normal
 * image fades out while the finger is on that row. cutCat sets a per-second delta, recordPlus,
 * from the row under the finger, its horizontal third and the cat variant (gameState). Handler
 * loops then add that delta while a finger is down, decay the score after a lift, count seconds
 * and end the round 3 s after a lift; myfinish then shows a share card with the elapsed time.
 * getCatSize must run (from startGame or the repeat button) before any touch, because it builds
 * the rows and the ids list that restoreCutCat and cutCat index into.
 */
package com.jallevan.cutecat;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.Calendar;

import org.wazzapps.sdk.WazzAdvertising;
import org.wazzapps.sdk.WazzTrackedActivity;

public class MainActivity extends AppCompatActivity implements WazzTrackedActivity {

    /**
     * Bitmap handed to every share button; it stays null until the end-of-round share card has
     * finished animating and myfinish has captured it.
     */
    public Bitmap bitmap_share;
    public Tracker newTracker;
    /**
     * Helper that performs the share actions and that onActivityResult consults first.
     */
    public Share shareAll;
    public GAdv adV;
    /**
     * Container for the four cat rows; its measured height and width drive the row scaling and the
     * horizontal thirds used in cutCat.
     */
    private LinearLayout catstaff;
    public Vibrator vibro;
    /**
     * Store link read from resources in onCreate and appended to every share text.
     */
    private String share_link = "";
    /**
     * Click gate: false while the menu or share card is animating, and from the end of a round
     * until the share card is in place; share, start and back actions only run while it is true.
     */
    private boolean yesClick = true;
    /**
     * True while the start menu is showing; myfinish does nothing then, so a pending end-of-round
     * cannot fire on the menu.
     */
    private boolean mainScreen = true;
    private boolean endGame = false;
    private VelocityTracker mVelocityTracker = null;
    private DrawCat drawcat;
    /**
     * Number of showAd calls so far; showAd reads it to pick which ad, if any, to show.
     */
    private int countGames = 0;
    /**
     * Cat variant from 1 to 3; the repeat button cycles 1, 2, 3, 1, and repeat() resets it to 1.
     */
    private int gameState = 1;
    /**
     * One-element arrays holding the measured strip size; the pre-draw listener in onCreate writes
     * them once, before which both read 0.
     */
    final int[] finalHeight = new int[1];
    final int[] finalWidth = new int[1];
    /**
     * Text passed to share actions; myfinish sets it to include the elapsed time, the sh button
     * replaces it with a text without a time, and it is null before either runs.
     */
    private String sharerText;
    /**
     * Duration in ms for most YoYo animations and the delay before the share card appears.
     */
    private int animTime = 500;
    /**
     * Score; resultRun adds recordPlus and clamps it at 0, catRun lowers it by one per tick, and
     * record/30 picks the purr track and vibration.
     */
    public int record = 0;
    /**
     * Per-second score change last set by cutCat from the finger position; it keeps its value
     * until the next move changes it.
     */
    public int recordPlus = 0;
    /**
     * Seconds counted by timerRun since the first touch of the round.
     */
    private int time = 0;
    /**
     * True until the first ACTION_DOWN of a round, so the timer and the finger-out loop are posted
     * only once per round.
     */
    private boolean startGame = true;
    /**
     * True while no finger is on the strip; fingerOutRun only restores images while it is set.
     */
    private boolean fingerOut = true;
    /**
     * One flag per row: true means the row may start a fade-out. cutCat clears the flag of the row
     * under the finger and sets the others, so each row fades once per entry instead of on every
     * move.
     */
    private boolean zone1 = true, zone2 = true, zone3 = true, zone4 = true;
    /**
     * Scaled pixel heights of the four rows; cutCat compares the touch y against their running
     * sums.
     */
    private int h1, h2, h3, h4;
    private float speed;
    /**
     * Lets resultRun start the purr and vibration at most once per press; ACTION_DOWN sets it back
     * to true.
     */
    private boolean oneResult = true;
    private long[] pattern;
    private WazzAdvertising wazzAdvertising;
    /**
     * Scale factor per variant: strip height over the sum of its four bitmap heights. For a 1200
     * px strip and bitmaps of 400+300+200+100 px the factor is 1.2, so the rows become 480, 360,
     * 240 and 120 px and fill the strip exactly.
     */
    private float percents1, percents2, percents3;

    /**
     * Normal images per variant, loaded only so their bitmap heights can feed the scale factors
     * and getCatSize.
     */
    private BitmapDrawable cat1_1, cat1_2, cat1_3, cat1_4,
                           cat2_1, cat2_2, cat2_3, cat2_4,
                           cat3_1, cat3_2, cat3_3, cat3_4;
    /**
     * Fade time in ms passed to every MusicHandler play and pause call.
     */
    private int fadeDur = 200;

    /**
     * Nine sound players loaded in onCreate, switched by startPurr and stopPurr and released in
     * onDestroy.
     */
    private MusicHandler purr1, purr2, purr3, purr4, purr5, purr6, purr7, purr8, purr9;
    /**
     * View ids given to the eight row images, filled row by row with the active image first;
     * entries 1, 3, 5 and 7 hold the ids given to the normal image of rows 1 to 4.
     */
    private ArrayList<Integer> ids;
    /**
     * Second of the minute (0 to 59) at onCreate, used as the base of the generated view ids.
     */
    private int startTime;
    /**
     * Elapsed time as text for rounds longer than 59 s, such as " 1:15".
     */
    private String shareTime;

    /**
     * Each handler drives one runnable; all five are created with the activity on the main thread,
     * so the runnables run there and can touch views and fields without locking.
     */
    final Handler catHdl = new Handler();
    final Runnable catRun = new Runnable() {
        public void run() {
            // Score decay while no finger is down. It starts 1000 ms after ACTION_UP, then removes
            // one point every 100 ms, so a score of 30 reaches 0 three seconds after that delay.
            // It stops when ACTION_DOWN or repeat removes the callback.
            if (record > 0) {
                record--;
            }
            // The decay tick passes -3 to the emotion view, as resultRun passes the current
            // recordPlus.
            drawcat.setRecord(-3);

            catHdl.postDelayed(catRun, 100);
        }
    };

    /**
     * While a round runs, this loop checks every 100 ms and, if the finger is lifted, fades back
     * any row image left hidden; the first touch starts it, and myfinish, repeat and onDestroy
     * stop it.
     */
    final Handler fingerOutHdl = new Handler();
    final Runnable fingerOutRun = new Runnable() {
        public void run() {
            if (fingerOut) {
                restoreCutCat();
            }
            fingerOutHdl.postDelayed(fingerOutRun, 100);
        }
    };

    final Handler resultHdl = new Handler();
    /**
     * Scoring tick: first posted 100 ms after ACTION_DOWN, then every second until ACTION_UP or
     * the end of the round. From record 29 with recordPlus 3 it gives 32, so 32/30 = 1 is odd and,
     * once per press, the second purr track and the vibration start.
     */
    final Runnable resultRun = new Runnable() {
        public void run() {
            if (record >= 0) {
                record = record + recordPlus;
            }
            // A negative recordPlus can push the score below zero; it is clamped back to 0 here.
            if (record < 0) {
                record = 0;
            }
            Log.d("myrec", String.valueOf(record/30));
            // record/30 is odd for scores 30 to 59, 90 to 119 and so on.
            if (record/30%2!=0 && oneResult) {
                oneResult = false;
                // startPurr cancels the vibrator, so it must come before the vibrate call below.
                startPurr();
                // Pattern for vibrate with repeat index 0: no delay, 300 ms on, 1200 ms off, then
                // again from the start until cancelled.
                pattern = new long[]{0, 300, 1200};
                vibro.vibrate(pattern, 0);
            }

            drawcat.setRecord(recordPlus);

            resultHdl.postDelayed(resultRun, 1000);
        }
    };

    private Handler timerHdl = new Handler();
    /**
     * Counts seconds, first 100 ms after the first touch, then every 1000 ms. For time 75, minutes
     * = 75 % 3600 / 60 = 1 and seconds = 15, and "%2d:%02d" gives " 1:15" with a leading space; up
     * to 59 the plain number is kept.
     */
    private Runnable timerRun = new Runnable() {
        public void run() {
            time++;
            int minutes = (time % 3600) / 60;
            int seconds = time % 60;
            if (time>59) {
                shareTime = String.format("%2d:%02d", minutes, seconds);
            } else {
                shareTime = String.valueOf(time);
            }
            timerHdl.postDelayed(timerRun, 1000);
        }
    };

    private Handler endgameHdl = new Handler();
    /**
     * Posted 3000 ms after each lift and cancelled by the next touch, so the round ends only after
     * three seconds with no finger down.
     */
    private Runnable endgameRun = new Runnable() {
        public void run() {
            myfinish();
        }
    };
    /**
     * Request code for the permission dialog; requestPermission overwrites it with the code it is
     * given, and onRequestPermissionsResult only handles results carrying it.
     */
    private int REQUEST_PERMISSION_CODE = 1;

    //ON CREATE
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so these calls come before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display on during long touches with no other input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        shareAll = new Share(this);
        adV = new GAdv(this);
        // Application-wide analytics tracker; the app-view hit is sent once per activity creation.
        newTracker = ((GoogleAnalyticsApp) this.getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        newTracker.send(new HitBuilders.AppViewBuilder().build());

        // Loading the ad now gives it time to be ready by the time showAd checks isAdReady.
        wazzAdvertising = new WazzAdvertising(this);
        wazzAdvertising.loadAd();

        share_link=getResources().getString(R.string.share_link);

        catstaff = (LinearLayout) findViewById(R.id.catstaff);
        vibro=(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        drawcat = (DrawCat) findViewById(R.id.catemotion);

        //cat01 resources in RAM
        cat1_1 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_01_normal_01));
        cat1_2 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_01_normal_02));
        cat1_3 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_01_normal_03));
        cat1_4 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_01_normal_04));
        //cat02 resources in RAM
        cat2_1 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_02_normal_01));
        cat2_2 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_02_normal_02));
        cat2_3 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_02_normal_03));
        cat2_4 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_02_normal_04));
        //cat03 resources in RAM
        cat3_1 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_03_normal_01));
        cat3_2 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_03_normal_02));
        cat3_3 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_03_normal_03));
        cat3_4 = (BitmapDrawable) (getResources().getDrawable(R.drawable.catstaff_03_normal_04));

        //purr music, 9 files
        purr1 = new MusicHandler(this);
        // Each track gets its own player, so startPurr can fade one in while pausing the rest.
        purr1.load(R.raw.purr1, true);
        purr2 = new MusicHandler(this);
        purr2.load(R.raw.purr2, true);
        purr3 = new MusicHandler(this);
        purr3.load(R.raw.purr3, true);
        purr4 = new MusicHandler(this);
        purr4.load(R.raw.purr4, true);
        purr5 = new MusicHandler(this);
        purr5.load(R.raw.purr5, true);
        purr6 = new MusicHandler(this);
        purr6.load(R.raw.purr6, true);
        purr7 = new MusicHandler(this);
        purr7.load(R.raw.purr7, true);
        purr8 = new MusicHandler(this);
        purr8.load(R.raw.purr8, true);
        purr9 = new MusicHandler(this);
        purr9.load(R.raw.purr9, true);

        //font setting
        Typeface tf= Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/firenight-regular.otf");
        TextView share_text = (TextView) findViewById(R.id.share_text);
        share_text.setTypeface(tf);

        // Seconds field only, so the value lies between 0 and 59.
        startTime = Calendar.getInstance().get(Calendar.SECOND);

        //catstaff height and width
        ViewTreeObserver vto = catstaff.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                catstaff.getViewTreeObserver().removeOnPreDrawListener(this);

                finalHeight[0] = catstaff.getMeasuredHeight();
                finalWidth[0] = catstaff.getMeasuredWidth();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) (findViewById(R.id.share_layout)).getLayoutParams();
                // Share card is a square sized from the strip height: a 1000 px strip gives 560 x
                // 560 px.
                params.width = (int) (finalHeight[0] * 0.56);
                params.height = (int) (finalHeight[0] * 0.56);
                findViewById(R.id.share_layout).setLayoutParams(params);

                // Lap bar height, share text size and its bottom margin also follow the strip
                // height (8 %, 6 % and 6 %), so a 1000 px strip gives 80 px, 60 px and 60 px.
                findViewById(R.id.laps).getLayoutParams().height = (int) (finalHeight[0] * 0.08);

                TextView myTextView = (TextView) findViewById(R.id.share_text);
                myTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (finalHeight[0] * 0.06));
                params = (RelativeLayout.LayoutParams) (findViewById(R.id.share_text)).getLayoutParams();
                params.bottomMargin = (int) (finalHeight[0] * 0.06);
                findViewById(R.id.share_text).setLayoutParams(params);

                //Scale of cat images to catstaff height
                percents1 = ((float) (finalHeight[0]) / (cat1_1.getBitmap().getHeight() + cat1_2.getBitmap().getHeight() + cat1_3.getBitmap().getHeight() + cat1_4.getBitmap().getHeight()));
                percents2 = ((float) (finalHeight[0]) / (cat2_1.getBitmap().getHeight() + cat2_2.getBitmap().getHeight() + cat2_3.getBitmap().getHeight() + cat2_4.getBitmap().getHeight()));
                percents3 = ((float) (finalHeight[0]) / (cat3_1.getBitmap().getHeight() + cat3_2.getBitmap().getHeight() + cat3_3.getBitmap().getHeight() + cat3_4.getBitmap().getHeight()));

                return true;
            }
        });


        // Share buttons only act while yesClick is true; each passes the captured bitmap, a
        // channel tag read by Share, and the current share text.
        findViewById(R.id.vk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClick) {
                    shareAll.shareButtons(bitmap_share, "vk", sharerText);
                    newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("VK share").build());
                }
            }
        });
        findViewById(R.id.sh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClick) {
                    // This button builds a generic invitation text without a time and stores it in
                    // sharerText before sharing.
                    sharerText = getString(R.string.iplay) + " " + getString(R.string.inapp) + " " + getString(R.string.app_name) + " " + getString(R.string.hash) + " " + share_link;
                    shareAll.shareButtons(bitmap_share, "sh", sharerText);
                    newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("Share menu").build());
                }
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClick) {
                    shareAll.shareButtons(bitmap_share, "share", sharerText);
                    newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("Share").build());
                }
            }
        });
        findViewById(R.id.in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClick) {
                    shareAll.shareButtons(bitmap_share, "in", sharerText);
                    newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("INSTA share").build());
                }
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClick) {
                    shareAll.shareButtons(bitmap_share, "save", sharerText);
                    newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("Save to gallery").build());
                }
            }
        });

        // The back and rep buttons both go through repeat(), which ignores them while yesClick is
        // false.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeat();
            }
        });

        findViewById(R.id.rep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repeat();
            }
        });

        // Cancels any pending end of round and the timer, moves to the next cat variant (3 wraps
        // to 1) and rebuilds the rows; score and time are not reset here.
        findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endgameHdl.removeCallbacks(endgameRun);
                timerHdl.removeCallbacks(timerRun);

                if (gameState==3) {
                    gameState = 1;
                } else {
                    gameState++;
                }

                getCatSize();
            }
        });

        findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("Rate").build());
                try {
                    // Opens the store app's page for this package; if no app handles the market
                    // scheme, it falls back to the web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // These empty listeners make the views clickable, so taps on them are consumed instead of
        // reaching views behind them.
        findViewById(R.id.loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.inner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.button1_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while the menu is still animating, which keeps startGame from running
                // twice.
                if (yesClick) {
                    newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("Start game").build());
                    startGame();
                }
            }
        });

        findViewById(R.id.button2_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClick) {
                    // Store search by publisher, with the same fallback to the web store when no
                    // app handles the market scheme.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Studio")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Studio")));
                    }
                    newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("More tests").build());

                }
            }
        });
    }


    /**
     * Rebuilds the strip for the current gameState: four rows with two stacked images each, sized
     * by the scale factors from the pre-draw listener. It also sets the share card art and
     * reinstalls the touch listener. It must run after that listener, or all heights come out 0; a
     * gameState outside 1 to 3 also leaves them 0.
     */
    public void getCatSize() {

        // Heights are cleared first so a stale variant's sizes cannot survive an unmatched
        // gameState.
        h1=0; h2=0; h3=0; h4=0;

        if (gameState == 1) {
            Log.d("percents", String.valueOf(percents1));
            // Truncating casts may leave the rows a few pixels short of the strip height in total.
            h1 = ((int) (cat1_1.getBitmap().getHeight() * percents1));
            h2 = ((int) (cat1_2.getBitmap().getHeight() * percents1));
            h3 = ((int) (cat1_3.getBitmap().getHeight() * percents1));
            h4 = ((int) (cat1_4.getBitmap().getHeight() * percents1));

            ((ImageView) findViewById(R.id.share_back)).setImageResource(R.mipmap.share_cat1);
        } else if (gameState == 2) {
            Log.d("percents", String.valueOf(percents2));
            h1 = ((int) (cat2_1.getBitmap().getHeight() * percents2));
            h2 = ((int) (cat2_2.getBitmap().getHeight() * percents2));
            h3 = ((int) (cat2_3.getBitmap().getHeight() * percents2));
            h4 = ((int) (cat2_4.getBitmap().getHeight() * percents2));

            ((ImageView) findViewById(R.id.share_back)).setImageResource(R.mipmap.share_cat2);
        } else if (gameState == 3) {
            Log.d("percents", String.valueOf(percents3));
            h1 = ((int) (cat3_1.getBitmap().getHeight() * percents3));
            h2 = ((int) (cat3_2.getBitmap().getHeight() * percents3));
            h3 = ((int) (cat3_3.getBitmap().getHeight() * percents3));
            h4 = ((int) (cat3_4.getBitmap().getHeight() * percents3));

            ((ImageView) findViewById(R.id.share_back)).setImageResource(R.mipmap.share_cat3);
        }

        // Old rows are dropped and ids is replaced below, so later lookups only see the new
        // images.
        catstaff.removeAllViews();

        ids = new ArrayList<Integer>();
        for (int z=1; z<=4; z++) {
            RelativeLayout.LayoutParams cats_inner = null;

            if (z == 1) {
                // Each row spans the full width and takes its own scaled height as a child of
                // catstaff.
                cats_inner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h1);
            } else if (z == 2) {
                cats_inner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h2);
            } else if (z == 3) {
                cats_inner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h3);
            } else if (z == 4) {
                cats_inner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, h4);
            }

            RelativeLayout oneLine = new RelativeLayout(this);
            // The active image (i = 0) is added first and the normal image (i = 1) second, so the
            // normal one is drawn on top and fading it out reveals the active one beneath.
            for (int i = 0; i < 2; i++) {
                int imageSrc;
                if (i == 0) {
                    // The resource name is built from the variant and row: gameState 2, row 3
                    // looks up catstaff_02_active_03; getIdentifier returns 0 when no such
                    // drawable exists.
                    imageSrc = getResources().getIdentifier("catstaff_0" + gameState + "_active_0" + z, "drawable", getPackageName());
                } else {
                    imageSrc = getResources().getIdentifier("catstaff_0" + gameState + "_normal_0" + z, "drawable", getPackageName());
                }
                // Id is startTime + z + i + 1000: with startTime 15, row 2 and i = 1 it is 1018.
                int newId = startTime + z + i + 1000;
                ids.add(newId);
                ImageView imgv = new ImageView(this);
                imgv.setImageResource(imageSrc);
                imgv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imgv.setId(newId);
                oneLine.addView(imgv);
                Log.d("newid", String.valueOf(newId));
            }
            catstaff.addView(oneLine, cats_inner);

            //touch events and velocity tracker
            findViewById(R.id.catstaff).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // After myfinish sets endGame, touches are swallowed without effect; returning
                    // true even then keeps the strip as the receiver of the whole gesture, since a
                    // view must accept ACTION_DOWN to get the later events.
                    if (!endGame) {

                        // Coordinates are relative to the strip, which is the frame cutCat
                        // compares with the row heights and thirds.
                        float ex = event.getX();
                        float ey = event.getY();

                        int index = event.getActionIndex();
                        int action = event.getActionMasked();
                        int pointerId = event.getPointerId(index);

                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                // One tracker is reused across presses; it is obtained lazily and
                                // cleared at each new press so old samples do not affect the
                                // speed.
                                if (mVelocityTracker == null) {
                                    mVelocityTracker = VelocityTracker.obtain();
                                } else {
                                    mVelocityTracker.clear();
                                }
                                mVelocityTracker.addMovement(event);
                                Log.d("cat1", String.valueOf(findViewById(ids.get(1)).getHeight()));

                                // Re-arms the once-per-press purr start in resultRun.
                                oneResult = true;
                                // startPurr cancels the vibrator, so it comes before the vibration.
                                startPurr();

                                //vibro
                                if (record/30%2!=0) {
                                    pattern = new long[]{0, 300, 1200};
                                    vibro.vibrate(pattern, 0);
                                }

                                // The first touch of a round starts the elapsed-time counter and
                                // the finger-out restore loop.
                                if (startGame) {
                                    startGame = false;
                                    timerHdl.postDelayed(timerRun, 100);
                                    fingerOutHdl.postDelayed(fingerOutRun, 100);
                                }
                                // Set before the restore loop's next tick, so it leaves the image
                                // under the finger hidden.
                                fingerOut=false;
                                // Scoring resumes 100 ms after each touch, then every second.
                                resultHdl.postDelayed(resultRun, 100);

                                // A new touch cancels the pending end of round and stops the score
                                // decay.
                                endgameHdl.removeCallbacks(endgameRun);
                                catHdl.removeCallbacks(catRun);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                mVelocityTracker.addMovement(event);
                                // Velocity in pixels per millisecond
                                mVelocityTracker.computeCurrentVelocity(1);

                                Log.d("myspeed", String.valueOf(Math.abs(VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId))));

                                // Absolute vertical speed in pixels per millisecond for the
                                // pointer of this event.
                                speed = Math.abs(VelocityTrackerCompat.getYVelocity(mVelocityTracker, pointerId));

                                Log.d("pointer", String.valueOf(ex) + " " + String.valueOf(ey));

                                // Each move re-evaluates the row and third under the finger,
                                // updating both the faded image and recordPlus.
                                cutCat(ex, ey);
                                break;
                            // The tracker is released on cancel and obtained again on the next
                            // ACTION_DOWN; a cancelled gesture then ends like a lift.
                            case MotionEvent.ACTION_CANCEL:
                                mVelocityTracker.recycle();
                                mVelocityTracker = null;
                            // On lift, sound and vibration stop, all rows may fade again, scoring
                            // stops, and the round is set to end in 3 s; score decay starts in 1 s
                            // and every hidden image fades back.
                            case MotionEvent.ACTION_UP:
                                stopPurr();

                                fingerOut=true;
                                zone1 = true;
                                zone2 = true;
                                zone3 = true;
                                zone4 = true;

                                resultHdl.removeCallbacks(resultRun);
                                endgameHdl.postDelayed(endgameRun, 3000);
                                catHdl.postDelayed(catRun, 1000);
                                restoreCutCat();
                                break;
                        }
                    }
                    return true;
                }
            });

        }
    }

    /**
     * Cancels vibration and fades out every player that is playing; players already paused are
     * left alone.
     */
    public void stopPurr(){
        vibro.cancel();

        if (purr1.isPlaying()) { purr1.pause(fadeDur); }
        if (purr2.isPlaying()) { purr2.pause(fadeDur); }
        if (purr3.isPlaying()) { purr3.pause(fadeDur); }
        if (purr4.isPlaying()) { purr4.pause(fadeDur); }
        if (purr5.isPlaying()) { purr5.pause(fadeDur); }
        if (purr6.isPlaying()) { purr6.pause(fadeDur); }
        if (purr7.isPlaying()) { purr7.pause(fadeDur); }
        if (purr8.isPlaying()) { purr8.pause(fadeDur); }
        if (purr9.isPlaying()) { purr9.pause(fadeDur); }
    }

    /**
     * Plays one purr track chosen by record/30 % 2 and pauses the others. For a non-negative score
     * that value is 0 or 1: record 45 gives 45/30 = 1, so purr2 plays, while record 65 gives 2 % 2
     * = 0, so purr1 plays. Vibration is cancelled at the end, so callers that want it must vibrate
     * afterwards.
     */
    public void startPurr() {
        if (record / 30 % 2 == 0) {
            // A track already playing is not restarted, so repeated calls during one press do not
            // interrupt the sound.
            if (!purr1.isPlaying()) {
                purr1.play(fadeDur);
            }
            if (purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr4.isPlaying()) { purr4.pause(fadeDur); }
            if (purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (purr8.isPlaying()) { purr8.pause(fadeDur); }
            if (purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 1) {
            if (!purr2.isPlaying()) {
                purr2.play(fadeDur);
            }
            if (purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr4.isPlaying()) { purr4.pause(fadeDur); }
            if (purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (purr8.isPlaying()) { purr8.pause(fadeDur); }
            if (purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 2) {
            if (!purr3.isPlaying()) {
                purr3.play(fadeDur);
            }
            if (!purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (!purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (!purr4.isPlaying()) { purr4.pause(fadeDur); }
            if (!purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (!purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (!purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (!purr8.isPlaying()) { purr8.pause(fadeDur); }
            if (!purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 3) {
            if (!purr3.isPlaying()) {
                purr3.play(fadeDur);
            }
            if (purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (purr8.isPlaying()) { purr8.pause(fadeDur); }
            if (purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 4) {
            if (!purr4.isPlaying()) {
                purr4.play(fadeDur);
            }
            if (purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (purr8.isPlaying()) { purr8.pause(fadeDur); }
            if (purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 5) {
            if (!purr5.isPlaying()) {
                purr5.play(fadeDur);
            }
            if (purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr4.isPlaying()) { purr4.pause(fadeDur); }
            if (purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (purr8.isPlaying()) { purr8.pause(fadeDur); }
            if (purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 6) {
            if (!purr6.isPlaying()) {
                purr6.play(fadeDur);
            }
            if (purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr4.isPlaying()) { purr4.pause(fadeDur); }
            if (purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (purr8.isPlaying()) { purr8.pause(fadeDur); }
            if (purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 7) {
            if (!purr7.isPlaying()) {
                purr7.play(fadeDur);
            }
            if (purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr4.isPlaying()) { purr4.pause(fadeDur); }
            if (purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (purr8.isPlaying()) { purr8.pause(fadeDur); }
            if (purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 8) {
            if (!purr8.isPlaying()) {
                purr8.play(fadeDur);
            }
            if (purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr4.isPlaying()) { purr4.pause(fadeDur); }
            if (purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (purr9.isPlaying()) { purr9.pause(fadeDur); }
        } else if (record / 30 % 2 == 9) {
            if (!purr9.isPlaying()) {
                purr9.play(fadeDur);
            }
            if (purr1.isPlaying()) { purr1.pause(fadeDur); }
            if (purr2.isPlaying()) { purr2.pause(fadeDur); }
            if (purr3.isPlaying()) { purr3.pause(fadeDur); }
            if (purr4.isPlaying()) { purr4.pause(fadeDur); }
            if (purr5.isPlaying()) { purr5.pause(fadeDur); }
            if (purr6.isPlaying()) { purr6.pause(fadeDur); }
            if (purr7.isPlaying()) { purr7.pause(fadeDur); }
            if (purr8.isPlaying()) { purr8.pause(fadeDur);
            }
        }
        vibro.cancel();
    }

    /**
     * For each row, if the view found by the normal image's id is hidden, it is made visible and
     * faded in over animTime. It is called by the finger-out loop, on lift, and by cutCat before a
     * new row fades, so at most the row under the finger stays hidden.
     */
    public void restoreCutCat(){
        if (findViewById(ids.get(1)).getVisibility() == View.INVISIBLE) {
            // The image is made visible before the fade-in, because an invisible view would not
            // show the animation.
            findViewById(ids.get(1)).setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(animTime).playOn(findViewById(ids.get(1)));
        }
        if (findViewById(ids.get(3)).getVisibility()==View.INVISIBLE) {
            findViewById(ids.get(3)).setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(animTime).playOn(findViewById(ids.get(3)));
        }
        if (findViewById(ids.get(5)).getVisibility()==View.INVISIBLE) {
            findViewById(ids.get(5)).setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(animTime).playOn(findViewById(ids.get(5)));
        }
        if (findViewById(ids.get(7)).getVisibility()==View.INVISIBLE) {
            findViewById(ids.get(7)).setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).duration(animTime).playOn(findViewById(ids.get(7)));
        }
    }


    /**
     * Picks the row under the finger from the running sums of the row heights and sets recordPlus
     * from the horizontal third. With rows of 300 px each, ey 950 exceeds 900 and counts as row 4,
     * while ey 450 counts as row 2. Thirds use integer division of the strip width: for 900 px, ex
     * above 600 is the right third and above 300 the middle one.
     */
    public void cutCat(final float ex, final float ey){
        // The other rows' flags are set again so each can fade on its next entry; this row's flag
        // is cleared after its fade starts, so moves within the row do not restart it.
        if (ey > h1+h2+h3) {
            zone1 = true;
            zone2 = true;
            zone3 = true;
            if (zone4) {
                // Any other row still hidden is faded back first, so only the row under the finger
                // is hidden.
                restoreCutCat();
                zone4 = false;
                YoYo.with(Techniques.FadeOut).duration(animTime).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // The image is marked INVISIBLE only when the fade ends, because
                        // restoreCutCat checks exactly that state to bring it back.
                        findViewById(ids.get(7)).setVisibility(View.INVISIBLE);

                    }
                }).playOn(findViewById(ids.get(7)));
            }
            // Bottom row: variant 1 gives +1 on the right, -2 in the middle and 0 on the left;
            // variant 2 gives -2 in the middle only; variant 3 gives +2 in the middle only.
            if (gameState==1) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 1;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = -2;
                } else {
                    recordPlus = 0;
                }
            }
            if (gameState==2) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = -2;
                } else {
                    recordPlus = 0;
                }
            }
            if (gameState==3) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 2;
                } else {
                    recordPlus = 0;
                }
            }
        } else if (ey > h1+h2) {
            zone1 = true;
            zone2 = true;
            zone4 = true;
            if (zone3) {
                restoreCutCat();
                zone3 = false;
                YoYo.with(Techniques.FadeOut).duration(animTime).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        findViewById(ids.get(5)).setVisibility(View.INVISIBLE);
                    }
                }).playOn(findViewById(ids.get(5)));
            }
            // Third row: variants 1 and 2 give +3 in the middle and +1 on the left; variant 3
            // gives +3 in the middle only; the right third gives 0 in every variant.
            if (gameState==1) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 3;
                } else {
                    recordPlus = 1;
                }
            }
            if (gameState==2) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 3;
                } else {
                    recordPlus = 1;
                }
            }
            if (gameState==3) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 3;
                } else {
                    recordPlus = 0;
                }
            }
        } else if (ey > h1) {
            zone1 = true;
            zone3 = true;
            zone4 = true;
            if (zone2) {
                restoreCutCat();
                zone2 = false;
                YoYo.with(Techniques.FadeOut).duration(animTime).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        findViewById(ids.get(3)).setVisibility(View.INVISIBLE);
                    }
                }).playOn(findViewById(ids.get(3)));
            }
            // Second row: +3 in the middle third for every variant, 0 elsewhere.
            if (gameState==1) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 3;
                } else {
                    recordPlus = 0;
                }
            }
            if (gameState==2) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 3;
                } else {
                    recordPlus = 0;
                }
            }
            if (gameState==3) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 3;
                } else {
                    recordPlus = 0;
                }
            }
        } else {
            zone2 = true;
            zone3 = true;
            zone4 = true;
            if (zone1) {
                restoreCutCat();
                zone1 = false;
                YoYo.with(Techniques.FadeOut).duration(animTime).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        findViewById(ids.get(1)).setVisibility(View.INVISIBLE);
                    }
                }).playOn(findViewById(ids.get(1)));
            }
            // Top row: +2 in the middle third for every variant, 0 elsewhere.
            if (gameState==1) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 2;
                } else {
                    recordPlus = 0;
                }
            }
            if (gameState==2) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 2;
                } else {
                    recordPlus = 0;
                }
            }
            if (gameState==3) {
                if (ex > finalWidth[0] * 2 / 3) {
                    recordPlus = 0;
                } else if (ex > finalWidth[0] / 3) {
                    recordPlus = 2;
                } else {
                    recordPlus = 0;
                }
            }
        }

        Log.d("record", String.valueOf(record));
    }

    /**
     * Moves from the menu into play: asks for the vibrate permission if missing, gives showAd its
     * turn, builds the rows for the current variant, then slides the menu away.
     */
    public void startGame() {

        requestPermStart(new String[]{ Manifest.permission.VIBRATE });

        showAd();
        getCatSize();

        //Отключаем кнопки
        yesClick = false;
        mainScreen = false;
        endGame = false;
        // A 10 ms slide-in on the inner view brings it into place at once before the menu leaves.
        YoYo.with(Techniques.SlideInLeft).duration(10).playOn(findViewById(R.id.inner));
        YoYo.with(Techniques.SlideOutLeft).duration(animTime).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationStart(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                yesClick = true;
                // The menu is hidden only after the slide, which is what onBackPressed checks to
                // tell play from the menu.
                findViewById(R.id.menu).setVisibility(View.INVISIBLE);
            }
        }).playOn(findViewById(R.id.menu));
    }

    /**
     * Ends a round: stops the finger-out loop, the timer and scoring, zooms out the controls,
     * writes the share text, then swaps the strip for the share card. It acts only off the menu
     * and while clicks are enabled, so a second call before the share card is in place does
     * nothing.
     */
    public void myfinish() {
        if (!mainScreen && yesClick) {
            //Отключаем все основные клики
            yesClick = false;
            // The strip ignores touches until startGame or repeat clears endGame.
            endGame = true;

            fingerOutHdl.removeCallbacks(fingerOutRun);
            timerHdl.removeCallbacks(timerRun);
            resultHdl.removeCallbacks(resultRun);

            YoYo.with(Techniques.ZoomOut).duration(animTime).playOn(findViewById(R.id.repeat));
            YoYo.with(Techniques.ZoomOut).duration(animTime).playOn(findViewById(R.id.catemotion));

            //текст для шаринга меняем
            if (time>59) {
                sharerText = getString(R.string.mrr) + " " + shareTime + " " + getString(R.string.minutes) + " " + getString(R.string.inapp) + " " + getString(R.string.app_name) + " " + getString(R.string.hash) + " " + share_link;
                ((TextView) findViewById(R.id.share_text)).setText(getString(R.string.mrr) + "\n" + shareTime + " " + getString(R.string.minutes));
            } else {
                sharerText = getString(R.string.mrr) + " " + String.valueOf(time) + " " + getString(R.string.seconds) + " " + getString(R.string.inapp) + " " + getString(R.string.app_name) + " " + getString(R.string.hash) + " " + share_link;
                ((TextView) findViewById(R.id.share_text)).setText(getString(R.string.mrr) + "\n" + String.valueOf(time) + " " + getString(R.string.seconds));
            }

            YoYo.with(Techniques.RotateOut).duration(animTime).playOn(findViewById(R.id.catstaff));
            // The share card waits animTime ms, the length of the strip's rotate-out, before
            // rotating in.
            Handler toShareHandler = new Handler();
            toShareHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.RotateIn).duration(animTime).playOn(findViewById(R.id.share_layout));

                    findViewById(R.id.share_button).setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInUp).duration(animTime).withListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animator arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            yesClick = true;
                            // Clicks reopen and showAd gets another turn only once the share
                            // button has slid in.
                            showAd();
                            // The background is set only while the drawing cache is read, so the
                            // shared bitmap has it but the card on screen is left without one.
                            findViewById(R.id.share_layout).setBackgroundResource(R.mipmap.bg);
                            findViewById(R.id.share_layout).setDrawingCacheEnabled(true);
                            bitmap_share = Bitmap.createBitmap(findViewById(R.id.share_layout).getDrawingCache());
                            findViewById(R.id.share_layout).setDrawingCacheEnabled(false);
                            findViewById(R.id.share_layout).setBackgroundResource(0);
                        }
                    }).playOn(findViewById(R.id.share_button));
                }
            }, animTime);
        }
    }

    /**
     * Picks an ad from the call count: the first call shows nothing, the second (count 1) shows
     * adV after 100 ms, the third (count 2) shows the wazzAdvertising ad if it is ready, and from
     * the fourth call on adV shows on every odd count. The count goes up on each call, whichever
     * branch ran.
     */
    private void showAd() {
        if (countGames == 2) {
            if (wazzAdvertising.isAdReady()) {
                wazzAdvertising.showAd();
            }
        } else {
            if (countGames % 2 != 0) {
                Handler adHdl = new Handler();
                adHdl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adV.showAD();
                    }
                }, 100);
            }
        }
        countGames++;
    }

    /**
     * Returns from play or the share card to the menu: cancels the end, timer, restore and decay
     * callbacks and resets score, time, variant and round flags. While the menu slides back in, it
     * restores the strip and controls behind it. It does nothing while yesClick is false.
     */
    public void repeat() {
        if (yesClick) {
            yesClick = false;

            newTracker.send(new HitBuilders.EventBuilder().setCategory("Click button").setAction("Back").build());

            showAd();
            endgameHdl.removeCallbacks(endgameRun);
            timerHdl.removeCallbacks(timerRun);
            fingerOutHdl.removeCallbacks(fingerOutRun);
            catHdl.removeCallbacks(catRun);

            //переменные заново
            endGame = false;
            startGame = true;
            mainScreen = true;
            gameState=1;
            time = 0;
            record = 0;
            recordPlus = 0;

            // The emotion view is restarted because a new round begins from a zero score.
            drawcat.startDraw();

            findViewById(R.id.menu).setVisibility(View.VISIBLE);

            YoYo.with(Techniques.SlideInLeft).duration(animTime).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationStart(Animator arg0) {

                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    yesClick = true;
                    // The share card is hidden only after the menu covers it again.
                    findViewById(R.id.share_layout).setVisibility(View.INVISIBLE);
                    findViewById(R.id.share_button).setVisibility(View.INVISIBLE);
                    catstaff.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.RotateIn).duration(animTime).playOn(findViewById(R.id.catstaff));
                    findViewById(R.id.repeat).setVisibility(View.VISIBLE);
                    findViewById(R.id.catemotion).setVisibility(View.VISIBLE);
                    // 10 ms zoom-ins undo the zoom-outs myfinish played, so these views are back
                    // in place for the next round.
                    YoYo.with(Techniques.ZoomIn).duration(10).playOn(findViewById(R.id.repeat));
                    YoYo.with(Techniques.ZoomIn).duration(10).playOn(findViewById(R.id.catemotion));
                }
            }).playOn(findViewById(R.id.menu));
        }

    }

    @Override
    public void onBackPressed() {
        // A hidden menu means play or the share card is showing, so back returns to the menu; on
        // the menu it falls through to the default behaviour.
        if (findViewById(R.id.menu).getVisibility()==View.INVISIBLE)
        {
            repeat();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The self-rescheduling runnables hold this activity; they end with it, as do the players.
        catHdl.removeCallbacks(catRun);
        fingerOutHdl.removeCallbacks(fingerOutRun);
        resultHdl.removeCallbacks(resultRun);
        timerHdl.removeCallbacks(timerRun);
        endgameHdl.removeCallbacks(endgameRun);
        purr1.release();
        purr2.release();
        purr3.release();
        purr4.release();
        purr5.release();
        purr6.release();
        purr7.release();
        purr8.release();
        purr9.release();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Activity start and stop are reported to the analytics library.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        // Stopping also silences the purr and vibration, so they do not continue while the
        // activity is not visible.
        stopPurr();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Share helper inspects the result first; the default handling runs only when it
        // returns 1.
        if (shareAll.activityResultVK(requestCode, resultCode, data)==1) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getActivityName()
    {
        // Fixed name returned through the WazzTrackedActivity interface.
        return "MainActivity";
    }



    /**
     * Requests only when at least one listed permission is missing, always with
     * REQUEST_PERMISSION_CODE.
     */
    public void requestPermStart(String[] permissions) {
            boolean requestPerm=false;
            // Stops at the first permission not yet granted; requestPermission then filters the
            // missing ones itself.
            for (int i=0; i<permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPerm=true;
                    break;
                } else {
                    requestPerm=false;
                }
            }

            if (requestPerm) {
                requestPermission(permissions, REQUEST_PERMISSION_CODE);
            }
    }

    /**
     * Collects the permissions not yet granted. If any of them should show a rationale, only a
     * toast is shown and no dialog opens; otherwise the system dialog asks for all of them. For
     * VIBRATE alone, a rationale flag shows the toast, while no flag opens the dialog.
     */
    private void requestPermission(String[] permission, int requestCode) {
        // The stored code must match the one passed to requestPermissions, or
        // onRequestPermissionsResult passes the result to the default handler.
        REQUEST_PERMISSION_CODE = requestCode;
        ArrayList<String> requestPermArray = new ArrayList<>();

        for (int i = 0; i < permission.length; i++) {
            if (ActivityCompat.checkSelfPermission(this, permission[i])!=PackageManager.PERMISSION_GRANTED) {
                requestPermArray.add(permission[i]);
            }
        }
        String[] requestPerm = requestPermArray.toArray(new String[requestPermArray.size()]);

        if (requestPerm.length>0) {
            // The flag ends true if any missing permission has a rationale, and false only when
            // none does.
            boolean needed = true;
            for (int i = 0; i < requestPerm.length; i++) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, requestPerm[i])) {
                    needed = true;
                    break;
                } else {
                    needed = false;
                }
            }

            if (needed) {
                Toast.makeText(this, R.string.permission_need, Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(this, requestPerm, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // Counts as granted only when every result is granted; an empty results array leaves
            // it false and shows the not-granted toast.
            boolean granted=false;
            for (int i=0; i<grantResults.length; i++) {
                if (grantResults[i]==PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                } else {
                    granted = false;
                    break;
                }
            }

            if (granted) {
                Toast.makeText(this, R.string.permission_granted, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.permission_notgranted, Toast.LENGTH_SHORT).show();
            }

            if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            }
            else {
            }
        }
        else
        {
            // Results with another request code go to the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
