/*
 * TextView that applies one of two bundled asset fonts, chosen by a styled attribute. Each
 * Typeface is kept in a static field, so it is loaded from assets once per process and shared by
 * all instances.
 */
package com.lanbelix.musicplayer;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	private static Typeface normalTypeface;
	private static Typeface lightTypeface;

	public MyTextView(Context context) {
		// This constructor reads no attributes, so the text keeps the default typeface until
		// setFont is called.
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readFontAttributes(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readFontAttributes(context, attrs);
	}
	
	private void readFontAttributes(Context context, AttributeSet attrs) {
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, Styleables.MyTextView);
		
		// Index 0 of the MyTextView styleable holds the font name, and it must be present because
		// setFont calls equals on it.
		String fontName = styledAttributes.getString(0);
		setFont(context, fontName);
		
		styledAttributes.recycle();
	}
	
	public void setFont(Context context, String fontName) {
		Resources r = context.getResources();
		// The name is compared with the font_normal and font_light strings and loaded from
		// "fonts/" plus that name; any other name leaves the typeface unchanged.
		if (fontName.equals(r.getString(StringIds.font_normal))) {
			if (normalTypeface == null) {
				normalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
			}
			this.setTypeface(normalTypeface);
		} else if (fontName.equals(r.getString(StringIds.font_light))) {
			if (lightTypeface == null) {
				lightTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
			}
			this.setTypeface(lightTypeface);
		}
	}
}
