/*
 * Layout tests on an 800x480 ViewRoot: gravity and margins placing a view in its parent, AViewUtil
 * placing views beside an anchor or aligning rects, and ButtonGroupView and LineLayoutAView sizing
 * themselves from their children and laying them out from setLeftTop.
 */
package com.dravefen.canvasgame.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.Gravity;

import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.ui.AView;
import com.dravefen.canvasgame.ui.GameView;
import com.dravefen.canvasgame.ui.ViewRoot;
import com.dravefen.canvasgame.util.AViewUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class, qualifiers = "w800dp-h480dp-land-mdpi")
public class LayoutTest {
	private ViewRoot root;

	@Before
	public void showScreen() {
		HostedExampleApplication app = (HostedExampleApplication) RuntimeEnvironment.getApplication();
		app.startServices();
		root = new ViewRoot(new GameView(app));
	}

	/**
	 * An unplaced box at the origin; with a null parent it stays detached until a helper places
	 * it.
	 */
	private static RectangleView box(AView parent, int width, int height) {
		RectangleView box = new RectangleView();
		box.setBounds(new Rect(0, 0, width, height));
		if (parent != null) {
			parent.addChild(box);
		}
		return box;
	}

	@Test
	public void gravityPlacesAViewInItsParentThenMarginsShiftIt() {
		RectangleView centred = box(root, 100, 50);
		// Centred in 800x480: left (800 - 100) / 2 = 350, top (480 - 50) / 2 = 215.
		centred.setGravity(Gravity.CENTER);
		assertEquals(new Rect(350, 215, 450, 265), centred.getBounds());

		RectangleView corner = box(root, 100, 50);
		corner.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		assertEquals(new Rect(700, 430, 800, 480), corner.getBounds());
		// A right margin of 20 and a bottom margin of 10 move it from 700,430 to 680,420.
		corner.setMargin(0, 0, 20, 10);
		assertEquals(new Rect(680, 420, 780, 470), corner.getBounds());
		// new bounds are placed by the gravity first, then shifted by the margins
		corner.setBounds(new Rect(0, 0, 200, 100));
		// 200x100 at the bottom right is 600,380, then the margins move it to 580,370.
		assertEquals(new Rect(580, 370, 780, 470), corner.getBounds());
	}

	@Test
	public void aViewUtilPlacesViewsBesideAnAnchor() {
		// With a top margin of 100 the anchor sits at 700..800, 100..160.
		RectangleView anchor = box(root, 100, 60);
		anchor.setGravity(Gravity.RIGHT | Gravity.TOP);
		anchor.setMargin(0, 100, 0, 0);
		RectangleView left = box(null, 40, 20);
		AViewUtil.toLeftOf(left, anchor, root);
		// Just left of x 700 and centred on the anchor's height: 100 + (60 - 20) / 2 = 120.
		assertEquals(new Rect(660, 120, 700, 140), left.getBounds());

		RectangleView right = box(null, 40, 20);
		AViewUtil.toRightOf(right, left, root);
		assertEquals(new Rect(700, 120, 740, 140), right.getBounds());
		RectangleView leftAndCentre = box(null, 40, 20);
		AViewUtil.toLeftAndCenterOf(leftAndCentre, anchor, root);
		assertEquals(new Rect(660, 120, 700, 140), leftAndCentre.getBounds());

		RectangleView above = box(null, 40, 20);
		AViewUtil.above(above, anchor, Gravity.CENTER);
		// Centred across the anchor, 700 + (100 - 40) / 2 = 730, with its bottom on the anchor's
		// top at 100.
		assertEquals(new Rect(730, 80, 770, 100), above.getBounds());
		RectangleView below = box(null, 40, 20);
		AViewUtil.below(below, anchor, Gravity.RIGHT);
		assertEquals(new Rect(760, 160, 800, 180), below.getBounds());
		AViewUtil.below(below, anchor, Gravity.LEFT);
		assertEquals(new Rect(700, 160, 740, 180), below.getBounds());

		AViewUtil.updateViewByCenterXY(below, 100, 50);
		// Centre (100,50) on a 40x20 view gives 80,40.
		assertEquals(new Rect(80, 40, 120, 60), below.getBounds());
	}

