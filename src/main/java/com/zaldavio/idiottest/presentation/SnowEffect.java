/*
 * Draws falling snow as small white squares over whatever lies beneath this transparent,
 * non-clickable view. Flakes are placed at random in the constructor. After init(), a
 * self-reposting Runnable invalidates the view every 100 ms, and each onDraw paints every flake
 * and then moves it, so drawing and motion share one pace. Positions are shifted by the engine's
 * offsets when drawn, and pending redraws are dropped when the view leaves its window.
 */
package com.zaldavio.idiottest.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.zaldavio.idiottest.engine.MoronEngine;

import java.util.Random;

public class SnowEffect extends View {

  private static final long REDRAW_INTERVAL=100;

  private static final int MAX_SNOWFLAKES_NORMAL = 25;
  /**
   * More flakes are used when the scaled width exceeds 480: scale 1.5 with no offset gives 720 and
   * 40 flakes, while scale 1 gives 480 and 25.
   */
  private static final int MAX_SNOWFLAKES_LARGE = 40;

  class Refresh implements Runnable {

      SnowEffect mContext; 
      
      public Refresh(SnowEffect context) {
          mContext = context;
      }
      
      @Override
      public void run() {
          mContext.invalidate();
          // Reposting itself keeps the loop going until the handler's callbacks are removed.
          mContext.mHandler.postDelayed(this, REDRAW_INTERVAL);
      } 
  }

    private Drawable mImage;
    private boolean mReady=false;
    private Handler mHandler=new Handler();
    private int screenWidth;
    private int screenHeight;
    private SnowFlake mSnow[];
    private Random mRnd;
    
    private int snowFlakesCount;

    public SnowEffect(Context context, AttributeSet attrs) {
        super(context,attrs);

        MoronEngine engine = MoronEngine.getInstance();
        // Screen size is the 480x320 base plus the engine offsets, multiplied by the engine scale.
        screenHeight = (int) ((320 + engine.getHeightOffset()) * (engine.getScale()));
        screenWidth = (int) ((480 + engine.getWidthOffset()) * (engine.getScale()));
        
        if (screenWidth <= 480) {
            snowFlakesCount = MAX_SNOWFLAKES_NORMAL;
        } else {
            snowFlakesCount = MAX_SNOWFLAKES_LARGE;
        }

        mSnow=new SnowFlake[snowFlakesCount];

        mRnd=new Random();
        // a flake: a small solid white square, sized per flake in onDraw
        mImage=new ColorDrawable(Color.WHITE);

        setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setClickable(false);
        
        for (int i=0;i<snowFlakesCount;i++) {

            mSnow[i]=new SnowFlake(this);
            // Start positions lie in base coordinates, x below 480 and y below 290, whatever the
            // scale.
            mSnow[i].x=Math.abs(mRnd.nextInt())%480;
            mSnow[i].y=Math.abs(mRnd.nextInt())%290;
            
            // Sizes run from 3 to 5 pixels, and the same value sets the fall speed in onDraw.
            mSnow[i].size=Math.abs(mRnd.nextInt())%3+3;
            // random per-flake angle step used for the sideways sway
            mSnow[i].k=(float)((Math.abs(mRnd.nextInt())/20352.0f)*3.1415926-3.1415926);
            mSnow[i].rad=0.0f;
        }
        
    }

    /**
     * Must be called before anything is drawn; until then onDraw returns early and no redraws are
     * scheduled.
     */
    public void init() {
      mReady=true;
      mHandler.postDelayed(new Refresh(this), REDRAW_INTERVAL);
    }

    // the screen is gone: its redraws stop with it
    @Override
    protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    protected void onDraw(Canvas canvas) {
      super.onDraw(canvas);
        if (!mReady) return;

        for (int i=0;i<snowFlakesCount;i++) {
          SnowFlake flake=mSnow[i];
          MoronEngine engine = MoronEngine.getInstance();
          Rect rect = new Rect(flake.x+engine.getWidthOffset(),flake.y+engine.getHeightOffset(),
                               flake.x+flake.size+engine.getWidthOffset(),flake.y+flake.size+engine.getHeightOffset());
          mImage.setBounds(rect);
                    
          mImage.draw(canvas);
          // The angle grows by k degrees each frame (k/180 times pi radians), and subtracting its
          // cosine sways the flake sideways by at most one pixel per frame.
          flake.rad=(float)(flake.rad+((flake.k/180.0f)*3.1415926));
          flake.x=(int)(flake.x-Math.cos(flake.rad));
          // Each frame a flake falls size + 2 pixels, so a 3-pixel flake drops 5 and a 5-pixel
          // flake drops 7.
          flake.y=flake.y+flake.size+2;
          // A flake below the bottom restarts near the top at y 11 and keeps its x.
          if (flake.y>screenHeight) {
            flake.y=11;
          }
          // A flake reaching either side edge gets a new random x within the screen width and also
          // restarts at y 11.
          if (flake.x>=screenWidth || flake.x<=0) {
              flake.x=Math.abs(mRnd.nextInt())%screenWidth;
              flake.y=11;
          }
      }
    }

    class SnowFlake{
      SnowEffect mContext; 
      
      public SnowFlake(SnowEffect context) {
        this.mContext = context;
      }
      public int x;
      public int y;
      public int size;
      public float k;
      public float rad;
    }
        
}
