/*
 * Tests of bitmap loading, caching, density scaling and splitting, with the screen set so that
 * GameConstantsService reports that art must be scaled. Scaled sizes are two thirds of the art:
 * 48x24 becomes 32x16.
 */
package com.dravefen.canvasgame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;

import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.example.R;
import com.dravefen.canvasgame.service.GameConstantsService;
import com.dravefen.canvasgame.ui.UIResource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a 320x240 mdpi screen the 240-dpi art is shown at two thirds. test_strip.png is 48x24: a row
 * of red, green, blue and yellow 12x12 cells over a row of cyan, magenta, white and black.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class, qualifiers = "w320dp-h240dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapTest {
	private Resources res;
	private Bitmap strip;

	@Before
	public void startGame() {
		HostedExampleApplication app = (HostedExampleApplication) RuntimeEnvironment.getApplication();
		app.startServices();
		res = app.getResources();
		strip = BitmapFactory.decodeResource(res, R.drawable.test_strip);
		// Precondition for every test here: without scaling, the 32x16 and 8x16 sizes below would
		// not hold.
		assertTrue(GameConstantsService.getInstance().needScale());
	}

	private static void assertSize(int width, int height, Bitmap bitmap) {
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
	}

	@Test
	public void uiResourceDecodesEachIdOnceAndReleasesItsSingleBitmaps() {
		UIResource resources = new UIResource();
		// Decoded once, scaled from 48x24 to 32x16 and cached by id, so later calls for the same
		// id give back the same object.
		Bitmap art = resources.loadBitMap(res, R.drawable.test_strip);
		assertSize(32, 16, art);
		assertSame(art, resources.loadBitMap(res, R.drawable.test_strip));
		assertSame(art, resources.loadBitmapByDensity(res, R.drawable.test_strip));
		Bitmap[] cells = resources.loadBitMapArray(res, R.drawable.example_button, 4, BitmapSpliter.HORIZONTAL);
		// Arrays are cached by id alone: a second call with another count and direction still
		// returns the first array.
		assertSame(cells, resources.loadBitMapArray(res, R.drawable.example_button, 2, BitmapSpliter.VERTICAL));
		assertSame(cells, resources.loadBitmapArrayByDensity(res, R.drawable.example_button, 2, 0));

		// releaseAll recycles the single bitmaps but leaves the array cells alone; a load after
		// the release decodes a new, usable bitmap.
		resources.releaseAll();
		assertTrue(art.isRecycled());
		assertFalse(cells[0].isRecycled());
		assertFalse(resources.loadBitmapByDensity(res, R.drawable.test_strip).isRecycled());
	}

	@Test
	public void bitmapUtilScalesThe240DpiArtOrPicksTheScaledArt() {
		assertSize(32, 16, BitmapUtil.loadBitmap(res, R.drawable.test_strip));
		assertSize(32, 16, BitmapUtil.scaleByDensity(strip));
		// With two ids the result is not scaled: it stays 48x24.
		assertSize(48, 24, BitmapUtil.loadBitmap(res, R.drawable.example_button, R.drawable.test_strip));
	}

	@Test
	public void bitmapSpliterCutsAStripIntoEqualCells() {
		// Four cells across give 12x24 cells; cell 2 is blue at the top and white at y 12.
		Bitmap[] across = BitmapSpliter.splitBitmap(strip, 4, BitmapSpliter.HORIZONTAL);
		assertSize(12, 24, across[2]);
		assertEquals(Color.BLUE, across[2].getPixel(0, 0));
		assertEquals(Color.WHITE, across[2].getPixel(0, 12));
		Bitmap[] down = BitmapSpliter.splitBitmap(strip, 2, BitmapSpliter.VERTICAL);
		assertSize(48, 12, down[1]);
		assertEquals(Color.CYAN, down[1].getPixel(0, 0));
		// The indexed form returns one cell: cell 3 across is yellow, and the right end (x 47) of
		// the lower half is black.
		assertEquals(Color.YELLOW, BitmapSpliter.splitBitmap(strip, 4, 3, BitmapSpliter.HORIZONTAL).getPixel(0, 0));
		assertEquals(Color.BLACK, BitmapSpliter.splitBitmap(strip, 2, 1, BitmapSpliter.VERTICAL).getPixel(47, 0));
		// The rect forms give the cell's area in the strip, e.g. cell 3 of 4 across is x 36..48.
		assertEquals(new Rect(36, 0, 48, 24), BitmapSpliter.splitBitmap2Rect(strip, 4, 3, BitmapSpliter.HORIZONTAL));
		assertEquals(new Rect(0, 12, 48, 24), BitmapSpliter.splitBitmap2Rect(strip, 2, BitmapSpliter.VERTICAL)[1]);

		// Each cell is also scaled by two thirds: 12x24 becomes 8x16.
		Bitmap[] scaled = BitmapSpliter.splitScaledBitmap(strip, 4, BitmapSpliter.HORIZONTAL);
		assertSize(8, 16, scaled[3]);
		assertEquals(Color.YELLOW, scaled[3].getPixel(0, 0));
		assertSize(8, 16, BitmapSpliter.splitScaledBitmapByDensity(strip, 4, BitmapSpliter.HORIZONTAL)[0]);
	}

}