	@Test
	public void aViewUtilAlignsEdgesAndCentres() {
		Rect anchor = new Rect(100, 100, 200, 160);
		Rect target = new Rect(0, 0, 40, 20);
		AViewUtil.alignTop(target, anchor);
		assertEquals(new Rect(0, 100, 40, 120), target);
		AViewUtil.alignBottom(target, anchor);
		assertEquals(new Rect(0, 140, 40, 160), target);
		AViewUtil.alignLeft(target, anchor);
		assertEquals(new Rect(100, 140, 140, 160), target);
		AViewUtil.alignRight(target, anchor);
		assertEquals(new Rect(160, 140, 200, 160), target);
		AViewUtil.alignHCenter(target, anchor);
		// alignHCenter moved the rect only up and down, centring it on the anchor's height: 100 +
		// (60 - 20) / 2 = 120.
		assertEquals(new Rect(160, 120, 200, 140), target);
		AViewUtil.alignVCenter(target, anchor);
		// alignVCenter moved it only sideways: 100 + (100 - 40) / 2 = 130.
		assertEquals(new Rect(130, 120, 170, 140), target);
		AViewUtil.toAbsoluteRightOf(target, anchor, root);
		// It starts at the anchor's right edge, 200, and keeps its top.
		assertEquals(new Rect(200, 120, 240, 140), target);
	}

	@Test
	public void buttonGroupLaysButtonsInEqualSlots() {
		RectangleView first = box(null, 100, 40);
		RectangleView second = box(null, 100, 40);
		RectangleView third = box(null, 100, 40);
		ButtonGroupView column = new ButtonGroupView(Arrays.asList(first, second, third), 10,
				ButtonGroupView.VERTICAL);
		// Three 40-px buttons with two gaps of 10 make 140 px; the width is the widest button.
		assertEquals(new Rect(0, 0, 100, 140), column.getBounds());
		root.addChild(column);
		column.setLeftTop(50, 60);
		// From top 60: first 60..100, second 60 + 40 + 10 = 110.
		assertEquals(new Rect(50, 110, 150, 150), second.getBounds());
		assertEquals(new Rect(50, 160, 150, 200), third.getBounds());

		// a hidden button keeps its slot when hidden buttons are gone
		second.setAlpha(0);
		column.setHideBtnGone(true);
		column.setGravity(Gravity.RIGHT | Gravity.TOP);
		// The column is moved to x 700, y 0; the third button still lands at 100, after the hidden
		// one's slot, while the hidden one itself is not moved.
		assertEquals(new Rect(700, 0, 800, 40), first.getBounds());
		assertEquals(new Rect(50, 110, 150, 150), second.getBounds());
		assertEquals(new Rect(700, 100, 800, 140), third.getBounds());

		ButtonGroupView row = new ButtonGroupView(Arrays.asList(box(null, 30, 20), box(null, 30, 20)),
				5, ButtonGroupView.HORIZIONAL);
		// 30 + 5 + 30 = 65 wide.
		assertEquals(new Rect(0, 0, 65, 20), row.getBounds());
		row.setLeftTop(10, 0);
		// From left 10 the second starts at 10 + 30 + 5 = 45.
		assertEquals(new Rect(45, 0, 75, 20), row.getChilds().get(1).getBounds());
	}

	@Test
	public void lineLayoutSumsItsChildrenAndAlignsThem() {
		RectangleView wide = box(null, 100, 40);
		RectangleView tall = box(null, 50, 60);
		LineLayoutAView row = new LineLayoutAView(Arrays.asList(wide, tall), 10,
				LineLayoutAView.HORIZIONAL, Gravity.BOTTOM);
		// 100 + 10 + 50 = 160 wide, and as tall as the tallest child, 60.
		assertEquals(new Rect(0, 0, 160, 60), row.getBounds());
		row.setLeftTop(0, 0);
		// Bottom gravity puts the 40-px child at 60 - 40 = 20.
		assertEquals(new Rect(0, 20, 100, 60), wide.getBounds());
		assertEquals(new Rect(110, 0, 160, 60), tall.getBounds());
		// a hidden child gives up its place
		wide.setAlpha(0);
		row.setLeftTop(0, 0);
		assertEquals(new Rect(0, 0, 50, 60), tall.getBounds());

		RectangleView narrow = box(null, 30, 10);
		LineLayoutAView column = new LineLayoutAView(Arrays.asList(box(null, 80, 20), narrow), 4,
				LineLayoutAView.VERTICAL, Gravity.RIGHT);
		// 20 + 4 + 10 = 34 tall and 80 wide; right gravity puts the 30-px child at 80 - 30 = 50.
		assertEquals(new Rect(0, 0, 80, 34), column.getBounds());
		column.setLeftTop(0, 0);
		assertEquals(new Rect(50, 24, 80, 34), narrow.getBounds());
	}

}
