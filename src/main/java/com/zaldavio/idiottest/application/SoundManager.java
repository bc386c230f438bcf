package com.zaldavio.idiottest.application;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import com.zaldavio.idiottest.R;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Plays the sound effects by their names in res/raw, and the looping music; each only while the
 * player has it on.
 */
public class SoundManager {

    private static SoundManager _instance;

    private SoundPool mSoundPool;
    private HashMap<String, Integer> mSounds = new HashMap<String, Integer>();
    private MediaPlayer mMusic;

    public static synchronized SoundManager getInstance() {
        if (_instance == null)
            _instance = new SoundManager();
        return _instance;
    }

    /**
     * Loads every sound of res/raw ahead, as a sound pool plays only what it has loaded.
     */
    public void init(Context context) {
        stopMusic();
        // At most 4 effects sound at once; the last argument is the sample-rate quality.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        try {
            for (Field f : R.raw.class.getFields()) {
                // Keyed by the field's name, which is the file's name without its extension. load
                // returns the pool's own sound id, not the resource id.
                mSounds.put(f.getName(), mSoundPool.load(context, f.getInt(null), 1));
            }
        } catch (IllegalAccessException e) {
            // The first field that fails ends the loop, so the sounds after it stay unloaded.
            Log.e("SoundManager", "sounds not loaded");
        }
    }

    /**
     * Plays the named effect; no name, an unknown one or the sound turned off plays nothing.
     */
    public void playSoundEffect(String name) {
        Integer sound = (name == null) ? null : mSounds.get(name);
        if (sound == null || !UserPreferences.getInstance().getSoundState()) {
            return;
        }
        // Full volume on both sides, priority 1, no repeat, normal rate.
        mSoundPool.play(sound, 1.0f, 1.0f, 1, 0, 1.0f);
    }

    /**
     * Starts the music unless it is already there or turned off.
     */
    public void playMusic(Context context) {
        // mMusic stays null while music is off, so turning it on later needs another call here.
        if (mMusic == null && UserPreferences.getInstance().getMusicState()) {
            mMusic = MediaPlayer.create(context, R.raw.happytimes);
            mMusic.setLooping(true);
            mMusic.start();
        }
    }

    public void pauseMusic() {
        if (mMusic != null && mMusic.isPlaying()) {
            mMusic.pause();
        }
    }

    public void resumeMusic() {
        if (mMusic != null && !mMusic.isPlaying()) {
            mMusic.start();
        }
    }

    public void stopMusic() {
        if (mMusic != null) {
            mMusic.stop();
            // A released player cannot start again; null lets playMusic make a new one.
            mMusic.release();
            mMusic = null;
        }
    }
}
