/*
 * Holds one screen of a test: its duration, click and completion actions, shake and load sounds, a
 * checkpoint flag and an ordered list of items. load reads the screen's own attributes, then pulls
 * parser events until an event named screen is reached. For each item start tag it creates a
 * Button or a Label and lets that item read itself. While loading it records whether any item has
 * overrides or a shook override. At play time validateClick picks the item hit by a touch, and the
 * checkpoint methods show or hide the checkpoint button.
 */
package com.zaldavio.idiottest.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.zaldavio.idiottest.application.Util;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Screen {

    public static final String TAG = "Screen";
    
    private ArrayList<Item> mItems = new ArrayList<Item>();
    /**
     * Duration in milliseconds, converted from seconds by setDuration; 0 when the attribute is
     * absent.
     */
    private int mDuration;
    private Item.ClickAction mOnClick;
    private OnCompleteAction mOnComplete;
    /**
     * Set true during load when any item reports overrides; nothing in this class sets it back to
     * false.
     */
    private boolean mHasOverrides = false;
    private String screenOnShakeAction;
    private String screenOnShakeSound;
    private String screenOnLoadSound;
    /**
     * Set only inside load's item loop, so a screen with onshake or onshakesound but no items
     * keeps this false.
     */
    private boolean screenShakeReactions = false;
    private boolean mHasShookOverride = false;
    private boolean mCheckPoint;
    private boolean shakeSoundPlayed = false;
    
    enum OnCompleteAction {
        COMPLETE_NONE,
        COMPLETE_FAIL,
        COMPLETE_CONTINUE,
    };
    
    /**
     * Only the exact string "true" counts; null, "TRUE" or "yes" all give false.
     */
    private boolean evalCheckpoint(String checkpoint) {
        boolean result = false;
        if (checkpoint == null) {
            result = false;
        } else {
            if (checkpoint.equals("true")) { 
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Case-sensitive: "fail" and "continue" map to their actions; null or anything else gives
     * ACTION_NONE.
     */
    private Item.ClickAction evalOnClickAction(String action) {
        Item.ClickAction result = Item.ClickAction.ACTION_NONE;
        if (action == null) {
            result = Item.ClickAction.ACTION_NONE;
        } else {
            if (action.equals("fail")) {
                result = Item.ClickAction.ACTION_FAIL;
            } else if (action.equals("continue")) {
                result = Item.ClickAction.ACTION_CONTINUE;
            }
        }
        return result;
    }
    
    /**
     * Defaults to COMPLETE_CONTINUE, so a missing ondurationcomplete attribute or any value other
     * than "fail" makes UpdateThread call nextScreen when the duration ends.
     */
    private Screen.OnCompleteAction evalOnCompleteAction(String complete) {
        OnCompleteAction result = OnCompleteAction.COMPLETE_CONTINUE;
        if (complete == null) {
            result = OnCompleteAction.COMPLETE_CONTINUE;
        } else {
            if (complete.equals("fail")) {
                result = OnCompleteAction.COMPLETE_FAIL;
            } else {
                result = OnCompleteAction.COMPLETE_CONTINUE;
            }
        }
        return result;
    }
    
    public void addItem(Item item) {
        mItems.add(item);
    }
    
    public int getDuration() {
        return mDuration;
    }

    public ArrayList<Item> getItems() {
        return mItems;
    }

    public Item.ClickAction getOnClick() {
        return mOnClick;
    }

    public OnCompleteAction getOnComplete() {
        return mOnComplete;
    }
    
    public String getScreenOnLoadSound() {
        return screenOnLoadSound;
    }
    
    public String getScreenOnShakeAction() {
        return screenOnShakeAction;
    }
    
    public String getScreenOnShakeSound() {
        return screenOnShakeSound;
    }
    
    public boolean hasOverrides() {
        return mHasOverrides;
    }
    
    public boolean hasScreenShakeReactions() {
        return screenShakeReactions;
    }

    public boolean hasShookOverrides() {
        return mHasShookOverride;
    }
    
    /**
     * Hides only the first checkpoint button in list order and then stops; a screen with no such
     * button is left unchanged.
     */
    public void hideCheckpointButton() {
        int count = mItems.size();
        for(int i = 0; i < count; ++i) {
            Item it = mItems.get(i);
            if(it.getType() == Item.ItemType.ITEM_BUTTON) {
                Button bt = (Button)it;
                if(bt.isCheckpoint()) {
                    bt.setHide(true);
                    break;
                }
            }
        }
    }
    
    public boolean isCheckPoint() {
        return mCheckPoint;
    }
    
    public boolean isShakeSoundPlayed() {
        return shakeSoundPlayed;
    }

    /**
     * Must be called with the parser on the screen's start tag, because all screen attributes are
     * read before the first next() call moves it. On success the parser is left on the event named
     * screen.
     */
    public int load(XmlResourceParser xml) {
        setCheckPoint(evalCheckpoint(xml.getAttributeValue(null, "checkpoint")));
        // A malformed duration throws from setDuration here, outside the try block, so the
        // exception reaches the caller instead of producing an error code.
        setDuration(xml.getAttributeValue(null, "duration"));
        setOnClick(evalOnClickAction(xml.getAttributeValue(null, "onclick")));
        setOnComplete(evalOnCompleteAction(xml.getAttributeValue(null, "ondurationcomplete")));
        
        setScreenOnShakeAction(xml.getAttributeValue(null, "onshake"));
        setScreenOnShakeSound(xml.getAttributeValue(null, "onshakesound"));
        setScreenOnLoadSound(xml.getAttributeValue(null, "onloadsound"));
        // 1 on success, 15 on a format error, 14 on any other failure
        int result = 15;
        try {
            // Each item's own load reads from this same parser, so after it returns the loop goes
            // on from wherever the item left the parser.
            while (true) {
                int next = xml.next();
                if (next == XmlPullParser.START_TAG) {
                    if (xml.getName().equals("item")) {
                        String type = xml.getAttributeValue(null, "type");
                        Item i;

                        // Any type other than "button" builds a Label. An item with no type
                        // attribute makes equals throw on null, which the catch-all below turns
                        // into 14.
                        if (type.equals("button")) {
                            i = new Button();
                        } else {
                            i = new Label();
                        }
                        i.load(xml);
                        mItems.add(i);
                        if(i.hasOverrides()) {
                            mHasOverrides = true;
                        }
                        if(i.hasShookOverride()) {
                            mHasShookOverride = true;
                        }
                        // Checked once per item, so the flag is set only after the screen has at
                        // least one item.
                        if(getScreenOnShakeAction() != null ||
                        		getScreenOnShakeSound() != null){
                        	setScreenShakeReactions(true);                   	                     	
                        }
                    }
                }

                // This check runs for every event, not just start tags; events with no name go on.
                if ("screen".equals(xml.getName())) {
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
    
    public void setCheckPoint(boolean check) {
        mCheckPoint = check;
    }

    /**
     * Converts seconds to milliseconds. When Util.isInteger accepts it, "3" gives 3000; "1.5" goes
     * through parseFloat to 1500. The float path truncates, so "0.0005" gives 0. Null gives 0,
     * which UpdateThread treats as no time limit. Text neither parse accepts throws
     * NumberFormatException.
     */
    public void setDuration(String duration) {
        if (duration == null) {
            mDuration = 0;
        } else {
            if (Util.isInteger(duration)) {
                mDuration = Integer.parseInt(duration) * 1000;
            } else {
                mDuration = (int) (Float.parseFloat(duration) * 1000.0F);
            }
        }
    }
    
    public void setOnClick(Item.ClickAction action) {
        mOnClick = action;
    }

    public void setOnComplete(OnCompleteAction action) {
        mOnComplete = action;
    }

    public void setScreenOnLoadSound(String screenOnLoadSound) {
        this.screenOnLoadSound = screenOnLoadSound;
    }

    public void setScreenOnShakeAction(String screenOnShakeAction) {
        this.screenOnShakeAction = screenOnShakeAction;
    }

    public void setScreenOnShakeSound(String screenOnShakeSound) {
        this.screenOnShakeSound = screenOnShakeSound;
    }

    public void setScreenShakeReactions(boolean screenShakeReactions) {
        this.screenShakeReactions = screenShakeReactions;
    }
    
    public void setShakeSoundPlayed(boolean shakeSoundPlayed) {
        this.shakeSoundPlayed = shakeSoundPlayed;
    }
    
    public void showCheckpointButton() {
        int count = mItems.size();
        for(int i = 0; i < count; ++i) {
            Item it = mItems.get(i);
            if(it.getType() == Item.ItemType.ITEM_BUTTON) {
                Button bt = (Button)it;
                if(bt.isCheckpoint()) {
                    bt.setHide(false);
                    break;
                }
            }
        }
    }
    
    /**
     * Walks the items from last to first, skipping hidden ones, and asks each whether the point
     * hits it. The first hit whose action is not ACTION_NONE is returned at once. Otherwise the
     * last-listed hit without an action is kept, and null means no visible item was hit. Example:
     * items A (continue) and B (no action) both hit, B later in the list: B is remembered first,
     * then A is returned.
     */
    public Item validateClick(float x, float y) {
        Item result = null;
        int size = mItems.size();
        for (int i = size - 1; i >= 0; --i) {
            Item item = mItems.get(i);
            boolean hide = item.hide();
            if (!hide) {
                boolean ret = item.doClick(x, y);
                if (ret) {
                    if (item.getOnClick() != Item.ClickAction.ACTION_NONE) {
                        result = item;
                        break;
                    } else {
                        if (result == null) {
                            result = item;
                        }
                    }
                }
            }
        }
        return result;
    }

}
