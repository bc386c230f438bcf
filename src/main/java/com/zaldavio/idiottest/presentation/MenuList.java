/*
 * Turns each MenuItem into a list row with an icon, a section label, a title and a best-score
 * status. getView reuses a recycled row or inflates item_s into a new RelativeLayout, then
 * setCellContent refills every field, so a reused row gets new text. The score is read from
 * UserPreferences each time a row is bound, so calling notifyDataSetChanged after a test shows the
 * new best.
 */
package com.zaldavio.idiottest.presentation;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldavio.idiottest.R;
import com.zaldavio.idiottest.application.UserPreferences;
import com.zaldavio.idiottest.application.Util;

import java.util.ArrayList;

public class MenuList extends ArrayAdapter {
   
    /**
     * The same list object that was passed to the constructor, so items the caller adds to it are
     * seen by getView.
     */
    private ArrayList<MenuItem> mItems;
    private Context mContext;

    public MenuList(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        mContext = context;
    }

    public MenuList(Context context, int textViewResourceId, ArrayList objects) {
        super(context, textViewResourceId, objects);
        mContext = context;

        this.mItems = objects;

    }

   
    /**
     * Loads the marker font from assets on every call, once per row bound.
     */
    private void setCellContent(MenuItem item, RelativeLayout rl) {
       
        int level ;
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/marker.ttf");

        ImageView image = (ImageView) rl.findViewById(R.id.item_img);
        // If the drawable lookup throws NullPointerException, the image keeps its current
        // background; in a recycled row that is the previous item's icon.
        try {
            Drawable d = Util.getDrawableByName(item.getImage());
            image.setBackgroundDrawable(d);
        }
        catch (NullPointerException npe)
        {
            
        }
             
      
        TextView section = (TextView) rl.findViewById(R.id.item_section);
        section.setVisibility(View.VISIBLE);
        section.setTypeface(tf);

        level = item.getSection();
        section.setText("Animated Short");
        // The final section text is the section string resource followed by the number, so for
        // section 3 it ends in "3"; this replaces the text set just before.
        StringBuilder labelSection = new StringBuilder (mContext.getString(R.string.section));
        labelSection.append(level);
    
        section.setText(labelSection.toString());
        
        TextView title = (TextView) rl.findViewById(R.id.item_title);
        title.setTypeface(tf);
                
        title.setText(item.getTitle());
        
        TextView completed = (TextView) rl.findViewById(R.id.item_complete);
        completed.setTypeface(tf);

        int ctitle = rl.getResources().getColor(R.color.blue);
        title.setTextColor(ctitle);

        int color;

        UserPreferences prefs = UserPreferences.getInstance();
             
        float score = prefs.getTestBestScore (item.getSection());
        StringBuilder sb;
        
        // A score above 0 shows the best string followed by the score; otherwise the incomplete
        // string is shown. The colour uses a stricter threshold: a score of 0.5 shows its best
        // value in grey, and only scores above 1.0 turn green.
        if (score > 0) 
        {   
            sb = new StringBuilder (mContext.getString(R.string.best));
            sb.append(score);
            completed.setText(sb.toString());

        }
        else
        {
            sb = new StringBuilder (mContext.getString(R.string.incomplete));

            completed.setText(sb.toString());
        }
        
      
        if (score > 1.0f) {
            color = rl.getResources().getColor(R.color.green);
        } else {
            color = rl.getResources().getColor(R.color.grey);
        }
        
        
        completed.setTextColor(color);

    }


    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RelativeLayout rl;

        Log.e("MenuList", "getView");
        
        if (convertView == null) {
            Log.e("MenuList", "first time");
            
            // inflate with attachToRoot set to true adds item_s as a child of this new
            // RelativeLayout, so the returned row is the wrapper and findViewById searches inside
            // it.
            rl = new RelativeLayout(getContext());

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            inflater.inflate(R.layout.item_s, rl, true);

        } else {
            Log.e("MenuList", "second time");

            // A recycled row is cast to RelativeLayout; every row this adapter creates is one.
            rl = (RelativeLayout) convertView;
        }

        MenuItem item = mItems.get(position);

        setCellContent(item, rl);


        return rl;
    }

}
