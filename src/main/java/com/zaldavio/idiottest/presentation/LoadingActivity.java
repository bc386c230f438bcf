/*
 * Shows the loading layout while an InitializationThread runs on a background thread, then moves
 * to the main menu once MSG_LOADING_FINISH reaches msgHandler. The thread is built in onCreate
 * with this activity as its owner and is started in onStart.
 */
package com.zaldavio.idiottest.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldavio.idiottest.R;
import com.zaldavio.idiottest.application.InitializationThread;

public class LoadingActivity extends Activity {
    
    public static final int MSG_LOADING_FINISH = 0;
    
    /**
     * Created together with the activity on the main thread, so handleMessage runs there and can
     * start activities. Calling finish after startActivity takes the loading screen off the back
     * stack.
     */
    public Handler msgHandler = new Handler() {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_LOADING_FINISH: 
                Log.e ("InitializationThread", "received MSG_LOADING_FINISH");
                Intent intent = new Intent (getApplicationContext(), MainMenuActivity.class);
                startActivity (intent);
                finish ();
                break;
            default: 
                break;
            }
        }
    };
    
    /**
     * Created once for each activity instance and started at most once.
     */
    private Thread loadingThread;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView (R.layout.loading_s);

        InitializationThread loading = new InitializationThread (
                );

        loading.setOwner(this);
        
        loadingThread = new Thread (loading);
        
    }
 
    @Override
    protected void onStart() {
        super.onStart();

        Log.e ("LoadingActivity", "LoadingActivity start");
        
        // onStart may run again after the activity was stopped; a thread can only be started once
        if (loadingThread.getState() == Thread.State.NEW) {
            loadingThread.start();
        }
    }


}
