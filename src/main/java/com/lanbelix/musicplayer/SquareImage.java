/*
 * ImageView that, unless disableSquaring is called, forces its measured size to a square matching
 * its current height, capped at maxSizePixels.
 */
package com.lanbelix.musicplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImage extends ImageView {
	
	private boolean square;
	private int maxSizePixels;

	public SquareImage(Context context) {
		super(context);
		square = true;
	}

	public SquareImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		square = true;
	}

	public SquareImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		square = true;
	}
	
	public void setMaxSizePixels(int maxSizePixels) {
		this.maxSizePixels = maxSizePixels;
	}
	
	public void disableSquaring() {
		square = false;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (square) {
			// getHeight is the last laid-out height, so the first pass, at height 0, keeps the
			// normal measurement.
			final int height = getHeight();
			if (height > 0) {
				// maxSizePixels starts at 0, so setMaxSizePixels must be called before layout, or
				// the view measures 0 by 0. For example, a height of 300 with a max of 200 gives
				// 200 by 200.
				if (height <= maxSizePixels) {
					setMeasuredDimension(height, height);
				} else {
					setMeasuredDimension(maxSizePixels, maxSizePixels);
				}
			}
		}
	}
}
