/*
 * Describes one menu row as a test section number, from which it builds an image resource name and
 * a title; it is Serializable so it can be put into an Intent extra.
 */
package com.zaldavio.idiottest.presentation;

import android.util.Log;

import com.zaldavio.idiottest.application.Util;

import java.io.Serializable;

public class MenuItem implements Serializable {

    private int mSection;

    public MenuItem(int section , boolean completed) {
        setSection(section);
     
    }

    public String getImage()
    {
        String str;
        
        // For example, section 2 gives "testicon_section2".
        str = "testicon_section" + mSection;
        
        return str;
    }
    
    public int getSection()
    {
        return mSection;
    }

  
    public String getTitle()
    {
        String str;
        StringBuilder sb = new StringBuilder ();
        sb.append("test");
        sb.append(mSection);
        sb.append("_title");
        
        
        // Section 2 looks up "test2_title"; if Util.getStringResource throws NullPointerException,
        // the title falls back to "Section2".
        try
        {
            Log.e("MenuItem", "str name: " + sb.toString());
            str = Util.getStringResource(sb.toString());
        } catch (NullPointerException e)
        {
            str = "Section" + mSection;
        } 
        
        return str;
    }
    
    public void setSection(int section) {
        mSection = section;
    }
    
}
