/*
 * Stand-in for the Baidu map SDK's marker icon (no map engine can be had here): a drawable
 * resource, decoded when first drawn, or a bitmap made from a view.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {

    private static final int DEFAULT_SIZE = 32;

    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0) {
            Drawable drawable = context.getResources().getDrawable(resId);
            int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
            int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}
