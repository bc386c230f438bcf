/*
 * Describes one override element read from an XML resource: its kind, an image resource id, text,
 * a value, a position, a sound and a click action. load pulls each attribute from the parser's
 * current element and turns the type and onclick strings into enum values. It resolves the image
 * name to a resource id through Util. Width and height are never read from XML and stay 0 until
 * setWidth or setHeight is called.
 */
package com.zaldavio.idiottest.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.zaldavio.idiottest.application.Util;

public class Override {

    /**
     * Kind of override; OVERRIDE_NONE is what evalType gives for a missing or unknown type string.
     */
    enum OverrideType {
        OVERRIDE_NONE,
        OVERRIDE_SHOOK,
        OVERRIDE_ORIENTATION,
        OVERRIDE_NEW_BEST_SCORE,
    };

    private OverrideType mType;
    /**
     * Resource id resolved from the src attribute; stays 0 until setImage resolves a name.
     */
    private int mImage;
    private String mText;
    private int mValue;
    private int mPosX;
    private int mPosY;
    private int mWidth;
    private int mHeight;
    private String mSound;
    private Item.ClickAction mOnClick;

    /**
     * Only the exact string "continue" maps to ACTION_CONTINUE; null, "fail" or anything else
     * gives ACTION_NONE.
     */
    private Item.ClickAction evalOnClickAction(String action) {
        Item.ClickAction result = Item.ClickAction.ACTION_NONE;
        if (action == null) {
            result = Item.ClickAction.ACTION_NONE;
        } else {
            if (action.equals("continue")) {
                result = Item.ClickAction.ACTION_CONTINUE;
            }
        }
        return result;
    }
    
    /**
     * Matches case-sensitively: "orientation", "was_shook" and "new_best_score" map to their
     * kinds; null or any other string gives OVERRIDE_NONE.
     */
    private OverrideType evalType(String type) {
        OverrideType result = OverrideType.OVERRIDE_NONE;
        if (type == null) {
            result = OverrideType.OVERRIDE_NONE;
        } else {
            if (type.equals("orientation")) {
                result = OverrideType.OVERRIDE_ORIENTATION;
            } else if (type.equals("was_shook")) {
                result = OverrideType.OVERRIDE_SHOOK;
            } else if (type.equals("new_best_score")) {
                result = OverrideType.OVERRIDE_NEW_BEST_SCORE;
            }
        }
        return result;
    }

    public int getHeight() {
        return mHeight;
    }

    public Item.ClickAction getOnClick() {
        return mOnClick;
    }

    public int getPosX() {
        return mPosX;
    }

    public int getPosY() {
        return mPosY;
    }

    public int getResource() {
        return mImage;
    }

    public String getSound() {
        return mSound;
    }
    
    public String getText() {
        return mText;
    }
    
    public OverrideType getType() {
        return mType;
    }
    
    public int getValue() {
        return mValue;
    }
    
    public int getWidth() {
        return mWidth;
    }

    /**
     * Reads attributes only from the parser's current element and does not advance it, so the
     * caller must have it on the override's start tag. Missing value, x and y default to 0;
     * missing text and sound stay null.
     */
    public void load(XmlResourceParser xml) {
        setImage(xml.getAttributeValue(null, "src"));
        setText(xml.getAttributeValue(null, "text"));
        setOnClick(evalOnClickAction(xml.getAttributeValue(null, "onclick")));
        setType(evalType(xml.getAttributeValue(null, "type")));
        setValue(xml.getAttributeIntValue(null, "value", 0));
        setPosX(xml.getAttributeIntValue(null, "x", 0));
        setPosY(xml.getAttributeIntValue(null, "y", 0));
        setSound(xml.getAttributeValue(null, "sound"));
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /**
     * A null name leaves mImage unchanged. Otherwise the name goes through Util.formatImgName
     * before lookup, and a result of 0 is logged as a missing image but still stored.
     */
    public void setImage(String image) {
        if (image != null) {
            String formattedImage = Util.formatImgName(image);
            mImage = Util.getId(formattedImage);

            if (mImage == 0) {
                Log.e("Override", "Image missing");
            }
        }
    }

    public void setOnClick(Item.ClickAction action) {
        mOnClick = action;
    }

    public void setPosX(int x) {
        mPosX = x;
    }

    public void setPosY(int y) {
        mPosY = y;
    }

    public void setSound(String sound) {
        mSound = sound;
    }

    public void setText(String text) {
        mText = text;
    }
    
    public void setType(OverrideType type) {
        mType = type;
    }
    
    public void setValue(int value) {
        mValue = value;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

}
