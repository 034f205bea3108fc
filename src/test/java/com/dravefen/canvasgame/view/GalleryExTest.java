/*
 * Checks how GalleryEx pushes items back by their distance from the centre. DepthCamera shadows
 * Camera: translate adds up z, getMatrix stores that total in the static depth and resets the
 * matrix, and restore sets z back to 0. The test lays out nine 100-px items and reads the depth
 * for the selected item and its neighbours.
 */
package com.dravefen.canvasgame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalleryExTest.DepthCamera.class)
public class GalleryExTest {

	/** Robolectric's Camera computes nothing: this stand-in keeps how far back an item is pushed. */
	@Implements(Camera.class)
	public static class DepthCamera {
		/**
		 * Depth from the latest getMatrix call; static, so each read must follow its own
		 * transformation.
		 */
		static float depth;
		private float z;

		@Implementation
		protected void save() {
		}

		@Implementation
		protected void translate(float x, float y, float z) {
			this.z += z;
		}

		@Implementation
		protected void getMatrix(Matrix matrix) {
			depth = z;
			matrix.reset();
		}

		@Implementation
		protected void restore() {
			z = 0;
		}
	}

	/**
	 * The static transformation must be applied (true); the depth it produced is then read.
	 */
	private static float depth(GalleryEx gallery, View item) {
		assertTrue(gallery.getChildStaticTransformation(item, new Transformation()));
		return DepthCamera.depth;
	}

	@Test
	public void theCentreItemIsUnturnedAndTheOthersPushedBackUpToTheAngle() {
		GalleryEx gallery = new GalleryEx(RuntimeEnvironment.getApplication(), null);
		// A spacing of -50 with 100-px items places item centres 50 px apart.
		gallery.setSpacing(-50);
		gallery.setAdapter(new BaseAdapter() {
			public int getCount() { return 9; }
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }

			public View getView(int position, View convertView, ViewGroup parent) {
				View item = new View(parent.getContext());
				item.setLayoutParams(new Gallery.LayoutParams(100, 100));
				return item;
			}
		});
		// The middle of the 9 items, laid out in a 600x200 gallery so that it sits at the centre.
		gallery.setSelection(4);
		gallery.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		gallery.layout(0, 0, 600, 200);

		// items 50 px apart: the next is turned 22 of 45 degrees, the one after is at the limit
		int at = gallery.indexOfChild(gallery.getSelectedView());
		assertEquals(0, depth(gallery, gallery.getChildAt(at)), 0.01f);
		// 22 / 45 * 100 is about 48.89: a 22-degree turn out of 45 gives that share of the full
		// 100 depth.
		assertEquals(22 / 45f * 100, depth(gallery, gallery.getChildAt(at + 1)), 0.01f);
		assertEquals(22 / 45f * 100, depth(gallery, gallery.getChildAt(at - 1)), 0.01f);
		// Two or more places away, items are at the full depth of 100.
		assertEquals(100, depth(gallery, gallery.getChildAt(at + 2)), 0.01f);
		assertEquals(100, depth(gallery, gallery.getChildAt(at - 3)), 0.01f);
	}

}
