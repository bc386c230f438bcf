package com.zaldavio.idiottest.application;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zaldavio.idiottest.engine.MoronEngine;
import com.zaldavio.idiottest.presentation.LoadingActivity;

/**
 * Readies the app off the UI thread while the loading screen shows, then tells its owner.
 */
public class InitializationThread implements Runnable {

    private LoadingActivity mOwner;

    public void setOwner(LoadingActivity owner) {
        mOwner = owner;
    }

    @Override
    public void run() {
        Context context = mOwner.getApplicationContext();
        Util.init(context);
        UserPreferences.getInstance().init(context);
        SoundManager.getInstance().init(context);

        // The library's positions are for a 480x320 screen; a larger one centres them.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        MoronEngine engine = MoronEngine.getInstance();
        engine.setScale(dm.density);
        // Half the spare width goes to each side: 800 pixels wide gives (800 - 480) / 2 = 160. A
        // narrower screen gives a negative offset.
        engine.setWidthOffset((dm.widthPixels - 480) / 2.0f);
        engine.setHeightOffset((dm.heightPixels - 320) / 2.0f);
        // after UserPreferences: each test reads its best time as it loads
        engine.init(context.getResources());

        // Sent only once every init above has run, as a message to the owner rather than a direct
        // call from this thread.
        mOwner.msgHandler.sendEmptyMessage(LoadingActivity.MSG_LOADING_FINISH);
    }
}
