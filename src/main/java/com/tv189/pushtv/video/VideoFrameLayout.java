/*
 * A FrameLayout padded by 2 density-independent pixels on every side. Its background switches
 * between a stroked rectangle in borderColor when selected and a drawable that paints nothing
 * otherwise. borderColor is read at draw time, so a change shows on the next redraw.
 */
package com.tv189.pushtv.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoFrameLayout extends FrameLayout {
	protected boolean selected;
	public int padding = 0;
	public int borderColor = 0xff2e9cea;

	ShapeDrawable selectedBackground = new ShapeDrawable(new Shape() {
		@Override
		public void draw(Canvas canvas, Paint paint) {
			paint.setColor(borderColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);
			// The 5 px stroke is centred on a rectangle inset 5 px, so the border covers about 2.5
			// to 7.5 px in from each edge.
			canvas.drawRect(new Rect(5, 5, canvas.getWidth() - 5, canvas.getHeight() - 5), paint);
		}
	});
	ShapeDrawable normalBackground = new ShapeDrawable(new Shape() {

		@Override
		public void draw(Canvas canvas, Paint paint) {
			// draws nothing: no border when not selected
		}
	});

	public VideoFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		// For example, density 1.5 gives 3 px and density 2 gives 4 px.
		padding = Math.round(2 * density);
		setPadding(padding, padding, padding, padding);
	}

	public VideoFrameLayout(Context context) {
		this(context, null);
	}

	public VideoFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Also records the state in the protected selected field, where subclasses can read it.
	 */
	public void setSelectedBackground(boolean selected) {
		this.selected = selected;
		if (selected) {
			setBackgroundDrawable(selectedBackground);
		} else {
			setBackgroundDrawable(normalBackground);
		}
	}

}
