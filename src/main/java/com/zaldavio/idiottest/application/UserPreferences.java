/*
 * Keeps the player's settings in one private SharedPreferences file, reached through a single
 * shared instance. init must run before any getter or setter, because until then mPreferences is
 * null. Setters use apply, so a read right after a write already sees the new value, while saving
 * to disk happens in the background.
 */
package com.zaldavio.idiottest.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's saved settings: each test's best time (0 while it has none) and whether music and
 * sound are on, both on for a new player.
 */
public class UserPreferences {

    private static final String PREFERENCES = "user_preferences";
    /**
     * Each test's key joins this prefix and its id, so test 1's best time is stored under
     * "best_score_1".
     */
    private static final String BEST_SCORE = "best_score_";
    private static final String MUSIC = "music";
    private static final String SOUND = "sound";

    private static UserPreferences _instance;

    private SharedPreferences mPreferences;

    public static synchronized UserPreferences getInstance() {
        if (_instance == null)
            _instance = new UserPreferences();
        return _instance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public float getTestBestScore(int id) {
        return mPreferences.getFloat(BEST_SCORE + id, 0.0f);
    }

    public void setTestBestScore(int id, float score) {
        mPreferences.edit().putFloat(BEST_SCORE + id, score).apply();
    }

    public boolean getMusicState() {
        return mPreferences.getBoolean(MUSIC, true);
    }

    public void setMusicState(boolean on) {
        mPreferences.edit().putBoolean(MUSIC, on).apply();
    }

    public boolean getSoundState() {
        return mPreferences.getBoolean(SOUND, true);
    }

    public void setSoundState(boolean on) {
        mPreferences.edit().putBoolean(SOUND, on).apply();
    }
}
