/*
 * Checks the screens before a game under Robolectric: loading, the main menu's test list, options
 * and the pre-test. Most tests start with Player.launch, which follows the loading screen to the
 * menu. Options and pre-test activities are built from the intent that the screen before them
 * started. A best time saved during a test only shows after the screen is paused and resumed. Each
 * test asserts against the text, colours, background resources, started intents and result codes
 * that the screens produce.
 */
package com.zaldavio.idiottest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavio.idiottest.application.UserPreferences;
import com.zaldavio.idiottest.engine.MoronEngine;
import com.zaldavio.idiottest.presentation.GameActivity;
import com.zaldavio.idiottest.presentation.LoadingActivity;
import com.zaldavio.idiottest.presentation.MainMenuActivity;
import com.zaldavio.idiottest.presentation.MenuItem;
import com.zaldavio.idiottest.presentation.OptionsActivity;
import com.zaldavio.idiottest.presentation.PreTestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** The jobs before a game: launch, main menu, options and pre-test. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void loadingReadiesTheAppAndOpensTheMainMenu() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Runs the main looper until the background initialization reports back and the loading
        // screen asks for the main menu.
        Intent next = Player.awaitStarted(loading);

        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // the engine has its library: test 2 can be chosen
        MoronEngine.getInstance().setTest(2);
        assertEquals(2, MoronEngine.getInstance().getTestId());
    }

    @Test
    public void mainMenuShowsARowForEachTestAndOpensItsPretest() {
        MainMenuActivity menu = Player.launch().get();
        ListView list = (ListView) menu.findViewById(R.id.list);
        // The list has one row per test, two in all; row 1 is Section 2.
        assertEquals(2, list.getCount());
        View row = row(list, 1);
        assertEquals("Section 2", text(row, R.id.item_section));
        assertEquals(menu.getString(R.string.test2_title), text(row, R.id.item_title));
        // A test with no best time shows "Incomplete" in grey.
        assertEquals("Incomplete", text(row, R.id.item_complete));
        assertEquals(menu.getColor(R.color.grey), ((TextView) row.findViewById(R.id.item_complete)).getCurrentTextColor());
        assertEquals(R.drawable.testicon_section2, resourceOf(row.findViewById(R.id.item_img).getBackground()));
        assertTrue(Player.music.isPlaying());

        // Clicking row 1 makes test 2 current in the engine and passes the row's MenuItem as the
        // "item" extra.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(PreTestActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((MenuItem) intent.getSerializableExtra("item")).getSection());
        assertEquals(2, MoronEngine.getInstance().getTestId());

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the main menu kills the app's process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aBestTimeAboveOneShowsGreenAndAboveZeroCountsAsDone() {
        ActivityController<MainMenuActivity> controller = Player.launch();
        MainMenuActivity menu = controller.get();
        // Row 0 gets 12.5 and row 1 gets 0.5, one time on each side of the 1-second line for the
        // green colour.
        UserPreferences.getInstance().setTestBestScore(1, 12.5f);
        UserPreferences.getInstance().setTestBestScore(2, 0.5f);
        // Pause and resume make the menu read the saved times again.
        controller.pause().resume();
        ListView list = (ListView) menu.findViewById(R.id.list);

        TextView done = (TextView) row(list, 0).findViewById(R.id.item_complete);
        assertEquals("Best: 12.5", done.getText().toString());
        assertEquals(menu.getColor(R.color.green), done.getCurrentTextColor());
        TextView quick = (TextView) row(list, 1).findViewById(R.id.item_complete);
        assertEquals("Best: 0.5", quick.getText().toString());
        // 0.5 counts as done and shows a best time, but it is not above one, so it stays grey.
        assertEquals(menu.getColor(R.color.grey), quick.getCurrentTextColor());
    }

    @Test
    public void optionsOpenFromTheButtonAndTheTextAndKeepTheirBoxes() throws Exception {
        MainMenuActivity menu = Player.launch().get();
        // Both the settings text and the info button open options.
        menu.findViewById(R.id.setting_text).performClick();
        assertEquals(OptionsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.info).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(OptionsActivity.class.getName(), intent.getComponent().getClassName());

        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, intent).setup().get();
        CheckBox music = (CheckBox) options.findViewById(R.id.options_music);
        CheckBox sound = (CheckBox) options.findViewById(R.id.options_sound);
        // A new player has both boxes checked.
        assertTrue(music.isChecked() && sound.isChecked());

        MediaPlayer playing = Player.music;
        music.performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        music.performClick();
        assertNotEquals(playing, Player.music);
        assertTrue(Player.music.isPlaying());
        music.performClick();

        // This button opens a view intent for the store search.
        options.findViewById(R.id.get_more).performClick();
        Intent store = shadowOf(options).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=com.zaldavio.*", store.getDataString());

        options.findViewById(R.id.options_back).performClick();
        assertTrue(options.isFinishing());

        // An options screen built without the menu's intent still reads the saved state: music off
        // and sound on.
        OptionsActivity again = Robolectric.buildActivity(OptionsActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.options_music)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.options_sound)).isChecked());
    }

    @Test
    public void theSoundBoxMutesAndUnmutesTheEffects() throws Exception {
        MainMenuActivity menu = Player.launch().get();
        menu.findViewById(R.id.info).performClick();
        OptionsActivity options = Robolectric.buildActivity(OptionsActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        CheckBox sound = (CheckBox) options.findViewById(R.id.options_sound);
        // Effects are on, so a click has been played by this point.
        assertTrue(Player.played(R.raw.click));

        // Clearing what was played after the toggle means only the Back press is judged; with
        // sound off it plays no click.
        sound.performClick();
        Player.clearPlayed();
        options.findViewById(R.id.options_back).performClick();
        assertFalse(Player.played(R.raw.click));

        // Checking sound again makes Back click once more.
        sound.performClick();
        options.findViewById(R.id.options_back).performClick();
        assertTrue(Player.played(R.raw.click));
    }

    @Test
    public void pretestShowsItsSectionAndBestAndStartsTheGame() {
        MainMenuActivity menu = Player.launch().get();
        ActivityController<PreTestActivity> controller = Player.pretest(menu, 1);
        PreTestActivity pretest = controller.get();
        // Row 1 opens the pre-test for Section 2, with the tip as its title and no best time yet.
        assertEquals("Section 2", text(pretest.getWindow().getDecorView(), R.id.pretest_section));
        assertEquals(pretest.getString(R.string.tip), text(pretest.getWindow().getDecorView(), R.id.pretest_title));
        assertEquals("Incomplete", text(pretest.getWindow().getDecorView(), R.id.pretest_complete));
        assertEquals(R.drawable.pretest_section2c, resourceOf(pretest.findViewById(R.id.pretest_layout).getBackground()));

        // 8.25 is above 1, so after pause and resume it shows as a green best time.
        UserPreferences.getInstance().setTestBestScore(2, 8.25f);
        controller.pause().resume();
        TextView best = (TextView) pretest.findViewById(R.id.pretest_complete);
        assertEquals("Best: 8.25", best.getText().toString());
        assertEquals(pretest.getColor(R.color.green), best.getCurrentTextColor());

        pretest.findViewById(R.id.pretest_start).performClick();
        ShadowActivity.IntentForResult game = shadowOf(pretest).getNextStartedActivityForResult();
        assertEquals(GameActivity.class.getName(), game.intent.getComponent().getClassName());
        // The game is started for a result with request code 0x20.
        assertEquals(0x20, game.requestCode);
        // A GOTO_PRETEST result keeps the pre-test open; GOTO_MAINMENU finishes it.
        shadowOf(pretest).receiveResult(game.intent, MoronEngine.GOTO_PRETEST, null);
        assertFalse(pretest.isFinishing());
        shadowOf(pretest).receiveResult(game.intent, MoronEngine.GOTO_MAINMENU, null);
        assertTrue(pretest.isFinishing());

        // Row 0's pre-test uses the chalkboard background, and its back button finishes it.
        PreTestActivity first = Player.pretest(menu, 0).get();
        assertEquals(R.drawable.pretest_chalkboard, resourceOf(first.findViewById(R.id.pretest_layout).getBackground()));
        first.findViewById(R.id.pretest_back).performClick();
        assertTrue(first.isFinishing());
    }

    /**
     * Passing no view to reuse makes the adapter build a fresh row from its current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The resource id that the drawable was loaded from, as Robolectric's shadow records it.
     */
    private static int resourceOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
