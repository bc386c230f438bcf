/*
 * Shows and edits the music and sound-effect settings held by the UserPreferences singleton, and
 * plays audio through the SoundManager singleton. Each checkbox starts from the stored flag. A tap
 * plays a click, and a changed state is written back at once; the music toggle also starts or
 * stops the music. Music is paused whenever the screen leaves the foreground and resumed when it
 * returns, and one button opens a store search.
 */
package com.zaldavio.idiottest.presentation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavio.idiottest.R;
import com.zaldavio.idiottest.application.SoundManager;
import com.zaldavio.idiottest.application.UserPreferences;

/**
 * Options screen, enables user to modify few parameters
 * 
 */
public class OptionsActivity extends Activity {
        
    public ImageView mBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options_s);
        
        // One typeface loaded from the app assets is shared by every labelled view on this screen,
        // so changing the font path restyles them all together.
        String font = "fonts/marker.ttf";
        Typeface tf = Typeface.createFromAsset(getAssets(), font);
       
        TextView options_text_music = (TextView) findViewById(R.id.options_text_music);
        options_text_music.setTypeface(tf);
        TextView options_text_sound = (TextView) findViewById(R.id.options_text_sound);
        options_text_sound.setTypeface(tf);
        
        Button options_back = (Button) findViewById(R.id.options_back);
        // Plays the click before finishing, so the sound starts while this screen closes and the
        // screen beneath returns.
        options_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SoundManager sound = SoundManager.getInstance();
                sound.playSoundEffect("click");
                OptionsActivity.this.finish();
            }
        });

        
        UserPreferences prefs = UserPreferences.getInstance();
        boolean music = prefs.getMusicState();
        final CheckBox options_music = (CheckBox) findViewById(R.id.options_music);
        // The checked state is set before the change listener is attached, so restoring the saved
        // value does not write the preference again or restart the music.
        options_music.setChecked(music);
        // Only gives audible feedback. A tap fires both this and the change listener below, which
        // does the real work.
        options_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SoundManager sound = SoundManager.getInstance();
                sound.playSoundEffect("click");
            }
        });
        options_music.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is stored before the music is switched, so the saved flag already
                // matches the new state when SoundManager acts.
                UserPreferences prefs = UserPreferences.getInstance();
                prefs.setMusicState(isChecked);
                
                final SoundManager sound = SoundManager.getInstance();
                if (isChecked) {
                    // The application context is passed, which outlives this screen, rather than
                    // the activity itself.
                    sound.playMusic(getApplicationContext());
                } else {
                    sound.stopMusic();
                }
            }
        });
        
        boolean sound = prefs.getSoundState();
        final CheckBox options_sound = (CheckBox) findViewById(R.id.options_sound);
        options_sound.setChecked(sound);
        options_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SoundManager sound = SoundManager.getInstance();
                sound.playSoundEffect("click");
            }
        });
        // Unlike the music toggle, this only stores the flag; nothing that is playing is started
        // or stopped here.
        options_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserPreferences prefs = UserPreferences.getInstance();
                prefs.setSoundState(isChecked);
            }
        });
        
        Button more = (Button) findViewById(R.id.get_more);
        more.setTypeface(tf);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query matches packages under this app's own package prefix and is opened
                // with a view intent.
                Uri uri = Uri.parse("market://search?q=com.zaldavio.*");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    // no store app on this device: there is nothing to open
                }
            }
        });
        
        TextView title = (TextView) findViewById(R.id.options_title);
        title.setTextColor(Color.RED);
        title.setTypeface(tf);
    }  
        
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu, search and camera keys so they do nothing on this
        // screen; all other keys, including back, get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        final SoundManager sound = SoundManager.getInstance();
        // Paired with onResume: music stops while another screen or app covers this one and picks
        // up again when it returns.
        sound.pauseMusic();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        final SoundManager sound = SoundManager.getInstance();
        sound.resumeMusic();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }
    
}
