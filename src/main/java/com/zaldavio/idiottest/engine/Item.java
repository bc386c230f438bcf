/*
 * Holds one on-screen element read from an XML layout. load turns the element's attributes into
 * position, size, padding, sound, type, click type and click action, and subclasses then call
 * loadOverrides to collect nested override tags. Positions are shifted by the engine offsets, and
 * y always gains a fixed 45. doClick hit-tests a point against the padded rectangle. After
 * usingOverride(true), getOnClick reports the first override's action instead of the item's own.
 */
package com.zaldavio.idiottest.engine;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

public class Item {
	enum ItemType {
		ITEM_UNKNOWN,
		ITEM_BUTTON,
		ITEM_LABEL
	}
	
	enum ClickType {
		TOUCHUPINSIDE,
		DEFAULT
	}
	
	enum ClickAction {
		ACTION_NONE,
		ACTION_CONTINUE,
		ACTION_FAIL,
		ACTION_STARTOVER, 
		ACTION_CHECKPOINT,
		ACTION_MAINMENU,
		ACTION_PRETEST
	}
	
	private ClickType mClickType;
	private ArrayList<Override> mOverrides; 
	private boolean mUsingOverride;
	
	private boolean mHide;
	private int mHeight;
	private float mPadding;
	protected int mPosX;
	private int mPosY;
	private int mWidth;

	private String mSound;
	private ItemType mType;
	private ClickAction mOnClick;
	
	public Item() {
	}
	
	/**
	 * Matching is case-sensitive, so a null or unmatched value gives DEFAULT.
	 */
	private ClickType evalClickType(String clicktype) {
		ClickType retVal = ClickType.DEFAULT;
		
		if (clicktype != null) {
			if (clicktype.equals("touchupinside")) {
				retVal = ClickType.TOUCHUPINSIDE;
			}
		}

		return retVal;
	}
	
	/**
	 * An unrecognised or missing value gives ACTION_NONE instead of failing.
	 */
	private ClickAction evalOnClickAction (String onClick) {
		ClickAction retVal = ClickAction.ACTION_NONE;
		
		if (onClick == null) {
			return retVal;
		}
		
		if (onClick.equals("fail")) {
			retVal = ClickAction.ACTION_FAIL;
		} else if (onClick.equals("continue")) {
			retVal = ClickAction.ACTION_CONTINUE;
		} else if (onClick.equals("startover")) {
			retVal = ClickAction.ACTION_STARTOVER;
		} else if (onClick.equals("checkpoint")) {
			retVal = ClickAction.ACTION_CHECKPOINT;
		} else if (onClick.equals("mainmenu")) {
			retVal = ClickAction.ACTION_MAINMENU;
		} else if (onClick.equals("pretest")) {
			retVal = ClickAction.ACTION_PRETEST;
		} 

		return retVal;
	}
	
	private ItemType evalType (String type) {
		ItemType retVal = ItemType.ITEM_UNKNOWN;
		if (type == null) {
			return retVal;
		}

		if (type.equals("button")) {
			retVal = ItemType.ITEM_BUTTON;
		} else if (type.equals("label")) {
			retVal = ItemType.ITEM_LABEL;
		} 
		
		return retVal;
	}

