/*
 * Decodes or resizes bitmaps, treating resource images as 240 dpi, so they match the device
 * density. The two decode entry points use different switches. loadBitmap follows
 * GameConstantsService.needScale, while loadBitmapByDensity compares the device dpi with 240
 * directly.
 */
package com.dravefen.canvasgame.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.DisplayMetrics;

import com.dravefen.canvasgame.service.GameConstantsService;

public class BitmapUtil {

    public static Bitmap loadBitmap(Resources res, int id) {
        if(!GameConstantsService.getInstance().needScale()){
            return BitmapFactory.decodeResource(res, id);
        }else{
            Options options = new Options();
            // With inDensity 240 and inTargetDensity set to the device dpi, the decoder scales by
            // their ratio: at 320 dpi, 120 pixels become 160.
            options.inDensity = DisplayMetrics.DENSITY_HIGH;
            options.inTargetDensity = GameConstantsService.getInstance()
                    .getDisplayMetrics().densityDpi;
            return BitmapFactory.decodeResource(res, id, options);
        }
    }

    public static Bitmap loadBitmapByDensity(Resources res, int id) {
        if (GameConstantsService.getInstance().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH) {
            return BitmapFactory.decodeResource(res, id);
        } else {
            Options options = new Options();
            options.inDensity = DisplayMetrics.DENSITY_HIGH;
            options.inTargetDensity=GameConstantsService.getInstance()
                    .getDisplayMetrics().densityDpi;
            return BitmapFactory.decodeResource(res, id,options);
        }
    }
    
    public static Bitmap scaleByDensity(Bitmap bitmap) {
    	double scale = GameConstantsService.getInstance()
				.getDisplayMetrics().densityDpi*1.0 / DisplayMetrics.DENSITY_HIGH;
    	return Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth()*scale), 
    			(int)(bitmap.getHeight()*scale), true);
    }

    /**
     * Instead of scaling, this overload picks between two separately prepared resource ids,
     * depending on needScale.
     */
    public static Bitmap loadBitmap(Resources res, int defaultSizeId,
            int scaledId) {
        if (!GameConstantsService.getInstance().needScale()) {
            return BitmapFactory.decodeResource(res, defaultSizeId);
        } else {
            return BitmapFactory.decodeResource(res, scaledId);
        }
    }

}
