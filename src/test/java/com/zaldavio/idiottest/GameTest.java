/*
 * Plays test 1 in GameActivity with touches and looper time, checking the heading, button images,
 * timer text, sounds played, saved best times and the result code handed back to the pre-test.
 * Every test starts from startTest1, which launches the app through Player, opens menu row 0's
 * pre-test and starts a game on its intro screen. play() can be called again to start a fresh game
 * from the same pre-test once the last one has been left. Screens are identified by heading(), the
 * first text view, and by image(), the background resource of a visible view.
 */
package com.zaldavio.idiottest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavio.idiottest.application.UserPreferences;
import com.zaldavio.idiottest.engine.MoronEngine;
import com.zaldavio.idiottest.presentation.GameActivity;
import com.zaldavio.idiottest.presentation.MainMenuActivity;
import com.zaldavio.idiottest.presentation.PreTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

/** Playing test 1 from the pre-test's start button, through the game's own touch handling. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    // where test 1's buttons are on the screen: the library's y plus the engine's 45
    private static final float[] ANYWHERE = {240, 300};
    /**
     * With view 1 placed at left 280, top 135 and 80 by 80 (checked at 357), RIGHT (320, 175) is
     * its centre. MENU's x of 300 also falls inside that 280 to 360 span.
     */
    private static final float[] LEFT = {160, 175};
    private static final float[] RIGHT = {320, 175};
    private static final float[] MIDDLE = {240, 175};
    private static final float[] MENU = {300, 175};

    /**
     * Kept as fields so that play() and Player.leave can reuse the same menu and pre-test for
     * several games in one test.
     */
    private ActivityController<MainMenuActivity> menu;
    private ActivityController<PreTestActivity> pretest;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void startTest1() {
        menu = Player.launch();
        pretest = Player.pretest(menu.get(), 0);
        play();
    }

    /**
     * Replaces game with the newly started activity, so later taps and checks go to the newest
     * game only.
     */
    private void play() {
        controller = Player.start(pretest);
        game = controller.get();
    }

    @Test
    public void test1PlaysScreenByScreen() throws Exception {
        assertEquals("Test 1: read every screen to the end.", heading());
        // Only idling the main looper moves the counter; after 1200 ms it must read "1.0".
        Player.wait(Duration.ofMillis(1200));
        assertEquals("1.0", game.mTimer.getText().toString());

        tap(ANYWHERE);
        assertTrue(Player.played(R.raw.click));
        assertEquals("Tap the green button, not the red one.", heading());
        assertEquals(View.VISIBLE, game.mGreyBG.getVisibility());
        assertEquals(R.drawable.greenbutton, image(0));
        assertEquals(R.drawable.redbutton, image(1));
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) game.mViews[1].getLayoutParams();
        // The red button's box is 280..360 by 135..215, whose centre is RIGHT's point.
        assertEquals(Arrays.asList(280, 135, 80, 80),
                Arrays.asList(place.leftMargin, place.topMargin, place.width, place.height));
        assertEquals(View.GONE, game.mViews[2].getVisibility());

        tap(LEFT);
        assertTrue(Player.played(R.raw.calcbutton));
        assertEquals("Checkpoint!", heading());
        assertEquals(View.VISIBLE, game.mTop.getVisibility());
        assertTrue(Player.played(R.raw.correctchime));

        tap(ANYWHERE);
        // a touch-up-inside button takes the finger's lifting, not its touch
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, MIDDLE[0], MIDDLE[1], 0));
        // The heading has not changed after the finger went down, so a down alone does not press
        // this button.
        assertEquals("Quick! Tap the button before 3 seconds are up.", heading());
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, MIDDLE[0], MIDDLE[1], 0));
        assertEquals("Don't touch anything.", heading());
        assertEquals(View.VISIBLE, game.mBlackLightBG.getVisibility());

        // a timed screen that continues
        Player.wait(Duration.ofMillis(1600));
        // 1600 ms is enough for "Don't touch anything." to move on by itself.
        assertEquals("Tap the arrow that points up.", heading());
        tap(LEFT);
        tap(MIDDLE);
        assertEquals("Finished! Tap anywhere to go back.", heading());
    }

    /**
     * A fail after the checkpoint offers a choice: view 0 returns to the checkpoint and view 1
     * starts over.
     */
    @Test
    public void aFailAfterTheCheckpointOffersToGoBackToIt() throws Exception {
        toCheckpoint();
        tap(ANYWHERE);
        // a timed screen that fails
        Player.wait(Duration.ofMillis(3100));
        assertEquals("Wrong!", heading());
        assertTrue(Player.played(R.raw.buzz));
        assertEquals("Continues Remaining: 2", game.mContinues.getText().toString());
        assertEquals(View.VISIBLE, game.mContinues.getVisibility());
        assertEquals(R.drawable.returntocheckpoint, image(0));
        assertEquals(R.drawable.startover, image(1));

        // LEFT presses the return-to-checkpoint image in view 0, and the continues line is hidden
        // again.
        tap(LEFT);
        assertEquals("Checkpoint!", heading());
        assertEquals(View.GONE, game.mContinues.getVisibility());
    }

    @Test
    public void continuesCountDownUntilOnlyStartOverIsLeft() {
        // Waiting 2500 ms first makes the timer read "2." something when it stops at the third
        // fail.
        Player.wait(Duration.ofMillis(2500));
        toCheckpoint();
        // Each fail after the checkpoint uses up one continue, from 2 down to 1. LEFT then takes
        // the player back to the checkpoint.
        for (String left : new String[] {"2", "1"}) {
            failAfterTheCheckpoint();
            assertEquals("Continues Remaining: " + left, game.mContinues.getText().toString());
            tap(LEFT);
        }
        // With 0 continues left, only start over is offered, in view 0, and view 1 is hidden.
        failAfterTheCheckpoint();
        assertEquals("Continues Remaining: 0", game.mContinues.getText().toString());
        assertEquals(R.drawable.startover, image(0));
        assertEquals(View.GONE, game.mViews[1].getVisibility());
        String stopped = game.mTimer.getText().toString();
        assertTrue(stopped.startsWith("2."));
        // The counter stays stopped on the fail screen: 500 ms later the text is unchanged.
        Player.wait(Duration.ofMillis(500));
        assertEquals(stopped, game.mTimer.getText().toString());

        // Starting over goes back to the intro, and the timer starts again from zero: after 300 ms
        // it reads "0." something.
        tap(RIGHT);
        assertEquals("Test 1: read every screen to the end.", heading());
        Player.wait(Duration.ofMillis(300));
        assertTrue(game.mTimer.getText().toString().startsWith("0."));
    }

    @Test
    public void aFailBeforeAnyCheckpointOffersOnlyStartOverAndTheBestTime() {
        // the player comes back to the app later
        UserPreferences.getInstance().setTestBestScore(1, 9.5f);
        menu = Player.launch();
        pretest = Player.pretest(menu.get(), 0);
        play();
        tap(ANYWHERE);
        // RIGHT hits the red button, failing before any checkpoint.
        tap(RIGHT);
        assertEquals("Wrong!", heading());
        // With no checkpoint passed there are no continues to show, only the stored best time of
        // 9.5.
        assertEquals(View.GONE, game.mContinues.getVisibility());
        assertTrue(game.mBestTime.getText().toString().endsWith("9.5"));
        assertEquals(View.VISIBLE, game.mBestTime.getVisibility());
        assertEquals(R.drawable.startover, image(0));
        assertEquals(View.GONE, game.mViews[1].getVisibility());
    }

    @Test
    public void aFirstOrFasterRunIsSavedAsTheBestTimeAndASlowerOneIsNot() {
        // The 4000 ms delay makes the first run slow, so that the second run, played without
        // waiting, is faster.
        Player.wait(Duration.ofMillis(4000));
        float first = toResults("New Best Time: ");
        assertEquals(R.drawable.newbesttime, image(0));
        assertEquals(first, UserPreferences.getInstance().getTestBestScore(1), 0);
        tap(ANYWHERE);
        // Tapping the results screen ends the game with GOTO_PRETEST. After leave, the resumed
        // pre-test shows the new best time.
        assertEquals(MoronEngine.GOTO_PRETEST, shadowOf(game).getResultCode());
        Player.leave(controller, pretest);
        assertEquals("Best: " + first, ((TextView) pretest.get().findViewById(R.id.pretest_complete)).getText().toString());

        play();
        float faster = toResults("New Best Time: ");
        assertTrue(faster < first);
        assertEquals(faster, UserPreferences.getInstance().getTestBestScore(1), 0);
        tap(ANYWHERE);
        Player.leave(controller, pretest);

        play();
        // 2000 ms makes the third run slower than the second, so the saved best time stays at the
        // faster value.
        Player.wait(Duration.ofMillis(2000));
        float slower = toResults("It took you ");
        assertEquals(R.drawable.congratulations, image(0));
        assertEquals("Best Time: " + faster, game.mBestTime.getText().toString());
        assertEquals(faster, UserPreferences.getInstance().getTestBestScore(1), 0);
        assertTrue(slower > faster);

        // MENU ends the game with GOTO_MAINMENU, which makes the pre-test finish too. Pausing and
        // resuming the menu then lets its row show the best time.
        tap(MENU);
        assertEquals(MoronEngine.GOTO_MAINMENU, shadowOf(game).getResultCode());
        Player.leave(controller, pretest);
        assertTrue(pretest.get().isFinishing());
        menu.pause().resume();
        ListView list = (ListView) menu.get().findViewById(R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Best: " + faster, ((TextView) row.findViewById(R.id.item_complete)).getText().toString());
    }

    @Test
    public void pausingHoldsTheGameAndBackReturnsToThePretest() throws Exception {
        toCheckpoint();
        tap(ANYWHERE);
        tap(MIDDLE);
        assertTrue(Player.music.isPlaying());
        // While paused, 3000 ms passes, well over the 1600 ms that moves this screen on unpaused,
        // yet the heading, timer and music all stay still.
        controller.pause();
        String counter = game.mTimer.getText().toString();
        Player.wait(Duration.ofMillis(3000));
        assertEquals("Don't touch anything.", heading());
        assertEquals(counter, game.mTimer.getText().toString());
        assertFalse(Player.music.isPlaying());

        controller.resume();
        // Only 100 ms after resume the heading has moved on, and the timer and music run again.
        Player.wait(Duration.ofMillis(100));
        assertEquals("Tap the arrow that points up.", heading());
        assertNotEquals(counter, game.mTimer.getText().toString());
        assertTrue(Player.music.isPlaying());

        // Counts cleaner threads before Back, so that the game's own cleaner can be seen to end.
        long cleaners = cleaners();
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(game).getResultCode());
        Player.leave(controller, pretest);
        assertFalse(pretest.get().isFinishing());
        // The cleaner ends on its own thread, so this polls for up to 100 × 10 ms until the count
        // changes.
        for (int i = 0; i < 100 && cleaners() == cleaners; i++) {
            Thread.sleep(10);
        }
        assertEquals(cleaners - 1, cleaners());
        // Once the game is left, its counter no longer ticks.
        String last = game.mTimer.getText().toString();
        Player.wait(Duration.ofMillis(1000));
        assertEquals(last, game.mTimer.getText().toString());
    }

    /**
     * Starting at the checkpoint: ANYWHERE leaves it, lifting on MIDDLE passes the quick button,
     * and ANYWHERE then touches "Don't touch anything." and fails.
     */
    private void failAfterTheCheckpoint() {
        tap(ANYWHERE);
        tap(MIDDLE);
        tap(ANYWHERE);
        assertEquals("Wrong!", heading());
    }

    /**
     * From the intro, ANYWHERE moves to the two buttons and LEFT presses the green one.
     */
    private void toCheckpoint() {
        tap(ANYWHERE);
        tap(LEFT);
        assertEquals("Checkpoint!", heading());
    }

    /** Plays from the intro to the results and reads the time that the counter stopped at. */
    private float toResults(String says) {
        toCheckpoint();
        tap(ANYWHERE);
        tap(MIDDLE);
        Player.wait(Duration.ofMillis(1600));
        tap(LEFT);
        tap(MIDDLE);
        String timer = game.mTimer.getText().toString();
        assertTrue(timer, timer.startsWith(says));
        // The regex drops any trailing run of characters that are not digits or dots, and the
        // prefix length then cuts off says; "New Best Time: 4.3" gives 4.3.
        return Float.parseFloat(timer.replaceAll("[^0-9.]+$", "").substring(says.length()));
    }

    /**
     * Counts live threads with any stack frame from a class ending in CleanerThread, whether the
     * cleaner is waiting or working.
     */
    private static long cleaners() {
        return Thread.getAllStackTraces().values().stream()
                .filter(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("CleanerThread")))
                .count();
    }

    private void tap(float[] at) {
        Player.tap(game, at[0], at[1]);
    }

    private String heading() {
        return game.mTexts[0].getText().toString();
    }

    /**
     * Checks visibility first, so a hidden view cannot pass on an old background.
     */
    private int image(int view) {
        assertEquals(View.VISIBLE, game.mViews[view].getVisibility());
        return shadowOf(game.mViews[view].getBackground()).getCreatedFromResId();
    }
}
