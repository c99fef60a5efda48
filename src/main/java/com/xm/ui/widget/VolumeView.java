/*
 * Draws a stack of level bars on a fixed background colour, narrowest at the bottom and widest at
 * the top, with bars up to the current level filled and the rest outlined. The bar count and a bar
 * resource id come from XML attributes; setLevel stores the level and requests a redraw from any
 * thread.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import res.Color2;
import mm.ImageTextStyleable;

public class VolumeView extends View
{
	public int barResId;
	public Paint paint;
	
	public int level;
	public int levelCount;
	
	public VolumeView(Context context)
	{
		this(context, null);
	}
	
	public VolumeView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public VolumeView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		initAttributes(context, attrs);
	}

	public final void initAttributes(Context context, AttributeSet attrs)
	{
		TypedArray array =
				context.obtainStyledAttributes(attrs, ImageTextStyleable.volumeView);
		
		if (array != null)
		{
			barResId =
					array.getResourceId(ImageTextStyleable.volumeViewBarRes, -1);
			// Defaults to 4 bars when the attribute is absent.
			levelCount =
					array.getInteger(ImageTextStyleable.volumeViewLevelCount, 4);
			
			array.recycle();
		}
		
		paint = new Paint();
		paint.setColor(0xFFffffff);
		paint.setAntiAlias(true);
	}
	
	public int getLevelCount()
	{
		return levelCount;
	}
	
	public void setLevel(int level)
	{
		this.level = level;
		
		postInvalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		canvas.drawColor(getResources().getColor(Color2.volumeBackground));
		
		// For example, width 250, height 90 and 4 levels give levelWidth = 200/4 = 50 and
		// levelHeight = 90/9 = 10. Bar 0 spans x 100 to 150, y 70 to 80, at the bottom, and bar 3
		// spans x 25 to 225, y 10 to 20, with one levelHeight gap between bars. With level 1, bars
		// 0 and 1 are filled.
		final int levelWidth = (getWidth() - 50) / levelCount;
		final int levelHeight = getHeight() / (levelCount * 2 + 1);
		
		for (int i = 0; i < levelCount; i++)
		{
			if (i <= level)
			{
				paint.setStyle(Paint.Style.FILL);
			}
			else
			{
				paint.setStyle(Paint.Style.STROKE);
			}
			
			float lx = (getWidth() - (levelWidth * (i + 1))) / 2.0F;
			float tx = (getWidth() + (levelWidth * (i + 1))) / 2.0F;
			int ty = (levelCount - i) * 2 * levelHeight;
			int by = ((levelCount - i) * 2 - 1) * levelHeight;
			RectF rect = new RectF(lx, by, tx, ty);
			canvas.drawRect(rect, paint);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
