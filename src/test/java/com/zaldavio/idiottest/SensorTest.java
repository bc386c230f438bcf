/*
 * Checks how the game reacts to the device's sensors under Robolectric. It builds orientation and
 * accelerometer events by hand and passes them straight to GameActivity.onSensorChanged, then
 * reads the heading text, view backgrounds, played sounds and the snow view's drawing. Each test
 * starts from the main menu opened in launch, picks a test row with play and moves between screens
 * by tapping coordinates. Every helper uses the game field that play sets, so play must run before
 * tilt, shake, tap, heading or image.
 */
package com.zaldavio.idiottest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.view.View;

import com.zaldavio.idiottest.engine.MoronEngine;
import com.zaldavio.idiottest.presentation.GameActivity;
import com.zaldavio.idiottest.presentation.MainMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

/** Tilting, shaking and snow, with the device's sensor events handed to the game. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SensorTest {

    /**
     * Gravity along z, so a shake sample differs from a still one only by its sideways x force.
     */
    private static final float STILL = 9.8f;

    private MainMenuActivity menu;
    private GameActivity game;

    @Before
    public void launch() {
        menu = Player.launch().get();
    }

    private void play(int row) {
        // Each call replaces game; the snow test calls it twice from the same menu, for row 0 and
        // then row 1.
        game = Player.start(Player.pretest(menu, row)).get();
    }

    @Test
    public void tiltingSwapsTheDownArrowForTheOverrideOfItsSideAndBack() throws Exception {
        toTheArrows();
        assertEquals("Tap the arrow that points up.", heading());

        // A roll of -60 shows the left arrow in the second view, and a roll of 60 shows the down
        // arrow; a level phone (pitch 90, roll 0) brings the green arrow back while the first view
        // keeps the up arrow.
        tilt(0, -60);
        assertEquals(R.drawable.leftarrow, image(1));
        tilt(90, 0);
        assertEquals(R.drawable.greenarrow, image(1));
        assertEquals(R.drawable.uparrow, image(0));
        tilt(0, 60);
        assertEquals(R.drawable.downarrow, image(1));
        tilt(90, 0);
        // The tap is made on a level phone and moves on to the duck screen.
        tap(320, 175);
        assertEquals("Hold the phone still and tap the duck.", heading());
    }

    @Test
    public void shakingRunsTheScreensShakeActionAndSoundOnlyAfterTheCountedSamples() throws Exception {
        toTheDuck();
        // Six still samples in a row change nothing.
        for (int i = 0; i < 6; i++) {
            shake(0);
        }
        assertEquals("Hold the phone still and tap the duck.", heading());
        // One forceful sample followed by a still one is not enough; the heading changes only at
        // the second forceful sample.
        shake(15);
        shake(0);
        assertEquals("Hold the phone still and tap the duck.", heading());
        shake(15);
        assertEquals("Wrong!", heading());
        assertTrue(Player.played(R.raw.duck));
    }

    @Test
    public void shakingWakesTheKoalaWithItsOverride() throws Exception {
        play(1);
        tap(240, 300);
        tap(240, 300);
        assertEquals("The koala is asleep. Shake to wake it.", heading());
        assertEquals(R.drawable.kaolasleep, image(0));
        // Tapping the sleeping koala leaves its image unchanged.
        tap(240, 175);
        assertEquals(R.drawable.kaolasleep, image(0));

        shake(0);
        shake(15);
        shake(0);
        shake(15);
        assertEquals(R.drawable.kaolasmile, image(0));
        assertEquals("It is awake! Tap it.", heading());
        assertTrue(Player.played(R.raw.choir));
        tap(240, 175);
        assertEquals("Finished! Tap anywhere to go back.", heading());

        // test 2 is the last: continuing past its results ends the game
        MoronEngine.getInstance().nextScreen();
        assertEquals(MoronEngine.GOTO_PRETEST, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());
    }

    @Test
    public void snowFallsInTheWinterTestOnly() {
        play(0);
        assertEquals(View.GONE, game.mSnow.getVisibility());
        assertEquals(View.GONE, game.mBottom.getVisibility());

        play(1);
        assertEquals(View.VISIBLE, game.mSnow.getVisibility());
        assertEquals(View.VISIBLE, game.mBottom.getVisibility());
        // Each frame waits 100 ms first, so the two pictures should differ as the flakes move.
        Bitmap first = frame();
        Bitmap later = frame();
        assertTrue(hasFlakes(first));
        assertTrue(hasFlakes(later));
        assertFalse(first.sameAs(later));
    }

    /** Plays test 1 to its tilting screen. */
    private void toTheArrows() {
        play(0);
        tap(240, 300);
        tap(160, 175);
        tap(240, 300);
        tap(240, 175);
        // Waits 1600 ms on the test clock before any tilt check is made.
        Player.wait(Duration.ofMillis(1600));
    }

    private void toTheDuck() {
        toTheArrows();
        tap(160, 175);
    }

    private Bitmap frame() {
        Player.wait(Duration.ofMillis(100));
        // The bitmap is 480 by 320, the same space the tap coordinates use.
        Bitmap frame = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
        game.mSnow.draw(new Canvas(frame));
        return frame;
    }

    private static boolean hasFlakes(Bitmap frame) {
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                // Only exact white counts, and the scan returns at the first such pixel it finds.
                if (frame.getPixel(x, y) == Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The orientation sensor's pitch and roll. */
    private void tilt(float pitch, float roll) {
        // The values follow the orientation sensor's layout: azimuth (always 0 here), then pitch,
        // then roll.
        game.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
                .setValues(new float[] {0, pitch, roll}).build());
    }

    /** An accelerometer sample pushed sideways by the given force, a little after the last one. */
    private void shake(float force) {
        // The 150 ms wait spaces the samples in time before each one is sent.
        Player.wait(Duration.ofMillis(150));
        game.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {force, 0, STILL}).build());
    }

    private void tap(float x, float y) {
        Player.tap(game, x, y);
    }

    private String heading() {
        return game.mTexts[0].getText().toString();
    }

    private int image(int view) {
        // The resource id the background drawable was created from, compared against R.drawable
        // ids.
        return shadowOf(game.mViews[view].getBackground()).getCreatedFromResId();
    }
}
