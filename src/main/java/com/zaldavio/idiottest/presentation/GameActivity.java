/*
 * Runs one game screen by connecting its views, sensors, key presses, touches and lifecycle to the
 * MoronEngine singleton, which does the game work. onCreate looks up 13 image views and 11 text
 * views, gives the engine this activity and starts it. onStart asks the engine to draw. onResume
 * and onPause register and remove the sensor listeners and resume or pause both the engine and the
 * music, and onDestroy stops the engine. Orientation readings, accelerometer readings and touch
 * positions go to the engine together with the view arrays, so the engine changes those views
 * directly.
 */
package com.zaldavio.idiottest.presentation;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.zaldavio.idiottest.R;
import com.zaldavio.idiottest.application.SoundManager;
import com.zaldavio.idiottest.engine.MoronEngine;

public class GameActivity extends Activity implements SensorEventListener {
     
    public ImageView mBlackLightBG ;
    public ImageView mGreyBG ;
    public ImageView mTop ;
    public ImageView mBottom ;
    public SnowEffect mSnow ;
    public TextView  mBestTime; 
    public TextView  mContinues;
    public TextView  mTimer;
    /**
     * Holds image views iv0 to iv12 in that index order; the engine gets this array with every
     * sensor event, so these indices are the ones it works with.
     */
    public ImageView[] mViews;
    /**
     * Holds text views tv0 to tv10, all set in the marker font and black in onCreate; the engine
     * gets them with accelerometer events.
     */
    public TextView[]  mTexts;
    

 
    /**
     * Stores what the engine returned for the last ACTION_DOWN; it decides whether the matching
     * ACTION_UP is also sent to the engine.
     */
    private boolean   mClickProcessed;
   
    private SensorManager mSensorManager ;
    
    
    
	/**
	 * Bound to the looper of the thread that constructs the activity, which is the main thread, so
	 * anything posted to it runs on the UI thread.
	 */
	public Handler updateHandler = new Handler();


    /**
     * Closes the game without setting a result; the back and home keys use it.
     */
    private void backToPretest ( )
    {
        finish();

    }
    
    /**
     * Sets the result code that goes back to a caller that used startActivityForResult, then
     * closes the screen.
     */
    public void endMe (int result )
    {
        
        this.setResult (result );
        finish () ; 

    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_s);
        // Keeps the display awake while this window is visible, even when the player only tilts
        // the device and does not touch it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // One typeface loaded from assets is shared by the timer, the best time, the continues
        // count and all eleven text views.
        Typeface tp = Typeface.createFromAsset(this.getAssets(), "fonts/marker.ttf");
        mTimer = (TextView) findViewById(R.id.timer);
        mTimer.setTypeface(tp);

        mBestTime = (TextView) findViewById(R.id.best_time);
        mBestTime.setTypeface(tp);

        mContinues = (TextView) findViewById(R.id.continues);
        mContinues.setTypeface(tp);

        mGreyBG = (ImageView) findViewById(R.id.grey_bg);
        mBlackLightBG = (ImageView) findViewById(R.id.blacklightbg);
        mTop = (ImageView) findViewById(R.id.top);
        mBottom = (ImageView) findViewById(R.id.bottom);
        mSnow = (SnowEffect) findViewById(R.id.snow);

        mViews = new ImageView[13];

        mViews[0] = (ImageView) findViewById(R.id.iv0);
        mViews[1] = (ImageView) findViewById(R.id.iv1);
        mViews[2] = (ImageView) findViewById(R.id.iv2);
        mViews[3] = (ImageView) findViewById(R.id.iv3);
        mViews[4] = (ImageView) findViewById(R.id.iv4);
        mViews[5] = (ImageView) findViewById(R.id.iv5);
        mViews[6] = (ImageView) findViewById(R.id.iv6);
        mViews[7] = (ImageView) findViewById(R.id.iv7);
        mViews[8] = (ImageView) findViewById(R.id.iv8);
        mViews[9] = (ImageView) findViewById(R.id.iv9);
        mViews[10] = (ImageView) findViewById(R.id.iv10);
        mViews[11] = (ImageView) findViewById(R.id.iv11);
        mViews[12] = (ImageView) findViewById(R.id.iv12);

        mTexts = new TextView[11];
        mTexts[0] = (TextView) findViewById(R.id.tv0);
        mTexts[0].setTypeface(tp);
        mTexts[0].setTextColor(Color.BLACK);

        mTexts[1] = (TextView) findViewById(R.id.tv1);
        mTexts[1].setTypeface(tp);
        mTexts[1].setTextColor(Color.BLACK);

