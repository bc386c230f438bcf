package com.zaldavio.idiottest;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zaldavio.idiottest.application.SoundManager;
import com.zaldavio.idiottest.presentation.GameActivity;
import com.zaldavio.idiottest.presentation.LoadingActivity;
import com.zaldavio.idiottest.presentation.MainMenuActivity;
import com.zaldavio.idiottest.presentation.PreTestActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Walks the app from its start as a player does: each screen is the one that the last one asked
 * for.
 */
public class Player {

    /** the last music player that the app made */
    public static MediaPlayer music;

    /** Launches the app as the launcher does and follows the loading screen to the main menu. */
    public static ActivityController<MainMenuActivity> launch() {
        // the device's player can play the app's sounds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps the newest player, so a test always checks the music made last.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music = player);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The main menu is built from the intent that loading started, with whatever it carries.
        return Robolectric.buildActivity(MainMenuActivity.class, awaitStarted(loading)).setup();
    }

    /** Taps the menu's row and opens the pre-test that it asks for. */
    public static ActivityController<PreTestActivity> pretest(MainMenuActivity menu, int row) {
        View list = menu.findViewById(R.id.list);
        ((android.widget.ListView) list).performItemClick(null, row, row);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(PreTestActivity.class, intent).setup();
    }

    /** Taps the pre-test's start button and opens the game that it asks for over it. */
    public static ActivityController<GameActivity> start(ActivityController<PreTestActivity> pretest) {
        pretest.get().findViewById(R.id.pretest_start).performClick();
        ShadowActivity.IntentForResult started = shadowOf(pretest.get()).getNextStartedActivityForResult();
        assertNotNull(started);
        // Paused as the device does when the game covers it.
        pretest.pause();
        return Robolectric.buildActivity(GameActivity.class, started.intent).setup();
    }

    /** Closes the finished game as the device does, handing its result back to the pre-test. */
    public static void leave(ActivityController<GameActivity> game, ActivityController<PreTestActivity> pretest) {
        // Device order: the game pauses, then the pre-test gets the result before it resumes, and
        // only then is the game stopped and destroyed.
        game.pause();
        shadowOf(pretest.get()).receiveResult(game.get().getIntent(), shadowOf(game.get()).getResultCode(), null);
        pretest.resume();
        game.stop().destroy();
    }

    /** A finger down and up at (x, y), as the game's touch handling gets them. */
    public static void tap(GameActivity game, float x, float y) {
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, so a button that acts on the lift still finds the finger
        // on it.
        game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Whether the sound effect was played since the app loaded its sounds. */
    public static boolean played(int sound) throws ReflectiveOperationException {
        // Reads the pool that the last init made, so a new init starts an empty record.
        return shadowOf(soundPool()).wasResourcePlayed(sound);
    }

    private static SoundPool soundPool() throws ReflectiveOperationException {
        // The field is private, so reflection reaches it.
        Field pool = SoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(SoundManager.getInstance());
    }

    public static void clearPlayed() throws ReflectiveOperationException {
        shadowOf(soundPool()).clearPlayed();
    }

    /** Lets the given time pass on the UI thread. */
    public static void wait(Duration time) {
        // Runs what is posted to the main looper up to that time; other threads do not see this
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the UI thread until the activity has asked for the next one. */
    public static Intent awaitStarted(Activity activity) {
        // Up to 10 s of real time for the background thread to post its message.
        long end = System.currentTimeMillis() + 10000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
            // Gives the background thread a chance to run between idles.
            Thread.yield();
        }
        assertNotNull("nothing started", next);
        return next;
    }
}
