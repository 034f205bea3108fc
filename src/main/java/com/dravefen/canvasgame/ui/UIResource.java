/*
 * Memoizes bitmaps decoded from resources, keyed by resource id, so repeated loads return the same
 * instance. The three single-bitmap loaders share mBitmapCache, so for a given id whichever loader
 * ran first decides which bitmap every later call gets. Split frame arrays live in
 * mBitmapArrayCache, and their unsplit source is also stored in mBitmapCache. releaseAll recycles
 * and clears only the single-bitmap cache.
 */
package com.dravefen.canvasgame.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dravefen.canvasgame.util.BitmapSpliter;
import com.dravefen.canvasgame.util.BitmapUtil;

import java.util.concurrent.ConcurrentHashMap;

public class UIResource {
    public ConcurrentHashMap<Integer, Bitmap> mBitmapCache = new ConcurrentHashMap<Integer, Bitmap>();
    public ConcurrentHashMap<Integer, Bitmap[]> mBitmapArrayCache = new ConcurrentHashMap<Integer, Bitmap[]>();

    public Bitmap[] loadBitMapArray(Resources res, int id, int num, int orientation) {
        // Both array loaders share this cache by id, so a hit skips splitting no matter which
        // loader filled it.
        Bitmap[] bitmaps = mBitmapArrayCache.get(id);
        if (bitmaps != null) {
            return bitmaps;
        }
        // The source is cached unscaled before splitting, so a later loadBitMapWithOutScale for
        // the same id reuses it.
        Bitmap bitmap = loadBitMapWithOutScale(res, id);
        bitmaps = BitmapSpliter.splitScaledBitmap(bitmap, num, orientation);
        mBitmapArrayCache.put(id, bitmaps);
        return bitmaps;
    }

    public Bitmap[] loadBitmapArrayByDensity(Resources res, int id, int num,
            int orientation) {
        Bitmap[] bitmaps = mBitmapArrayCache.get(id);
        if (bitmaps != null) {
            return bitmaps;
        }
        Bitmap bitmap = loadBitMapWithOutScale(res, id);
        bitmaps = BitmapSpliter.splitScaledBitmapByDensity(bitmap, num,
                orientation);
        mBitmapArrayCache.put(id, bitmaps);
        return bitmaps;
    }

    public Bitmap loadBitmapByDensity(Resources res, int id) {
        Bitmap bitmap = mBitmapCache.get(id);
        if (bitmap == null) {
            bitmap = BitmapUtil.loadBitmapByDensity(res, id);
            // ConcurrentHashMap rejects null values, so a decode that returns null makes put throw
            // NullPointerException.
            mBitmapCache.put(id, bitmap);
        }
        return bitmap;
    }

    public Bitmap loadBitMap(Resources res, int id) {
        Bitmap bitmap = mBitmapCache.get(id);
        if (bitmap == null) {
            bitmap = BitmapUtil.loadBitmap(res, id);
            mBitmapCache.put(id, bitmap);
        }
        return bitmap;
    }

    public Bitmap loadBitMapWithOutScale(Resources res, int id) {
        Bitmap bitmap = mBitmapCache.get(id);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(res, id);
            mBitmapCache.put(id, bitmap);
        }
        return bitmap;
    }

    public void releaseAll() {
        for (Bitmap bitmap : mBitmapCache.values()) {
            // A caller still holding one of these bitmaps must not draw it after this point.
            bitmap.recycle();
        }
        mBitmapCache.clear();
    }
}
