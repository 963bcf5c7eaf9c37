/*
 * Robolectric tests walk the app from the launcher screen through MainQuestions to End, checking
 * views, started intents and the timing of main-looper tasks. Helpers build MainQuestions from an
 * intent naming "Ann" and "Bob", dispatch touch events to the pads and move the main looper's
 * clock forward, so timed steps run without real waiting. endOpened is the shared check that End
 * was started with both names and a score in range. The MaxInterstitialAd and AdView used here
 * reach no network: the interstitial loads through a posted main-looper task, and the banner stays
 * loading until destroyed.
 */
package pellanor.fingerprintlovetestscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * These are the extras MainActivity sends, and endOpened later checks that the same two names
     * reach End.
     */
    private static Intent names() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainQuestions.class);
        intent.putExtra("myname", "Ann");
        intent.putExtra("name", "Bob");
        return intent;
    }

    private static ActivityController<MainQuestions> scannerController() {
        // setup() runs create, start, postCreate, resume and visible, so the activity is on screen
        // before any touch is sent.
        return Robolectric.buildActivity(MainQuestions.class, names()).setup();
    }

    private static MainQuestions scanner() {
        return scannerController().get();
    }

    private static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void touch(View pad, int action) {
        // dispatchTouchEvent goes through the view's touch handling, unlike performClick; the
        // event is at 0,0 with down and event times of 0.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void hold(View pad) {
        touch(pad, MotionEvent.ACTION_DOWN);
        // A 3000 ms hold is what holdingAPadThreeSecondsScansIt shows completes a scan.
        idle(3000);
        touch(pad, MotionEvent.ACTION_UP);
    }

    private static boolean scanned(View pad) {
        // A pad counts as scanned when its background was created from R.drawable.ffffddfdfdfdf.
        return shadowOf(pad.getBackground()).getCreatedFromResId() == R.drawable.ffffddfdfdfdf;
    }

    private static Intent endOpened(Activity activity) {
        // getNextStartedActivity takes the oldest recorded start off the queue, so a second End
        // launch needs a second call.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(End.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ann", intent.getStringExtra("myname"));
        assertEquals("Bob", intent.getStringExtra("name"));
        int score = intent.getIntExtra("score", 0);
        // The score must lie in 73..100 inclusive; a missing extra defaults to 0 and fails here.
        assertTrue(score >= 73 && score <= 100);
        return intent;
    }

    @Test
    public void launcherTakesBothNamesToTheScanner() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity, so the test fails if MainActivity is no
        // longer the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ((EditText) main.findViewById(R.id.myname)).setText("Ann");
        ((EditText) main.findViewById(R.id.name)).setText("Bob");
        main.findViewById(R.id.start).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainQuestions.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ann", intent.getStringExtra("myname"));
        assertEquals("Bob", intent.getStringExtra("name"));
    }

    @Test
    public void scannerShowsBothNamesInLoadedFonts() {
        MainQuestions mq = scanner();
        TextView first = mq.findViewById(R.id.first);
        TextView second = mq.findViewById(R.id.second);
        assertEquals("Ann", first.getText().toString());
        assertEquals("Bob", second.getText().toString());
        assertNotNull(first.getTypeface());
        // Both names must share one typeface object.
        assertEquals(first.getTypeface(), second.getTypeface());
    }

    @Test
    public void holdingAPadThreeSecondsScansIt() {
        MainQuestions mq = scanner();
        View pad = mq.findViewById(R.id.button3);
        View bar = mq.findViewById(R.id.bar);
        touch(pad, MotionEvent.ACTION_DOWN);
        // While the finger is down, the scanning bar shows and is animating.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotNull(bar.getAnimation());
        // After 3000 ms with the finger still down, the scan completes by itself: showAnimation
        // turns false and the bar hides.
        idle(3000);
        assertTrue(scanned(pad));
        assertFalse(mq.showAnimation);
        assertEquals(View.GONE, bar.getVisibility());
        // A second press on a scanned pad does not bring the bar back, and one scanned pad alone
        // leaves loading invisible.
        touch(pad, MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(View.INVISIBLE, mq.findViewById(R.id.loading).getVisibility());
    }

    @Test
    public void releasingEarlyCancelsTheScan() {
        // Frames of the running bar animation would otherwise move the clock on to its end.
        ShadowChoreographer.setPaused(true);
        MainQuestions mq = scanner();
        View pad = mq.findViewById(R.id.button2);
        View bar2 = mq.findViewById(R.id.bar2);
        touch(pad, MotionEvent.ACTION_DOWN);
        // The finger lifts at 2000 ms, short of 3000; the further 3000 ms idle shows the scan was
        // cancelled, not just delayed.
        idle(2000);
        touch(pad, MotionEvent.ACTION_UP);
        idle(3000);
        assertEquals(View.GONE, bar2.getVisibility());
        assertFalse(scanned(pad));
        // showAnimation2 stays true, so a full hold on the same pad still scans it.
        assertTrue(mq.showAnimation2);
        hold(pad);
        assertTrue(scanned(pad));
    }

    @Test
    public void bothPadsInEitherOrderLoadThenShowTheAd() {
        // Each order gets a fresh activity, showing the result does not depend on which pad is
        // scanned first.
        for (int[] order : new int[][] {{R.id.button2, R.id.button3}, {R.id.button3, R.id.button2}}) {
            MainQuestions mq = scanner();
            hold(mq.findViewById(order[0]));
            assertEquals(View.INVISIBLE, mq.findViewById(R.id.progressBar).getVisibility());
            hold(mq.findViewById(order[1]));
            assertEquals(View.VISIBLE, mq.findViewById(R.id.progressBar).getVisibility());
            assertEquals(View.VISIBLE, mq.findViewById(R.id.loading).getVisibility());
            assertEquals(View.INVISIBLE, mq.findViewById(R.id.first).getVisibility());
            // Nothing is started yet; End waits for the timed loading step.
            assertNull(shadowOf(mq).getNextStartedActivity());
            // By 5500 ms the loading step is over: progress hides, next shows, atEnd is set and
            // End has been started.
            idle(5500);
            assertEquals(View.INVISIBLE, mq.findViewById(R.id.progressBar).getVisibility());
            assertEquals(View.VISIBLE, mq.findViewById(R.id.next).getVisibility());
            assertTrue(mq.atEnd);
            Intent intent = endOpened(mq);
            // Feeds the captured intent to a real End, which must show "Ann & Bob" and the same
            // score with "%".
            End end = Robolectric.buildActivity(End.class, intent).setup().get();
            assertEquals("Ann & Bob", ((TextView) end.findViewById(R.id.names)).getText().toString());
            assertEquals(intent.getIntExtra("score", 0) + "%", ((TextView) end.findViewById(R.id.score)).getText().toString());
            // Calling LoadAd2 again starts End a second time.
            mq.LoadAd2();
            endOpened(mq);
        }
    }

    @Test
    public void withNoAdReadyEndOpensAtOnce() {
        // Only create() runs and the looper is never idled, so the task MaxInterstitialAd posts in
        // loadAd has not run and no ad is ready.
        MainQuestions mq = Robolectric.buildActivity(MainQuestions.class, names()).create().get();
        mq.LoadAd2();
        assertFalse(mq.atEnd);
        endOpened(mq);
    }

    @Test
    public void nextOpensEnd() {
        MainQuestions mq = scanner();
        mq.findViewById(R.id.next).performClick();
        endOpened(mq);
    }

    @Test
    public void interstitialLoadsAtCreationAndAgainAfterFailures() {
        ActivityController<MainQuestions> controller = scannerController();
        MainQuestions mq = controller.get();
        // After setup() the ad requested at creation is ready, so LoadAd2 sets atEnd and End
        // opens.
        mq.LoadAd2();
        assertTrue(mq.atEnd);
        endOpened(mq);
        mq.atEnd = false;
        mq.onAdDisplayFailed(null, -1);
        // idle(0) runs tasks already due, including a load posted after the display failure, so
        // the next LoadAd2 again finds an ad ready.
        idle(0);
        mq.LoadAd2();
        assertTrue(mq.atEnd);
        long start = SystemClock.uptimeMillis();
        // Seven failures arrive back to back before any retry runs.
        for (int i = 0; i < 7; i++) mq.onAdLoadFailed("unit", -1);
        List<Long> retries = new ArrayList<>();
        // Runs scheduled tasks one by one and records each distinct offset from start; tasks due
        // at the same time give one entry.
        while (!shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()) {
            shadowOf(Looper.getMainLooper()).runToNextTask();
            long at = SystemClock.uptimeMillis() - start;
            if (retries.isEmpty() || retries.get(retries.size() - 1) != at) retries.add(at);
        }
        // Retries double from 2000 ms and go no higher than 64000 ms.
        assertEquals(Arrays.asList(2000L, 4000L, 8000L, 16000L, 32000L, 64000L), retries);
        long now = SystemClock.uptimeMillis();
        mq.onAdLoadFailed("unit", -1);
        // Once the retries have loaded, a new failure waits 2000 ms again.
        assertEquals(now + 2000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        controller.pause().stop().destroy();
        idle(0);
        // After destroy no task is left on the main looper, so no retry outlives the activity.
        assertTrue(shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void bannerIsTheOnlyChildOfAdViewUntilDestroy() {
        ActivityController<MainQuestions> controller = scannerController();
        MainQuestions mq = controller.get();
        FrameLayout holder = mq.findViewById(R.id.ad_view);
        // The banner is the only child of the ad_view frame.
        assertEquals(1, holder.getChildCount());
        AdView adView = (AdView) holder.getChildAt(0);
        assertEquals("ca-app-pub-0000000000000000/0000000000", adView.getAdUnitId());
        DisplayMetrics metrics = mq.getResources().getDisplayMetrics();
        // The width is the screen width in dp, truncated: 1080 px at density 2.625 gives 411.
        assertEquals((int) (metrics.widthPixels / metrics.density), adView.getAdSize().getWidth());
        assertTrue(adView.isLoading());
        controller.pause().stop().destroy();
        // Destroying the activity reaches the AdView and clears its loading flag.
        assertFalse(adView.isLoading());
    }

    @Test
    public void backOpensMainActivityAndTheScanGoesOnOnReturn() {
        ActivityController<MainQuestions> controller = scannerController();
        MainQuestions mq = controller.get();
        hold(mq.findViewById(R.id.button3));
        hold(mq.findViewById(R.id.button2));
        mq.onBackPressed();
        // Back starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(mq).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop();
        // While stopped, the 5500 ms that would finish loading passes with no End launch, and
        // atEnd stays false.
        idle(5500);
        assertNull(shadowOf(mq).getNextStartedActivity());
        assertFalse(mq.atEnd);
        controller.restart().resume();
        // Back in the foreground, the same wait now sets atEnd and opens End.
        idle(5500);
        assertTrue(mq.atEnd);
        endOpened(mq);
        controller.pause().stop().restart().resume();
        // A later stop and return does not open End again.
        idle(5500);
        assertNull(shadowOf(mq).getNextStartedActivity());
    }
}
