package com.zaldavio.idiottest.application;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Finds the app's resources by the names that the test library and the menu give them.
 */
public class Util {

    private static Resources mResources;
    private static String mPackage;

    /**
     * Must run before the other methods, which read these two fields.
     */
    public static void init(Context context) {
        mResources = context.getResources();
        mPackage = context.getPackageName();
    }

    /**
     * A library image name to its drawable's name: "ReturnToCheckpoint.png" gives
     * "returntocheckpoint".
     */
    public static String formatImgName(String name) {
        // Only the last dot counts: "a.b.png" gives "a.b", and a name with no dot is kept whole.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        // Locale.US keeps the lowercasing the same whatever the device's language.
        return name.toLowerCase(Locale.US);
    }

    /**
     * The drawable's id, or 0 where there is none.
     */
    public static int getId(String name) {
        return mResources.getIdentifier(name, "drawable", mPackage);
    }

    public static boolean isInteger(String value) {
        try {
            // Only whether the parse succeeds matters; a null value also gives false.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String getStringResource(String name) {
        // Unlike getId there is no 0 here: a name with no string resource makes getString throw.
        return mResources.getString(mResources.getIdentifier(name, "string", mPackage));
    }

    public static Drawable getDrawableByName(String name) {
        return mResources.getDrawable(getId(name));
    }
}