	/**
	 * Edges count as hits, because only points strictly outside are rejected. For example, posX
	 * 100, width 50 and padding 15 accept x from 85 to 165 inclusive.
	 */
	public boolean doClick(float x, float y) {
		int posX = getPosX();
		float padding = getPadding();
		if ((x - (posX - padding)) < 0) {
			return false;
		}

		int width = getWidth();
		if ((x - (posX + width + padding)) > 0) {
			return false;
		}

		int posY = getPosY();
		if ((y - (posY - padding)) < 0) {
			return false;
		}

		int height = getHeight();
		if ((y - (posY + height + padding)) > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Getters & Setters
	 */
	
	public ClickType getClickType() {
		return mClickType;
	}
	
	
	public int getHeight() {
		return mHeight;
	}

	public ClickAction getOnClick() {
		ClickAction retVal = mOnClick;
		// usingOverride(true) relies on at least one override having been loaded, since only the
		// first one is read.
		if (mUsingOverride) {
			Override o = mOverrides.get(0);
			retVal = o.getOnClick();
		}

		return retVal;
	}

	/**
	 * Returns null when no override was ever loaded; otherwise the index must lie within the list.
	 */
	public Override getOverride(int index) {
		Override retVal = null;
		
		if (mOverrides != null) {
			retVal = mOverrides.get(index);
		}
		return retVal;
	}

	public ArrayList<Override> getOverrides() {
		return mOverrides;
	}

	public float getPadding() {
		return mPadding;
	}
	
	public int getPosX() {
		return mPosX;
	}

	public int getPosY() {
		return mPosY;
	}

	public String getSound() {
		return mSound;
	}
	
	public ItemType getType() {
		return mType;
	}
	
	public int getWidth() {
		return mWidth;
	}

	public boolean hasOverrides() {
		return (mOverrides != null);
	}
	
	/**
	 * Only the first override decides the result.
	 */
	public boolean hasShookOverride() {
		if (mOverrides == null) {
			return false;
		}

		Override o = mOverrides.get(0);
		Override.OverrideType type = o.getType();
		return (type == Override.OverrideType.OVERRIDE_SHOOK);
	}
	
	public boolean hide() {
		return mHide;
	}

	public boolean isUsingOverride() {
		return mUsingOverride;
	}

	public void load (XmlResourceParser parser) {
		mHide = false;
		setHeight(parser.getAttributeIntValue(null, "height", 0));
		// The click action is set before the padding, because setPadding reads getOnClick to
		// choose its rule.
		setOnClick(evalOnClickAction(parser.getAttributeValue(null, "onclick")));
		setPosX(parser.getAttributeIntValue(null, "x", 0));
		setPosY(parser.getAttributeIntValue(null, "y", 0));
		setPadding(parser.getAttributeIntValue(null, "padding", 0));
		setSound(parser.getAttributeValue(null, "sound"));
		setType(evalType(parser.getAttributeValue(null, "type")));
		setWidth(parser.getAttributeIntValue(null, "width", 0));
		mClickType = evalClickType(parser.getAttributeValue(null, "clicktype"));
	}

	// Reads the nested <override> tags until the parser reaches the item tag again
	protected void loadOverrides (XmlResourceParser parser) {
		try {
			while (true) {
				parser.next();
				int type = parser.getEventType();
				if (type == XmlPullParser.START_TAG && parser.getName().equals("override")) {
					// Each override starts from this item's already shifted size and position
					// before it reads its own attributes.
					Override o = new Override();
					o.setHeight(getHeight());
					o.setWidth(getWidth());
					o.setPosX(getPosX());
					o.setPosY(getPosY());

					o.load(parser);
					if (mOverrides == null) {
						mOverrides = new ArrayList<Override>();
					}
					mOverrides.add(o);
				}
				// Any event named "item", opening or closing, ends the loop; events with no name go on.
				if ("item".equals(parser.getName())) {
					break;
				}
			}
		} catch (Exception e) {
			Log.e("Item", "Exception here");
		} 
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public void setHide(boolean hide) {
		mHide = hide;
	}

	public void setOnClick (ClickAction onclick) {
		mOnClick = onclick;
	}
	
	public void setOverride(ArrayList<Override> overrides) {
		mOverrides = overrides;
	}	
	
	/**
	 * A negative padding becomes 15 times the engine scale unless the action is fail, in which
	 * case it becomes 0. For example, padding -1 with scale 2 on a continue button gives 30.
	 * Non-negative values are kept as given.
	 */
	public void setPadding(int padding) {
		MoronEngine engine = MoronEngine.getInstance();
		if (getOnClick () != ClickAction.ACTION_FAIL &&
			padding < 0) {
			float scale = engine.getScale();
			mPadding = 15 * scale;
		} else {
			mPadding = (padding < 0) ? 0 : padding;
		}
	}

	/**
	 * An x of 0 skips the width offset. Any other value is shifted, so 100 with an offset of 20
	 * becomes 120.
	 */
	public void setPosX (int posx) {
		if (posx == 0) {
			mPosX = 0;
		} else {
			MoronEngine engine = MoronEngine.getInstance();
			mPosX = posx + engine.getWidthOffset();
		}
	}

	/**
	 * Unlike x, a y of 0 still becomes 45. Otherwise the height offset is added as well, so 10
	 * with an offset of 20 becomes 75.
	 */
	public void setPosY (int posy) {
		if (posy == 0) {
			mPosY = 45;
		} else {
			MoronEngine engine = MoronEngine.getInstance();
			mPosY = posy + engine.getHeightOffset() + 45;
		}
	}
    
	public void setSound (String sound) {
		mSound = sound;
	}
	
	public void setType (ItemType type) {
		mType = type;
	}
	
	public void setWidth (int width) {
		mWidth = width;
	}

	public void usingOverride (boolean usingOverride) {
		mUsingOverride = usingOverride;
	}
}
