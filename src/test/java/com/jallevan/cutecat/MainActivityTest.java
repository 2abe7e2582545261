/*
 * Drives MainActivity under Robolectric with native graphics: each test clears static caches,
 * builds a fresh activity, then clicks views, dispatches touches to the catstaff strip and moves
 * the main looper's clock by hand. Results are read back from views, drawn pixels, private fields
 * by reflection, the log, toasts, started intents and shadow services. Because delayed steps run
 * only when idle advances the clock, each idle amount fixes which timed steps have happened before
 * an assertion. Helpers like startGame and playRound bundle the clicks and waits that several
 * tests share.
 */
package com.jallevan.cutecat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** What MainActivity offers, run as the app joins it, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The three colours DrawCat paints for a positive, zero and negative value, compared against
     * what mood() reads back.
     */
    static final int GREEN = 0xFF43A047, YELLOW = 0xFFFDD835, RED = 0xFFE53935;
    static final String LINK = "https://play.google.com/store/apps/details?id=com.jallevan.cutecat";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // FileProvider caches its roots statically; each test has a data folder of its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // nineoldandroids keeps running animations in static lists; a leftover one stops new frames.
        ValueAnimator.clearAllAnimations();
        // Gives every sound a 600000 ms length so MusicHandler.load gets a prepared player rather
        // than null.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        // setup takes the activity through create, start and resume and makes it visible; idle(0)
        // then runs what the launch posted for now.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(0);
    }

    /**
     * Moves the paused main looper's clock on by ms and runs every task that falls due meanwhile.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
    }

    /**
     * One pointer at the current uptime, sent straight to the strip, so x and y are in the strip's
     * own coordinates.
     */
    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view(R.id.catstaff).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void startGame() {
        click(R.id.button1_start);
        // 600 ms lets the menu slide away before the next step.
        idle(600);
    }

    /** Touches once and lifts; 3 s later the round ends and the share screen slides in. */
    private void playRound() {
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        // 4200 ms covers the 3 s wait plus the share screen's animation.
        idle(4200);
    }

    private ViewGroup row(int band) {
        // Band n is the strip's child n - 1; in each row, child 1 is the slice ImageView.
        return (ViewGroup) ((ViewGroup) view(R.id.catstaff)).getChildAt(band - 1);
    }

    /** The lower border of a band: the running sum of the row heights down to it. */
    private int border(int band) {
        // With rows of 100, 120, 100 and 80 px, border(1) is 100, border(2) is 220 and border(4)
        // is 400.
        int sum = 0;
        for (int b = 1; b <= band; b++) {
            sum += row(b).getHeight();
        }
        return sum;
    }

    private int colour(Bitmap bitmap) {
        // Samples the centre pixel, treating each slice and the mood circle as one flat colour.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int slice(int band) {
        return colour(((BitmapDrawable) ((ImageView) row(band).getChildAt(1)).getDrawable()).getBitmap());
    }

    private int mood() {
        View cat = view(R.id.catemotion);
        // Draws the mood view into a bitmap of its own size; the centre always lies inside
        // DrawCat's circle.
        Bitmap picture = Bitmap.createBitmap(cat.getWidth(), cat.getHeight(), Bitmap.Config.ARGB_8888);
        cat.draw(new Canvas(picture));
        return colour(picture);
    }

    private Object field(String name) throws Exception {
        // getDeclaredField throws NoSuchFieldException unless the name matches a MainActivity
        // field exactly.
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    private boolean purring(int n) throws Exception {
        // purr1 and purr2 are the two MusicHandler fields; isPlaying follows the last play or
        // pause asked for, not the fade.
        return ((MusicHandler) field("purr" + n)).isPlaying();
    }

    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    private boolean vibrating() {
        return vibrator().isVibrating();
    }

    private long logged(String text) {
        // Counts every log entry recorded in this test, launch included, whose message contains
        // text.
        return ShadowLog.getLogs().stream().filter(l -> l.msg.contains(text)).count();
    }

    private Intent sent() {
        // Takes the next started intent off the queue, so each call sees a different one, in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launchShowsTheMenuOverTheStripWithTheAssetFont() {
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        assertTrue(view(R.id.button1_start).isShown() && view(R.id.button2_start).isShown() && view(R.id.rate).isShown());
        assertEquals(4, ((ViewGroup) view(R.id.catstaff)).getChildCount());
        Typeface font = ((TextView) view(R.id.share_text)).getTypeface();
        assertNotNull(font);
        assertFalse(font.equals(Typeface.DEFAULT));
        assertEquals(1, logged("hit {type=appview}"));
    }

    @Test
    public void startAsksForVibrationBuildsCatOneAndSlidesTheMenuAway() {
        startGame();
        assertArrayEquals(new String[]{Manifest.permission.VIBRATE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(View.INVISIBLE, view(R.id.menu).getVisibility());
        int height = view(R.id.catstaff).getHeight();
        assertEquals(0xFFF0AA50, slice(1));
        // Cat 1's slices are 100, 120, 100 and 80 px high, scaled to fill the strip.
        assertEquals((int) (120 * height / 400f), row(2).getHeight());
        // Each row height is truncated to whole pixels, losing under 1 px, so the four rows fall
        // at most 3 px short.
        assertTrue(border(4) > height - 4 && border(4) <= height);
    }

    @Test
    public void pettingScoresPurrsFadesTheSliceAndShowsTheMood() throws Exception {
        startGame();
        // One pixel below band 1's lower border lies in band 2.
        int y = border(1) + 1;
        touch(MotionEvent.ACTION_DOWN, 160, 10);
        touch(MotionEvent.ACTION_MOVE, 160, 10);
        // By this third event, a move into band 2 with the finger down, purr1 is playing.
        touch(MotionEvent.ACTION_MOVE, 160, y);
        assertTrue(purring(1));
        idle(600);
        // After 600 ms the slice of the stroked band, row 2, has faded out.
        assertEquals(View.INVISIBLE, row(2).getChildAt(1).getVisibility());
        idle(1000);
        // After 1.6 s of stroking band 2 the score is 6 and the mood circle is green.
        assertEquals(6, activity.record);
        assertEquals(GREEN, mood());
        touch(MotionEvent.ACTION_MOVE, 160, border(2) + 1);
        idle(600);
        // Moving into band 3 brings row 2's slice back and fades out row 3's.
        assertEquals(View.VISIBLE, row(2).getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, row(3).getChildAt(1).getVisibility());
        touch(MotionEvent.ACTION_UP, 160, y);
        // Lifting clears purr1's isPlaying at once, while its fade-out still runs.
        assertFalse(purring(1));
        idle(2000);
        assertEquals(View.VISIBLE, row(3).getChildAt(1).getVisibility());
        // The score is back at 0 but the mood reads red, so the value last handed to DrawCat is
        // negative, not the score itself.
        assertEquals(0, activity.record);
        assertEquals(RED, mood());
    }

    @Test
    public void repeatCyclesTheCatAndItsSharePicture() {
        startGame();
        // Each repeat click moves to the next cat; the third click returns to cat 1's colour, the
        // last entry.
        int[] slices = {0xFFAAAAAA, 0xFF8C5F3C, 0xFFF0AA50};
        for (int slice : slices) {
            click(R.id.repeat);
            idle(0);
            assertEquals(slice, slice(1));
            assertEquals(slice, colour(((BitmapDrawable) ((ImageView) view(R.id.share_back)).getDrawable()).getBitmap()));
        }
    }

    @Test
    public void threeSecondsWithoutATouchEndOnTheShareScreen() throws Exception {
        startGame();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        // At 2.9 s after the lift the share screen is still hidden; by 4.2 s it shows.
        idle(2900);
        assertEquals(View.INVISIBLE, view(R.id.share_layout).getVisibility());
        idle(1300);
        assertEquals(View.VISIBLE, view(R.id.share_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.share_button).getVisibility());
        assertEquals("mrr\n3 seconds", ((TextView) view(R.id.share_text)).getText().toString());
        assertEquals(view(R.id.share_layout).getWidth(), activity.bitmap_share.getWidth());
        // A touch on the strip behind the share screen plays no further round.
        Bitmap shot = activity.bitmap_share;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertFalse(purring(1));
        touch(MotionEvent.ACTION_UP, 10, 10);
        idle(4200);
        // No new share bitmap was made, so that touch ended no round.
        assertSame(shot, activity.bitmap_share);
        // A gesture the system cancels ends like a lift.
        click(R.id.rep);
        idle(600);
        startGame();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_CANCEL, 10, 10);
        assertFalse(purring(1));
        idle(4200);
        assertEquals(View.VISIBLE, view(R.id.share_layout).getVisibility());
    }

    @Test
    public void shareButtonsHandThePictureAndTextOn() throws Exception {
        // From the menu, sh shares text only; the chooser wraps the real intent in EXTRA_INTENT.
        click(R.id.sh);
        Intent text = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", text.getType());
        assertEquals("I pet a cat in Cute Cat #cutecat " + LINK, text.getStringExtra(Intent.EXTRA_TEXT));
        startGame();
        playRound();
        click(R.id.share);
        Intent picture = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", picture.getType());
        assertEquals("mrr 3 seconds in Cute Cat #cutecat " + LINK, picture.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = picture.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream uri opens through the FileProvider to a PNG as wide as the share bitmap.
        assertEquals(activity.bitmap_share.getWidth(), BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream)).getWidth());
        click(R.id.vk);
        ShadowActivity.IntentForResult vk = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.vkontakte.android", vk.intent.getPackage());
        // The VK share carries the same uri, since every picture share rewrites one cache file.
        assertEquals(stream, vk.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        click(R.id.in);
        assertEquals("com.instagram.android", sent().getPackage());
        click(R.id.save);
        // save inserts exactly one image into the media store.
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertEquals("Saved to the gallery", ShadowToast.getTextOfLatestToast());
        // With activity checking on and nothing able to take the intent, startActivity throws
        // ActivityNotFoundException, so the second Instagram share toasts instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(R.id.in);
        assertEquals("That app is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backRepAndTheBackKeyReturnToTheMenu() {
        startGame();
        click(R.id.back);
        idle(600);
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        startGame();
        playRound();
        click(R.id.rep);
        idle(600);
        assertEquals(View.INVISIBLE, view(R.id.share_layout).getVisibility());
        startGame();
        playRound();
        // From the share screen, back returns to the menu and resets the mood to 0, yellow; back
        // on the menu finishes the activity.
        activity.onBackPressed();
        idle(600);
        assertEquals(View.VISIBLE, view(R.id.menu).getVisibility());
        assertEquals(0, activity.record);
        assertEquals(YELLOW, mood());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private void opensStoreThenWeb(int button, String store, String web) {
        // The first click starts the market uri while activities go unchecked; with checking on,
        // only the web intent resolves, to a fake browser, so the second click falls back to the
        // web address.
        click(button);
        assertEquals(store, sent().getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        click(button);
        assertEquals(web, sent().getDataString());
    }

    @Test
    public void rateOpensThisAppsStorePageOrItsWebPage() {
        opensStoreThenWeb(R.id.rate, "market://details?id=com.jallevan.cutecat",
                "http://play.google.com/store/apps/details?id=com.jallevan.cutecat");
    }

    @Test
    public void moreGamesOpensThePublishersSearchOrItsWebPage() {
        opensStoreThenWeb(R.id.button2_start, "market://search?q=pub:Example+Studio",
                "http://play.google.com/store/search?q=pub:Example+Studio");
    }

    // Ads by screen change: 0 nothing, 1 GAdv, 2 Wazz, 3 GAdv, 4 nothing, 5 GAdv
    @Test
    public void adsFollowTheTurnCadence() {
        // Running totals after each turn: column 0 counts GAdv shows, logged with the ad unit id
        // right after "ad "; column 1 counts "ad shown for MainActivity" lines, which that log
        // never contains.
        long[][] expected = {{0, 0}, {1, 0}, {1, 1}, {2, 1}, {2, 1}, {3, 1}};
        for (int turn = 0; turn < expected.length; turn++) {
            // Turns cycle start, round, rep: turns 0 and 3 start, 1 and 4 play a round, 2 and 5
            // press rep.
            if (turn % 3 == 0) {
                startGame();
            } else if (turn % 3 == 1) {
                playRound();
            } else {
                click(R.id.rep);
                idle(600);
            }
            // 200 ms more lets anything the screen change posted run before the counts are read.
            idle(200);
            assertEquals("turn " + turn, expected[turn][0], logged("ad ca-app-pub"));
            assertEquals("turn " + turn, expected[turn][1], logged("ad shown for MainActivity"));
        }
    }

    @Test
    public void permissionRequestAndItsAnswers() {
        startGame();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] vibrate = {Manifest.permission.VIBRATE};
        activity.onRequestPermissionsResult(1, vibrate, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, vibrate, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
        // An empty result, as when the request is interrupted, counts as not granted.
        activity.onRequestPermissionsResult(1, vibrate, new int[0]);
        assertEquals("Permission not granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleShowsAToastInsteadOfTheRequestAndAGrantAsksNothing() {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.VIBRATE, true);
        startGame();
        // With a rationale due, the start shows a toast and requests nothing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Vibration lets you feel the cat purr", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        ShadowToast.reset();
        click(R.id.back);
        idle(600);
        startGame();
        // Once the permission is held, a second start neither asks nor toasts.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void onlyResultsOtherThanVksReachTheSuperclass() {
        startGame();
        playRound();
        // FragmentActivity's onActivityResult hands each result it gets to this delegate.
        List<Integer> reached = new ArrayList<>();
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            public boolean requestPermissions(Activity a, String[] permissions, int requestCode) {
                return false;
            }

            public boolean onActivityResult(Activity a, int requestCode, int resultCode, Intent data) {
                // Records each request code FragmentActivity passes on; add returns true, which
                // marks the result handled.
                return reached.add(requestCode);
            }
        });
        click(R.id.vk);
        ShadowActivity.IntentForResult vk = shadowOf(activity).getNextStartedActivityForResult();
        // This delivers the VK request's own code; since only code 5 reaches the list, that result
        // stops before the superclass.
        shadowOf(activity).receiveResult(vk.intent, Activity.RESULT_OK, null);
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        // The delegate is static, so it is cleared before later tests run.
        ActivityCompat.setPermissionCompatDelegate(null);
        assertEquals(Collections.singletonList(5), reached);
    }

    @Test
    public void clicksAndLifecycleAreReportedAndStopSilencesThePurr() throws Exception {
        assertEquals(1, logged("activity start MainActivity"));
        startGame();
        assertEquals(1, logged("category=Click button, action=Start game"));
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        assertTrue(purring(1));
        controller.pause().stop();
        assertEquals(1, logged("activity stop MainActivity"));
        assertFalse(purring(1));
        // Destroy ends the game's chains and releases the purr players.
        MediaPlayer player = ((MusicHandler) field("purr1")).player;
        controller.destroy();
        idle(1000);
        // After destroy and a second of idling, no task is left on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // The player was read before destroy, since release nulls the field; END is the released
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    // cutCat's bands (borders are running sums of the row heights) and columns, per cat
    @Test
    public void cutCatPicksBandAndColumnAndTheirRateForEachCat() {
        // recordPlus per cat, band and column; cats 1 and 2 differ only in band 4's right column.
        int[][][] rates = { // [cat][band][left, middle, right]
                {{0, 2, 0}, {0, 3, 0}, {1, 3, 0}, {0, -2, 1}},
                {{0, 2, 0}, {0, 3, 0}, {1, 3, 0}, {0, -2, 0}},
                {{0, 2, 0}, {0, 3, 0}, {0, 3, 0}, {0, 2, 0}}};
        startGame();
        int width = view(R.id.catstaff).getWidth();
        // On a 300 px strip these are x 100, 200 and 201, so the middle column reaches x 200 and
        // the right one begins at 201.
        int[] columns = {width / 3, width * 2 / 3, width * 2 / 3 + 1};
        for (int cat = 0; cat < 3; cat++) {
            // A fresh gesture per cat; repeat then moves on to the next cat.
            touch(MotionEvent.ACTION_DOWN, 0, 0);
            for (int band = 1; band <= 4; band++) {
                // A y on a border belongs to the band above it; one pixel below, to the next.
                int y = band == 1 ? border(1) : border(band - 1) + 1;
                for (int column = 0; column < 3; column++) {
                    touch(MotionEvent.ACTION_MOVE, columns[column], y);
                    assertEquals("cat " + (cat + 1) + " band " + band + " column " + column,
                            rates[cat][band - 1][column], activity.recordPlus);
                }
            }
            touch(MotionEvent.ACTION_UP, 0, 0);
            click(R.id.repeat);
            idle(0);
        }
    }

    // The score chain
    @Test
    public void scoreClampsAtZeroSwitchesPurrAtThirtyAndDecaysAfterTheLift() throws Exception {
        startGame();
        int width = view(R.id.catstaff).getWidth(), bottom = border(3) + 1;
        // Band 4's right column has rate 1 for cat 1, so 150 ms in, the score is 1.
        touch(MotionEvent.ACTION_DOWN, width - 1, bottom);
        touch(MotionEvent.ACTION_MOVE, width - 1, bottom);
        idle(150);
        assertEquals(1, activity.record);
        // Band 4's middle, rate -2, takes 1 down to 0 and stops there instead of going negative.
        touch(MotionEvent.ACTION_MOVE, width / 2, bottom);
        idle(1000);
        assertEquals(0, activity.record);
        // Band 2's middle, rate 3, adds once a second: 9 s give 27 and one more second gives 30.
        touch(MotionEvent.ACTION_MOVE, width / 2, border(1) + 1);
        idle(9000);
        assertEquals(27, activity.record);
        // Below 30, purr1 plays without vibration; at 30, purr2 takes over and the vibrator
        // starts.
        assertTrue(purring(1) && !purring(2) && !vibrating());
        idle(1000);
        assertEquals(30, activity.record);
        assertTrue(purring(2) && !purring(1) && vibrating());
        assertArrayEquals(new long[]{0, 300, 1200}, vibrator().getPattern());
        touch(MotionEvent.ACTION_UP, width / 2, border(1) + 1);
        assertTrue(!purring(2) && !vibrating());
        // After the lift the score holds for at least 950 ms, then falls by 10 within the next
        // second.
        idle(950);
        assertEquals(30, activity.record);
        idle(1000);
        assertEquals(20, activity.record);
    }

    // The round's time from 60 s on, on the share screen and in the share text
    @Test
    public void roundTimeFromAMinuteOnReadsMinutesAndSeconds() {
        startGame();
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        // 75 s held plus the 3 s after the lift make 78 s, shown as 1:18.
        idle(75000);
        touch(MotionEvent.ACTION_UP, 10, 10);
        idle(4200);
        assertEquals("mrr\n 1:18 minutes", ((TextView) view(R.id.share_text)).getText().toString());
        click(R.id.share);
        Intent picture = sent().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text keeps the space that comes before 1:18 on the share screen.
        assertEquals("mrr  1:18 minutes in Cute Cat #cutecat " + LINK, picture.getStringExtra(Intent.EXTRA_TEXT));
    }
}
