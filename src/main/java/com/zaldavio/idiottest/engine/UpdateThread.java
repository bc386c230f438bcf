/*
 * Runs a repeating tick, posted on the activity's Handler every 90 ms while mGO is true. Each tick
 * updates an on-screen seconds counter and enforces the current screen's duration. The counter and
 * the screen timer are separate clocks. The counter measures from mStartTime, stamped on the first
 * tick after setHandler or restartCounter, and the timer from mTimerStart, stamped by
 * restartTimer. setHandler must be called before the first run, since run uses the handler and
 * text view it stores.
 */
package com.zaldavio.idiottest.engine;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.zaldavio.idiottest.presentation.GameActivity;

/*
 * 更新的线程
 */
public class UpdateThread implements Runnable {

    /**
     * mSeconds, mTenths and mMilliseconds hold the last counter reading as whole seconds, tenths
     * and milliseconds within the second.
     */
    private int mTenths;
    private Handler mHandler;
    private int mSeconds;
    private TextView mText;
    private long mTimerStart = 0;
    private int mMilliseconds;
    private boolean timerStop = false;
    /**
     * Starts true, so no screen duration is checked until restartTimer or resumeTimer is called.
     */
    private boolean timerPause = true;
    private boolean mGO = true;
    private boolean counterPause;
    private boolean counterStop;

    /**
     * 0 until the first run stamps the real start time.
     */
    private long mStartTime = 0;
    
    @java.lang.Override
    public void run() {
        
        // When mGO is false the method returns without reposting, so the tick chain ends; init
        // only sets the flag back and does not post a new tick.
        if (mGO) {
            if (mStartTime == 0) {
                mStartTime = SystemClock.elapsedRealtime();
            }
            
            if (!counterPause && !counterStop) {
                updateCounterText();
            }
            if (!timerPause && !timerStop) {
                MoronEngine engine = MoronEngine.getInstance();
                Screen currentScreen = engine.getCurrentScreen();
                if (currentScreen != null) {
                    if (currentScreen.getDuration() > 0) {

                        // Measured from restartTimer; resumeTimer keeps the old mTimerStart, so
                        // time spent paused still counts toward the duration.
                        long elapsed = SystemClock.elapsedRealtime() - mTimerStart;
                        // Example: a 1500 ms screen reaches this on the first tick at least 1.5 s
                        // after restartTimer, so up to one 90 ms tick late.
                        if (currentScreen.getDuration() <= elapsed) {
                            if (currentScreen.getOnComplete() != Screen.OnCompleteAction.COMPLETE_FAIL) {
                                engine.nextScreen();
                            } else {
                                engine.failScreen();
                            }
                        }
                    }
                }
            }
            mHandler.postDelayed(this, 90L);
        }
    }

    /**
     * Splits the elapsed milliseconds into parts: for d = 12345, mSeconds is 12, mTenths is 123 -
     * 120 = 3, mMilliseconds is 345, and the text shows "12.3".
     */
    private void updateCounterText() {
        long now = SystemClock.elapsedRealtime();
        long d = now - mStartTime;
        mSeconds = (int) d / 1000;
        mTenths = (int) (d / 100 - mSeconds * 10);
        mMilliseconds = (int) (d - mSeconds * 1000);
        String str = mSeconds + "." + mTenths;
        mText.setText(str);
    }

    public void finish() {
        mGO = false;
    }

    /**
     * Gives the last counter reading in seconds, 12.345 for the updateCounterText example; it does
     * not read the clock, so it is only as fresh as the last tick with the counter running.
     */
    public float getCounter() {
        return mSeconds + mMilliseconds / 1000.f;
    }
    
    public void init() {
        mGO = true;
    }

    public void pauseCounter() {
        counterPause = true;
    }
    
    public void pauseTimer() {
        timerPause = true;
    }

    /**
     * Zeroing mStartTime makes the next run stamp a new start, so the counter restarts from 0.
     */
    public void restartCounter() {
        mStartTime = 0;
        counterPause = false;
        counterStop = false;
        mText.setVisibility(View.VISIBLE);
    }

    public void restartTimer() {
        mTimerStart = SystemClock.elapsedRealtime();
        timerPause = false;
        timerStop = false;
    }

    public void resumeCounter() {
        counterPause = false;
    }
    
    public void resumeTimer() {
        timerPause = false;
    }

    /**
     * The text first shows the last stored reading, 0.0 on a new instance, until the next tick
     * restarts the counter from 0.
     */
    public void setHandler(GameActivity activity) {
        mText = activity.mTimer;
        mHandler = activity.updateHandler;
        mStartTime = 0;

        String str = String.format("%d.%d", mSeconds, mTenths);
        mText.setText(str);
        mText.setVisibility(View.VISIBLE);
        counterPause = false;
        counterStop = false;
    }
    
    /**
     * Unlike pauseCounter this also hides the text; restartCounter or setHandler undoes both.
     */
    public void stopCounter() {
        mText.setVisibility(View.GONE);
        counterPause = true;
        counterStop = true;
    }

    public void stopTimer() {
        timerStop = true;
    }

}
