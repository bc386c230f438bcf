/*
 * Reads a text label from an XML element, adding alignment, text, font size and font colour to the
 * shared Item attributes and overrides. The alignment is kept as a Paint.Align and can also be
 * read as a Gravity value. A missing colour reads back as a fixed default string.
 */
package com.zaldavio.idiottest.engine;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;

public class Label extends Item {
	private String mFontColor;
	private float mFontSize;
	private Paint.Align mAlign;
	private String mText;
	
	public Label() {
	}
	
	/**
	 * Anything other than center or right, including a missing attribute, gives LEFT.
	 */
	private Paint.Align evalTextAlignment (String align) {
		Paint.Align retVal = Paint.Align.LEFT;
		
		if (align == null) {
			return retVal;
		}
		
		if (align.equals("center")) {
			retVal = Paint.Align.CENTER;
		} else if (align.equals("right")) {
			retVal = Paint.Align.RIGHT;
		}
		
		return retVal;
	}
	
	public void draw(Canvas canvas) {
	
	}
	/**
	 * Getters & Setters
	 */	
	public Paint.Align getAlign() {
		return mAlign;
	}

	public String getFontColor() {
		if (mFontColor == null) {
			return "#FF000000";
		}
		return mFontColor;
	}

	public float getFontSize() {
		return mFontSize;
	}
	
	/**
	 * An alignment still null before load falls back to LEFT.
	 */
	public int getGravity() {
		int retVal = Gravity.LEFT;
		if (mAlign == Paint.Align.LEFT) {
			retVal = Gravity.LEFT;
		} else if (mAlign == Paint.Align.CENTER) {
			retVal = Gravity.CENTER;
		} else if (mAlign == Paint.Align.RIGHT) {
			retVal = Gravity.RIGHT;
		}
		
		return retVal;
	}
	
	public String getText() {
		return mText;
	}

	@java.lang.Override
	public void load(XmlResourceParser parser) {
		// The alignment must be set before super.load, because super.load calls setPosX, and the
		// override below reads mAlign.
		setAlign(evalTextAlignment(parser.getAttributeValue(null, "align")));
		super.load(parser);

		setText(parser.getAttributeValue(null, "text"));
		setFontSize(parser.getAttributeIntValue(null, "fontsize", 0));
		setFontColor(parser.getAttributeValue(null, "fontcolor"));
		super.loadOverrides(parser);
	}
	
	public void setAlign (Paint.Align align) {
		mAlign = align;
	}
	
	public void setFontColor (String fontColor) {
		mFontColor = fontColor;
	}
	
	public void setFontSize (float fontSize) {
		mFontSize = fontSize;
	}

	@java.lang.Override
	public void setPosX (int posx) {
		if (posx == 0) {
			if (mAlign != Paint.Align.LEFT) {
				MoronEngine engine = MoronEngine.getInstance();
				mPosX = posx + engine.getWidthOffset();
			} else {
				mPosX = 0;
			}
		} else {
			MoronEngine engine = MoronEngine.getInstance();
			mPosX = posx + engine.getWidthOffset();
		}
	}
	
	public void setText (String text) {
		mText = text;
	}

}
