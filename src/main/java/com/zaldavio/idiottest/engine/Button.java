/*
 * Reads a button from an XML element: the shared Item attributes come first, then the src
 * attribute supplies the name and image, and finally any nested overrides are read.
 */
package com.zaldavio.idiottest.engine;

import android.content.res.XmlResourceParser;

import com.zaldavio.idiottest.application.Util;

public class Button extends Item {
	private String mName;
	private boolean mCheckpoint;
	private int mImage;
	
	public Button() {
	}
	
	public String getName() {
		return mName;
	}

	public int getResource() {
		return mImage;
	}
	
	public boolean isCheckpoint() {
		return mCheckpoint;
	}

	@java.lang.Override
	public void load (XmlResourceParser parser) {
		super.load(parser);
		
		mName = parser.getAttributeValue(null, "src");
		setImage(mName);
		super.loadOverrides(parser);
	}

	public void setImage(String image) {
		String formattedImage = Util.formatImgName(image); 
		// Only the exact formatted name returntocheckpoint sets the checkpoint flag, and any other
		// name clears it again.
		if (formattedImage.equals("returntocheckpoint")) {
			mCheckpoint = true;
		} else {
			mCheckpoint = false;
		}
		
		mImage = Util.getId(formattedImage);
	}
}