        mTexts[2] = (TextView) findViewById(R.id.tv2);
        mTexts[2].setTypeface(tp);
        mTexts[2].setTextColor(Color.BLACK);

        mTexts[3] = (TextView) findViewById(R.id.tv3);
        mTexts[3].setTypeface(tp);
        mTexts[3].setTextColor(Color.BLACK);

        mTexts[4] = (TextView) findViewById(R.id.tv4);
        mTexts[4].setTypeface(tp);
        mTexts[4].setTextColor(Color.BLACK);

        mTexts[5] = (TextView) findViewById(R.id.tv5);
        mTexts[5].setTypeface(tp);
        mTexts[5].setTextColor(Color.BLACK);

        mTexts[6] = (TextView) findViewById(R.id.tv6);
        mTexts[6].setTypeface(tp);
        mTexts[6].setTextColor(Color.BLACK);

        mTexts[7] = (TextView) findViewById(R.id.tv7);
        mTexts[7].setTypeface(tp);
        mTexts[7].setTextColor(Color.BLACK);

        mTexts[8] = (TextView) findViewById(R.id.tv8);
        mTexts[8].setTypeface(tp);
        mTexts[8].setTextColor(Color.BLACK);

        mTexts[9] = (TextView) findViewById(R.id.tv9);
        mTexts[9].setTypeface(tp);
        mTexts[9].setTextColor(Color.BLACK);

        mTexts[10] = (TextView) findViewById(R.id.tv10);
        mTexts[10].setTypeface(tp);
        mTexts[10].setTextColor(Color.BLACK);

        // The handle is set before start(1), so the engine already holds this activity and its
        // filled view arrays when it starts.
        MoronEngine m = MoronEngine.getInstance();

        m.setHandle(this);

        // The manager is fetched here, but listeners are registered only in onResume, so sensor
        // events arrive only while the activity is in the foreground.
        mSensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        m.start(1);
        // init adwhirl manager
        initAdWhirl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The engine is a singleton shared across activities, so it is stopped here explicitly
        // instead of going away with this activity.
        MoronEngine m = MoronEngine.getInstance();

        m.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and home close the game; menu, search and camera are consumed and do nothing; all
        // other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            backToPretest();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Music and the engine are paused and both sensor listeners are removed before the
        // superclass call, so no sensor event reaches a paused engine.
        SoundManager s = SoundManager.getInstance();

        s.pauseMusic();

        MoronEngine m = MoronEngine.getInstance();

        m.pauseGame();

        mSensorManager.unregisterListener(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Orientation events tilt the buttons and accelerometer events shake the screen.
        mSensorManager.registerListener(this,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
            SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL);

        SoundManager s = SoundManager.getInstance();

        s.resumeMusic();

        MoronEngine m = MoronEngine.getInstance();

        m.resumeGame();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        MoronEngine m = MoronEngine.getInstance();
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // For orientation events, values[1] is pitch and values[2] is roll, both in degrees;
            // values[0], the azimuth, is not used.
            float pitch = event.values[1];
            float roll = event.values[2];
            m.processOrientationChange(pitch, roll, mViews);
        }

        else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Gives raw acceleration along the three device axes in m/s², gravity included, so a
            // device lying flat and still reads about 9.8 on z.
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            m.processShook(x, y, z, mViews, mTexts);
        }

    }
    

    /**
     * Sets global AdWhirl options: the timeout is in milliseconds (1000 * 60 * 5 = 300000), and
     * ads are requested in live mode, not test mode.
     */
    void initAdWhirl ( )
    {
        AdWhirlManager.setConfigExpireTimeout( 1000 * 60 * 5 ); // 5 minutes

        AdWhirlTargeting.setTestMode( false );
            
    }

    @Override
    protected void onStart() {
               
        // The engine draws before super.onStart, each time the activity becomes visible again and
        // not only on first launch.
        MoronEngine m = MoronEngine.getInstance();
        m.drawScreen();
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Each ACTION_DOWN overwrites the flag. If the engine handles the down, the following
        // ACTION_UP is ignored; if not, the up position is offered as well. For example, a
        // rejected down followed by an accepted up leaves the flag true until the next down. Raw
        // coordinates are measured from the screen, not from a view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            MoronEngine m = MoronEngine.getInstance();

            mClickProcessed = m.processClick(event.getRawX(),
                event.getRawY(),
                MotionEvent.ACTION_DOWN);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mClickProcessed) {
                MoronEngine m = MoronEngine.getInstance();

                mClickProcessed = m.processClick(event.getRawX(),
                    event.getRawY(),
                    MotionEvent.ACTION_UP);
            }
        }

        // Touches still go to the default handler, whatever the engine returned.
        return super.onTouchEvent(event);
    }
    
}
