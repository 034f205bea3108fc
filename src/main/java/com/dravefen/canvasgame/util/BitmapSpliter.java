/*
 * Cuts a strip of equally sized frames into num pieces, either as Rect regions or as new Bitmaps.
 * It can return all frames or a single frame picked by index. VERTICAL stacks the frames top to
 * bottom, and any other orientation value is treated as horizontal. The scaled variants split
 * first, then resize each frame for the screen and recycle the unscaled frames, leaving the source
 * bitmap alone.
 */
package com.dravefen.canvasgame.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.dravefen.canvasgame.service.GameConstantsService;

public class BitmapSpliter {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public static Rect[] splitBitmap2Rect(Bitmap bitmap, int num,
			int orientation) {
		Rect[] rects = new Rect[num];
		// getScaledWidth at the bitmap's own density returns its plain pixel size.
		int width = bitmap.getScaledWidth(bitmap.getDensity());
		int height = bitmap.getScaledHeight(bitmap.getDensity());
		// 分别设置bitmap的宽高属性
		int bitmapWidth = width;
		int bitmapHeight = height;

		// 将长条的图片，切割为num份
		if (orientation == VERTICAL) {
			// Integer division: height 100 with num 3 gives 33-pixel frames, and the last pixel
			// row falls outside every frame. A num of 0 throws ArithmeticException here.
			bitmapHeight = height / num;
		} else {
			bitmapWidth = width / num;
		}

		int x = 0;
		int y = 0;
		for (int i = 0; i < num; ++i) {
			Rect rect = new Rect();
			rect.set(x, y, x + bitmapWidth, y + bitmapHeight);
			if (orientation == VERTICAL) {
				y += bitmapHeight;
			} else {
				x += bitmapWidth;
			}
			rects[i] = rect;
		}
		return rects;
	}

	public static Bitmap[] splitBitmap(Bitmap bitmap, int num, int orientation) {
		int width = bitmap.getScaledWidth(bitmap.getDensity());
		int height = bitmap.getScaledHeight(bitmap.getDensity());
		// 分别设置bitmap的宽高属性
		int bitmapWidth = width;
		int bitmapHeight = height;

		// 将长条的图片，切割为num份
		if (orientation == VERTICAL) {
			bitmapHeight = height / num;
		} else {
			bitmapWidth = width / num;
		}
		Bitmap[] bitmaps = new Bitmap[num];
		int x = 0;
		int y = 0;
		for (int i = 0; i < num; ++i) {
			// Each frame is a new bitmap copied from the region. Since num frames of the truncated
			// size never exceed the source, every region stays inside it.
			Bitmap b = Bitmap.createBitmap(bitmap, x, y, bitmapWidth,
					bitmapHeight);
			if (orientation == VERTICAL) {
				y += bitmapHeight;
			} else {
				x += bitmapWidth;
			}
			bitmaps[i] = b;
		}
		return bitmaps;
	}

	public static Bitmap splitBitmap(Bitmap bitmap, int num, int column,
			int orientation) {
		int width = bitmap.getScaledWidth(bitmap.getDensity());
		int height = bitmap.getScaledHeight(bitmap.getDensity());
		// 分别设置bitmap的宽高属性
		int bitmapWidth = width;
		int bitmapHeight = height;
		int x = 0;
		int y = 0;

		// 将长条的图片，切割为num份
		if (orientation == VERTICAL) {
			bitmapHeight = height / num;
			// column is the zero-based frame index: num 4, height 200 and column 2 give y 100 and
			// height 50. An index outside 0 to num-1 makes createBitmap throw
			// IllegalArgumentException.
			y += column * bitmapHeight;
		} else {
			bitmapWidth = width / num;
			x += column * bitmapWidth;
		}
		return Bitmap.createBitmap(bitmap, x, y, bitmapWidth, bitmapHeight);
	}

	public static Rect splitBitmap2Rect(Bitmap bitmap, int num, int column,
			int orientation) {
		int width = bitmap.getScaledWidth(bitmap.getDensity());
		int height = bitmap.getScaledHeight(bitmap.getDensity());
		// 分别设置bitmap的宽高属性
		int bitmapWidth = width;
		int bitmapHeight = height;
		int x = 0;
		int y = 0;

		// 将长条的图片，切割为num份
		if (orientation == VERTICAL) {
			bitmapHeight = height / num;
			// Uses the same offset arithmetic as the Bitmap variant but returns only the region
			// and copies no pixels.
			y += column * bitmapHeight;
		} else {
			bitmapWidth = width / num;
			x += column * bitmapWidth;
		}
		Rect rect = new Rect();
		rect.set(x, y, x + bitmapWidth, y + bitmapHeight);
		return rect;
	}

	public static Bitmap[] splitScaledBitmap(Bitmap bitmap, int num,
			int orientation) {
		Bitmap[] orgBitmaps = splitBitmap(bitmap, num, orientation);
		// When no scaling is needed, the frames are returned exactly as cut.
		if (!GameConstantsService.getInstance().needScale()) {
			return orgBitmaps;
		}

		Bitmap[] scaledBitmaps = new Bitmap[num];
		for (int i = 0; i < num; ++i) {
			// Each side is multiplied by getDensityScale and truncated, so a 40x40 frame at 1.5
			// becomes 60x60.
			scaledBitmaps[i] = Bitmap.createScaledBitmap(
					orgBitmaps[i], (int) (orgBitmaps[i].getWidth() *
					GameConstantsService.getInstance().getDensityScale()), (int) (orgBitmaps[i].getHeight() *
					GameConstantsService.getInstance().getDensityScale()), true);
			// Once its scaled copy exists, the unscaled frame is recycled and its slot cleared.
			orgBitmaps[i].recycle();
			orgBitmaps[i] = null;
		}
		return scaledBitmaps;
	}

	public static Bitmap[] splitScaledBitmapByDensity(Bitmap bitmap, int num,
			int orientation) {
		Bitmap[] orgBitmaps = splitBitmap(bitmap, num, orientation);
		// At high density (240 dpi) the frames are returned as cut. Every other density goes
		// through scaleByDensity, which uses 240 as its reference.
		if (GameConstantsService.getInstance().displayMetrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
			return orgBitmaps;
		}

		Bitmap[] scaledBitmaps = new Bitmap[num];
		for (int i = 0; i < num; ++i) {
			scaledBitmaps[i] = BitmapUtil.scaleByDensity(orgBitmaps[i]);
			orgBitmaps[i].recycle();
			orgBitmaps[i] = null;
		}
		return scaledBitmaps;
	}
}
