/*
 * Shows the briefing screen for one test section before the game starts: the section number, a tip
 * title, a background chosen by section and the best score saved for the current test. The launch
 * intent must carry a Serializable "item" extra, which becomes the menu item that supplies the
 * section number. The start button opens GameActivity for a result with request code 0x20. When
 * the game returns a main-menu result, this screen closes as well, and onResume refreshes the best
 * score so a new record shows at once. Music is paused and resumed with the screen's visibility.
 */
package com.zaldavio.idiottest.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavio.idiottest.R;
import com.zaldavio.idiottest.application.SoundManager;
import com.zaldavio.idiottest.application.UserPreferences;
import com.zaldavio.idiottest.engine.MoronEngine;

/**
 * Pre-test Activity sets up the game display before the test
 * is started
 * 
 */
public class PreTestActivity extends Activity {

    /**
     * Set from the launch intent in onCreate and read for the section number and the background.
     */
    private MenuItem mMenuItem;
    public ImageView mBottom;
    /**
     * Test id taken from the engine in onCreate. updateScoreDisplay looks up the best score by it,
     * which works because onResume always follows onCreate.
     */
    private int sectionID;
    
    private int enable_feint;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        switch (requestCode) {
            case 0x1e:
                if (resultCode != 0xf) {
                    mMenuItem.getSection();
                }
                break;
            case 0x20: /* GameActivity was launched */
                // A GOTO_MAINMENU result means the player left the game for the main menu, so this
                // screen finishes too instead of showing again; any other result brings the player
                // back here.
                if (resultCode == MoronEngine.GOTO_MAINMENU) {
                    PreTestActivity.this.finish();
                }
                
                // Music is resumed here for both outcomes, whatever the game screen did with it.
                SoundManager sound = SoundManager.getInstance();
                sound.resumeMusic();
                break;
        }
        
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    class myOpenFeintCallbacks {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pretest_s);
        
        UserPreferences.getInstance();
        
        // get current test id
        MoronEngine engine = MoronEngine.getInstance();
        sectionID = engine.getTestId();
        
        String font = "fonts/marker.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), font);
        
        Intent intent = getIntent();
        // getExtras() and the cast assume the launcher put a MenuItem under "item"; an intent
        // without extras fails here.
        mMenuItem = (MenuItem)intent.getExtras().getSerializable("item");
        
        // set background
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pretest_layout);
        // Only section 2 swaps the background; any other section keeps the one from the layout.
        if (mMenuItem.getSection() == 2) {
            layout.setBackgroundResource(R.drawable.pretest_section2c);
        }
        
        TextView topic = (TextView) findViewById(R.id.pretest_complete);
        topic.setTypeface(tf);
        
        TextView section = (TextView) findViewById(R.id.pretest_section);
        // The label is the section string with the number appended directly, so section 3 gives
        // that string followed by "3".
        StringBuilder temp = new StringBuilder(getString(R.string.section));
        temp.append(mMenuItem.getSection());
        section.setText(temp.toString());
        section.setTypeface(tf);
        
        TextView title = (TextView) findViewById(R.id.pretest_title);
        title.setText(R.string.tip);
        title.setTypeface(tf);

        TextView textView = (TextView) findViewById(R.id.tips);
        textView.setTypeface(tf);
        
        Button back = (Button) findViewById(R.id.pretest_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SoundManager sound = SoundManager.getInstance();
                sound.playSoundEffect("click");
                PreTestActivity.this.finish();
                
                
            }
        });
        
        Button start = (Button) findViewById(R.id.pretest_start);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SoundManager sound = SoundManager.getInstance();
                sound.playSoundEffect("click");
                
                Intent intent = new Intent(getApplicationContext(), GameActivity.class);
                // onActivityResult matches this request code to recognise the game's return.
                startActivityForResult(intent,0x20);
            }
        });
        
        System.gc();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        final SoundManager sound = SoundManager.getInstance();
        sound.pauseMusic();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        final SoundManager sound = SoundManager.getInstance();
        sound.resumeMusic();
        
        // Runs on first display and after every return from the game, so the best score shown is
        // the latest stored one.
        updateScoreDisplay();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
    
    public void updateScoreDisplay() {
        UserPreferences prefs =  UserPreferences.getInstance();
        float bestScore = prefs.getTestBestScore(sectionID);
        
        TextView score = (TextView) findViewById(R.id.pretest_complete);
        String scoreText;
        // A best score of zero or less counts as never completed and shows the incomplete text.
        // Otherwise the best text is followed by the float, so 7.5 shows that text followed by
        // "7.5".
        if (bestScore <= 0) {
            scoreText = getString(R.string.incomplete);
        } else {
            StringBuilder temp = new StringBuilder(getString(R.string.best));
            temp.append(bestScore);
            scoreText = temp.toString();
        }
        score.setText(scoreText);
        
        int color;
        // Uses the same threshold as the text above, so the colour is grey for incomplete and
        // green for a score, always agreeing with the text.
        if (bestScore <=0) {
            color = getResources().getColor(R.color.grey);
        } else {
            color = getResources().getColor(R.color.green);
        }
        score.setTextColor(color);
    }
}
