/*
 * Draws a semicircular gauge: a track arc across the top half of the view and a second arc over it
 * whose sweep follows the progress value. Progress and colours come from the ArcProgress XML
 * attributes in the constructors, or from the setters and updateGraph at run time; each setter
 * stores the value and calls invalidate, so the next draw pass repaints with it. All geometry is
 * worked out in draw from the current width and height.
 */
package com.melronor.mforce.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.melronor.mforce.R;

public class ArcView extends View {

	/**
	 * Percent shown by the progress arc; draw caps it at 100 and writes the capped value back, so
	 * getProgress can return less than what was set.
	 */
	int			mProgress = 0;
	int			mStrokeWidth = 60;
	int			mRadius 		= 120;
	int 		mBgColor	= Color.WHITE;
	int 		mProgressColor	= Color.WHITE;
	int			mMaxProgress = 100;

	public ArcView(Context context) {
		super(context);	mRadius = (this.getWidth() / 2)-10;
	}

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Values are read from the ArcProgress styleable, and the TypedArray is handed back with
		// recycle() once every value is copied into a field.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ArcProgress, 0, 0
				);
		// Progress and maximum are floored at zero.
		this.mProgress = Math.max(a.getInteger(R.styleable.ArcProgress_arcProgress, 0),0);
		this.mMaxProgress = Math.max(a.getInteger(R.styleable.ArcProgress_arcTotal, 100),0);
		this.mRadius = a.getInteger(R.styleable.ArcProgress_arcRadius, 120);
		this.mStrokeWidth = a.getInteger(R.styleable.ArcProgress_arcStrokeWidth, 60);
		this.mBgColor = a.getColor(R.styleable.ArcProgress_arcTrackColor,	Color.WHITE);
		this.mProgressColor = a.getColor(R.styleable.ArcProgress_arcValueColor,	Color.WHITE);
		a.recycle();
	}

	public ArcView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ArcProgress, 0, 0
				);
		this.mProgress = Math.max(a.getInteger(R.styleable.ArcProgress_arcProgress, 0),0);
		this.mMaxProgress = Math.max(a.getInteger(R.styleable.ArcProgress_arcTotal, 100),0);
		this.mRadius = a.getInteger(R.styleable.ArcProgress_arcRadius, 120);
		this.mStrokeWidth = a.getInteger(R.styleable.ArcProgress_arcStrokeWidth, 60);
		this.mBgColor = a.getColor(R.styleable.ArcProgress_arcTrackColor,	Color.WHITE);
		this.mProgressColor = a.getColor(R.styleable.ArcProgress_arcValueColor,	Color.WHITE);
		a.recycle();
	}

	 public void draw(Canvas canvas) {
         super.draw(canvas);
         if(mProgress > 100)
        	 mProgress = 100;
         // Integer arithmetic maps 0 to 100 onto the 184 degree track before the cast: progress 50
         // gives 9200/100 = 92 degrees, progress 33 gives 6072/100 = 60 degrees, the fraction
         // being dropped.
         float sweepAngle  = (float) ((mProgress*184)/100);
         
         Paint arc= new Paint();
         RectF rect= new RectF();
         // Stroke is a third of half the width and the path radius leaves a 10 px gap: width 300
         // gives mX 150, stroke 50, radius 90, and since the stroke is centred on the path its
         // outer edge reaches 115 px from the centre.
         int mX      = this.getWidth() / 2,
             mY      = this.getHeight() / 2,
             strokeWidth = mX/3,
             radius  = mX-strokeWidth-10;
             Log.d("getWidth", ""+this.getWidth());
       	 Log.d("mRadius", ""+radius);
//       	 calculating margins for arc inside rectangle
       	int left = mX - radius;
       	int top = mY - radius;
       	int right = mX + radius;
       	int bottom = mY + radius;
       	Log.d("left", ""+left);
       	Log.d("top", ""+top);
       	Log.d("right", ""+right);
       	Log.d("bottom", ""+bottom);
       	rect.set(left, top, right,bottom);
       	if(mBgColor == Color.WHITE){
       		arc.setColor(Color.WHITE);
         }else{
        	 arc.setColor(mBgColor);
         }
         arc.setStrokeWidth(strokeWidth);
       	arc.setAntiAlias(true);
       	arc.setStrokeCap(Paint.Cap.BUTT);
       	arc.setStyle(Paint.Style.STROKE);
       	// Angles run clockwise from 3 o'clock, so starting at 178 and sweeping 184 degrees covers
       	// the top half plus 2 degrees below the horizontal on each side.
       	canvas.drawArc(rect, 178, 184, false, arc);
       	
//       	Drawing the progress arc
       	Paint arc2= new Paint();
       	// A white progress colour, which is also the field default, is swapped for red, so with
       	// defaults the value arc is red on a white track.
       	if(mProgressColor == Color.WHITE){
       		arc2.setColor(Color.RED);
       	}else{
       		arc2.setColor(mProgressColor);
       	}
       	arc2.setStrokeWidth(strokeWidth);
       	arc2.setAntiAlias(true);
       	arc2.setStrokeCap(Paint.Cap.BUTT);
       	arc2.setStyle(Paint.Style.STROKE);
       	canvas.drawArc(rect, 178, sweepAngle, false, arc2);
     }
	
	public void setProgress(int progress) {
		this.mProgress = progress;
		 this.invalidate();
	}
	public void setBgColor(int bgColor) {
		this.mBgColor = bgColor;
		 this.invalidate();
	}
	public void setProgressColor(int progressColor) {
		this.mProgressColor = progressColor;
		 this.invalidate();
	}
	
	public int getProgress(){
		return mProgress;
	}

	/**
	 * Sets both colours and the progress, then invalidates once, giving a single repaint instead
	 * of one per setter.
	 */
	public void updateGraph(int bgColor, int progressColor, int progress){
		this.mBgColor = bgColor;
		this.mProgressColor = progressColor;
		this.mProgress = progress;
		invalidate();
		
	}
	
}
