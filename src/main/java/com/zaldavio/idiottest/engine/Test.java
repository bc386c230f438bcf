/*
 * Holds one test read from XML: its id, name, number of continues, a snow-effect flag and its
 * ordered screens, plus the stored best time and a running error count. load reads the test
 * attributes and fetches the saved best score for that id from UserPreferences. It then creates
 * and loads a Screen for each screen start tag until an event named test ends the loop. During
 * play error counts a failure and reports when the continues are used up, and resetErrors starts
 * the count again.
 */
package com.zaldavio.idiottest.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.zaldavio.idiottest.application.UserPreferences;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Test {

    public static final String TAG = "Test";
    private float mBestTime;
    private int mContinues;
    /**
     * Starts at 1, but load overwrites it, with 0 when the id attribute is missing.
     */
    private int mId = 1;
    private String mName;
    private ArrayList<Screen> mScreens = new ArrayList<Screen>();
    private boolean mSnowEffect;

    private int mErrors = 0;
    
    /**
     * Only the exact string "on" enables snow; null or any other value disables it.
     */
    private boolean evalSnowEffect(String effect) {
        boolean result = false;
        if (effect == null) {
            result = false;
        } else {
            if (effect.equals("on")) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    public void addScreen(Screen screen) {
        mScreens.add(screen);
    }
    
    /**
     * Counts one error and returns true once errors exceed continues. With 2 continues the first
     * and second errors return false and the third returns true.
     */
    public boolean error() {
        mErrors++;
        return mErrors > mContinues;
    }

    public float getBestTime() {
        return mBestTime;
    }

    public int getContinues() {
        return mContinues;
    }
    
    public int getErrors() {
        return mErrors;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    /**
     * Includes the current attempt: with 2 continues and no errors it returns 3, and after the
     * third error it returns 0.
     */
    public int getRemainingContinues() {
        return mContinues - mErrors + 1;
    }

    /**
     * Takes a 1-based index, with 0 also giving the first screen: n of 0 or 1 returns element 0, n
     * of 3 returns element 2. Negative n, or n above the screen count, makes the list throw.
     */
    public Screen getScreen(int n) {
        if (n <= 0) {
            return mScreens.get(n);
        } else {
            return mScreens.get(n - 1);
        }
    }

    public ArrayList<Screen> getScreens() {
        return mScreens;
    }
    
    public boolean isSnowEffect() {
        return mSnowEffect;
    }
    
    public int load(XmlResourceParser xml) {
        Log.e(TAG, "load");
        // The id must be set before the best-score lookup just below, which is keyed by mId.
        setId(xml.getAttributeIntValue(null, "id", 0));
        UserPreferences up = UserPreferences.getInstance();
        mBestTime = up.getTestBestScore(mId);

        Log.e(TAG, "name:" + xml.getAttributeValue(null, "name"));
        Log.e(TAG, "continues: " + xml.getAttributeIntValue(null, "continues", 0));
        Log.e(TAG, "snow: " + xml.getAttributeValue(null, "snowEffect"));
        setContinues(xml.getAttributeIntValue(null, "continues", 0));
        setName(xml.getAttributeValue(null, "name"));
        setSnowEffect(evalSnowEffect(xml.getAttributeValue(null, "snowEffect")));
        // 1 on success, 15 on a format error, 14 on any other failure
        int result = 15;
        
        try {
            while (true) {
                int next = xml.next();
                if (next == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("screen")) {
                        Screen sc = new Screen();
                        // Screen.load's return code is ignored; the screen is added whatever it
                        // reports.
                        sc.load(xml);
                        mScreens.add(sc);
                    }
                }

                // Runs on every event; an event without a name, such as text, goes on.
                if ("test".equals(xml.getName())) {
                    break;
                }
            }
            result = 1;
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
            result = 14;
        } catch  (Exception e){
            Log.e(TAG, "fuck!");
            e.printStackTrace();
            result = 14;
        }
        
        return result;
    }
    
    public void resetErrors() {
        mErrors = 0;
    }
    
    public void setBestTime(float time) {
        mBestTime = time;
    }
    
    public void setContinues(int cont) {
        mContinues = cont;
    }
    
    public void setId(int id) {
        mId = id;
    }

    public void setName(String n) {
        mName = n;
    }
    
    public void setSnowEffect(boolean flag) {
        mSnowEffect = flag;
    }

}
