/*
 * Shows the main menu: a list of tests built from saved best scores, a settings button and label
 * that open OptionsActivity, and the background music. Picking a row tells MoronEngine which test
 * to run and opens PreTestActivity with that row's MenuItem. onStart starts the music and places
 * the list, button and label with absolute pixel margins chosen from the screen width measured in
 * onCreate. onPause and onResume pause and resume the music, and back or home ends the whole
 * process.
 */
package com.zaldavio.idiottest.presentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavio.idiottest.R;
import com.zaldavio.idiottest.application.SoundManager;
import com.zaldavio.idiottest.application.UserPreferences;
import com.zaldavio.idiottest.engine.MoronEngine;

import java.util.ArrayList;

public class MainMenuActivity extends Activity {
    
    private DisplayMetrics dm;
    private ArrayList<MenuItem> mTests;
    /**
     * Screen width in pixels, read once in onCreate; onStart uses it to pick a layout.
     */
    private int mScreenWidthSize;
    private int mScreenHeightSize;
    private MenuList mAdapter;
    private ListView mList;
    private ImageButton settings_button;
  
  
    /**
     * Both license getters return true in every case.
     */
    public boolean getLicenseChecked ()
    {
        return true;

        
    }
    
      
    public boolean getLicenseStatus ()
    {
        return true;

    }

   
    private void setMarketingBarHeight() {
    }
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_s);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // get size of screen
        dm = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        mScreenWidthSize = dm.widthPixels;
        mScreenHeightSize = dm.heightPixels;

        mTests = new ArrayList<MenuItem>();
        // loadTests must fill mTests before the adapter is built, because the adapter keeps this
        // same list.
        loadTests();

        mAdapter = new MenuList(this, R.layout.item_s, mTests);

        mList = (ListView) findViewById(R.id.list);
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SoundManager s = SoundManager.getInstance();
                s.playSoundEffect("click");

                MoronEngine m = MoronEngine.getInstance();

                // Each row position maps to engine test position + 1, so row 1 selects test 2; a
                // position above 3 leaves the engine's current test unchanged.
                switch (position) {
                case 0:
                    m.setTest(1);
                    break;
                case 1:
                    m.setTest(2);

                    break;
                case 2:
                    m.setTest(3);

                    break;
                case 3:
                    m.setTest(4);

                    break;
                default:
                    break;
                }

                Intent intent = new Intent(getApplicationContext(),
                    PreTestActivity.class);

                // MenuItem is Serializable, which lets it travel in the intent as the extra named
                // "item".
                intent.putExtra("item", mTests.get(position));

                startActivity(intent);

            }
        });

        settings_button = (ImageButton) findViewById(R.id.info);

        settings_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MainMenuActivity", "settings");
                SoundManager s = SoundManager.getInstance();
                s.playSoundEffect("click");

                Intent intent = new Intent(getApplicationContext(),
                    OptionsActivity.class);
                startActivity(intent);

            }
        });
        
        // The label opens the same screen as the button and plays the same click sound.
        TextView settingsText = (TextView) findViewById(R.id.setting_text);
        settingsText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MainMenuActivity", "settings");
                SoundManager s = SoundManager.getInstance();
                s.playSoundEffect("click");

                Intent intent = new Intent(getApplicationContext(),
                    OptionsActivity.class);
                startActivity(intent);

            }
        });


    }

    /**
     * Adds MenuItems for tests 1 and 2, in that order, so list position 0 is test 1. Each is
     * marked completed when its saved best score is above 0; a score of 0 or less counts as not
     * completed.
     */
    private void loadTests() {
        UserPreferences prefs = UserPreferences.getInstance();
        
        boolean completed;
        if (prefs.getTestBestScore (1) > 0) 
        {
            completed = true;
        } else {
            completed = false;
        }

        MenuItem item1 = new MenuItem(1, completed);

        mTests.add(item1);

        if (prefs.getTestBestScore (2) > 0) 
        {
            completed = true;
        } else {
            completed = false;
        }

        MenuItem item2 = new MenuItem(2, completed);
        mTests.add(item2);

        if (prefs.getTestBestScore (3) > 0) 
        {
            completed = true;
        } else {
            completed = false;
        }

        
    }
    
    
    private void exitApp ( )
    {
        // Kills the app's own process at once, so onPause, onStop and onDestroy do not run after
        // this.
        android.os.Process.killProcess(android.os.Process.myPid());

    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            exitApp();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_SEARCH)
                || (keyCode == KeyEvent.KEYCODE_CAMERA)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        SoundManager s = SoundManager.getInstance();
        s.pauseMusic();
        super.onPause();
    }

    @Override
    protected void onResume() {
              
        SoundManager s = SoundManager.getInstance();
        s.resumeMusic();
        
        // We need to notify the adapter the underlying dataset may have changed.
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onStart() {
               
        SoundManager s = SoundManager.getInstance();
        // Starts the music on every onStart, including when the user returns from the pre-test or
        // options screens.
        s.playMusic(getApplicationContext());

        // The three params start at 0 x 0 and are filled and applied only on wider screens; a
        // width of 480 or less keeps the positions from the layout file.
        ViewGroup.MarginLayoutParams margin1 = new ViewGroup.MarginLayoutParams(0, 0);
        ViewGroup.MarginLayoutParams margin2 = new ViewGroup.MarginLayoutParams(0, 0);
        ViewGroup.MarginLayoutParams margin3 = new ViewGroup.MarginLayoutParams(0, 0);

        
        
        
        
        mList = (ListView) findViewById(R.id.list);

        settings_button = (ImageButton) findViewById(R.id.info);
      
        Log.e ("MainMenuActivity", "SCREEN INIT - width: " + mScreenWidthSize + " height: " + mScreenHeightSize);
        
        TextView settingsText = (TextView) findViewById (R.id.setting_text);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/marker.ttf");

        settingsText.setTextColor(Color.RED);
        settingsText.setTypeface(tf);

        // Width picks one of three cases. At 480 the XML layout is kept. At 600 the first margin
        // set is used, with the list at 95,120. At 540, which falls in 481–568, the second set is
        // used, with the list at 102,78. All values are pixels, not density-independent units.
        if (mScreenWidthSize <= 480) {
            Log.e ("MainMenuActivity", "SCREEN INIT - nothing done");

        } else if (mScreenWidthSize >= 569) {
            Log.e ("MainMenuActivity", "SCREEN INIT - else");

            margin1.height = 180;
            margin1.width = 270;
            margin1.setMargins(95, 120, 0, 0);

            margin2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            margin2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            margin2.setMargins(390, 158, 0, 0);

            margin3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            margin3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            margin3.setMargins(395, 250, 0, 0);

            // Each view gets new RelativeLayout.LayoutParams built from the margins, with no
            // relative rules, so it sits at its left and top margin from the parent's corner.
            mList.setLayoutParams(new RelativeLayout.LayoutParams(margin1));
            settings_button.setLayoutParams(new RelativeLayout.LayoutParams(margin2));
            settingsText.setLayoutParams (new RelativeLayout.LayoutParams(margin3));
        } else {

            margin1.height = 180;
            margin1.width = 270;
            margin1.setMargins(102, 78, 0, 0);

            margin2.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            margin2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            margin2.setMargins(375, 168, 0, 0);

            margin3.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            margin3.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            margin3.setMargins(375, 210, 0, 0);

            mList.setLayoutParams(new RelativeLayout.LayoutParams(margin1));
            settings_button.setLayoutParams(new RelativeLayout.LayoutParams(margin2));
            settingsText.setLayoutParams (new RelativeLayout.LayoutParams(margin3));

        }

        // The superclass onStart runs last, after the music and layout work.
        super.onStart();
    }

    class myWebChromeClient {

    }

    class marketingBarJavascriptInterface {

    }

    class myAnimationListener {

    }

    class myOpenFeintCallbacks {

    }

    class loadScoreCallback {

    }

    class MyLicenseCheckerCallback {

    }

}
