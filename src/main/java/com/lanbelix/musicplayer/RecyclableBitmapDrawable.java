/*
 * Draws a bitmap at the canvas origin and lets its owner recycle that bitmap, after which drawing
 * paints nothing.
 */
package com.lanbelix.musicplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class RecyclableBitmapDrawable extends Drawable {
    private Bitmap bitmap;
    
    public RecyclableBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    
    /**
     * Alpha and color filters are ignored; the bitmap is always drawn as is.
     */
    @Override public void setAlpha(int iAlpha) {}
    
    @Override public void setColorFilter(ColorFilter cfColorFilter) {}
    
    @Override public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
    
    @Override public void draw(Canvas cCanvas) {
        if (bitmap != null) {
            // Drawn unscaled at the top-left, whatever bounds are set.
            cCanvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
    
    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
