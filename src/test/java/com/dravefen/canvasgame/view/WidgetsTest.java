/*
 * Robolectric tests that place the custom game widgets in a GameView with its ViewRoot, draw the
 * whole view into an 800x480 bitmap and check single pixels, and drive the widgets with touch
 * events. The nested subclasses give each widget solid-colour images of known sizes and colours,
 * so the tests can predict where every colour lands. Each test starts from the screen that
 * showScreen builds, adds views through add, and records listener callbacks in events in the order
 * they fire.
 */
package com.dravefen.canvasgame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;

import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.example.R;
import com.dravefen.canvasgame.ui.AView;
import com.dravefen.canvasgame.ui.GameView;
import com.dravefen.canvasgame.ui.ViewRoot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode makes drawing write real pixels that getPixel can read back; the qualifiers
 * give an 800x480 landscape mdpi screen, where one dp is one pixel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
	/**
	 * Ids index BUTTON_COLOURS: NORMAL is blue, HOVER yellow, DISABLED gray and TEXT white; index
	 * 0 is never used as an id.
	 */
	private static final int NORMAL = 1, HOVER = 2, DISABLED = 3, TEXT = 4;
	private static final int[] BUTTON_COLOURS = { 0, Color.BLUE, Color.YELLOW, Color.GRAY, Color.WHITE };
	private Context context;
	private GameView gameView;
	private ViewRoot root;
	/**
	 * JUnit makes a new test instance for each test, so every test starts with an empty list.
	 */
	private final List<String> events = new ArrayList<String>();

	/**
	 * Builds a width x height bitmap filled with one colour and wraps it as a drawable.
	 */
	static BitmapDrawable solid(Context context, int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * Gives each digit its own red shade: 0 is rgb(10,0,0), 3 is rgb(70,0,0) and 9 is
	 * rgb(190,0,0), so a pixel tells which digit was drawn there.
	 */
	static int digitColour(int digit) {
		return Color.rgb(10 + digit * 20, 0, 0);
	}

	/** A button whose ids pick its colours: 100x40, with a 20x10 text image. */
	static class ColourButton extends AbstractPicButtonView {
		/**
		 * The background and text ids go to the superclass; the hover and disabled images are set
		 * after it returns, through the same id-to-image mapping.
		 */
		ColourButton(Context context, com.dravefen.canvasgame.ui.OnClickListener listener) {
			super(context, NORMAL, TEXT, listener);
			setHoverDrawable(HOVER);
			setDisableDrawable(DISABLED);
		}

		/**
		 * TEXT gives a 20x10 image and every other id a 100x40 one; an id outside 0..4 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private BitmapDrawable image(int id) {
			return id == TEXT ? solid(mContext, BUTTON_COLOURS[id], 20, 10)
					: solid(mContext, BUTTON_COLOURS[id], 100, 40);
		}

		public void setButtonBgDrawable(int id) { mButtonBgDrawable = image(id); }
		public void setDisableDrawable(int id) { mButtonDisableDrawable = image(id); }
		public void setTextDrawable(int id) { mTextDrawable = image(id); }
		public void setTextDiableDrawable(int id) { mTextDisableDrawable = image(id); }
		public void setHoverDrawable(int id) { mButtonHoverDrawable = image(id); }
	}

	/**
	 * A 40x20 cyan image; the tests expect the view's bounds to take that size at its left-top.
	 */
	static class Picture extends AbstractImageAView {
		Picture(Context context) {
			super(context, Color.CYAN);
		}

		protected BitmapDrawable initBitmapDrawable(Context context, int color) {
			return solid(context, color, 40, 20);
		}
	}

	/** Digits 10x20, a 6x30 plus icon and a 6x10 minus icon. */
	static class Digits extends AbstractImageNumberAView {
		Digits(Context context, boolean plus) {
			super(context, 0, 10, 0);
			// Set after super returns; with it, 12 measures 26x30 (a 6x30 plus and two 10x20
			// digits), while 0 gets no plus and measures 10x20.
			showAddIcon = plus;
		}

		protected void initNumberDrawables(Context context) {
			// Indexed by digit value, so numberDrawables[3] draws a 3.
			numberDrawables = new BitmapDrawable[10];
			for (int digit = 0; digit < 10; digit++) {
				numberDrawables[digit] = solid(context, digitColour(digit), 10, 20);
			}
		}

		protected BitmapDrawable initAddDrawable(Context context) {
			return solid(context, Color.WHITE, 6, 30);
		}

		protected BitmapDrawable initSubDrawable(Context context) {
			return solid(context, Color.GRAY, 6, 10);
		}
	}

	/** test_patch.9.png: 10x10 blue with a 4x4 green middle that stretches. */
	static class Patch extends AbstractNinePatchAView {
		Patch(Context context) {
			super(context, R.drawable.test_patch);
		}

		protected Bitmap get9PatchBg(Context context, int id) {
			return BitmapFactory.decodeResource(context.getResources(), id);
		}
	}

	static class Label extends AbstractTextWith9PatchBgView {
		Label(Context context) {
			super(context, R.drawable.test_patch);
		}

		protected Bitmap get9PatchBg(Context context, int id) {
			return BitmapFactory.decodeResource(context.getResources(), id);
		}

		protected float getFontSize() { return 20; }
		protected int getColor() { return Color.RED; }

		/**
		 * Places the text 10px inside the top-left corner, as wide as the measured text and 20
		 * tall, and resizes the Rect that getBounds returns to add 10px padding on each side, 40
		 * tall; "Hi" at 600,0 puts its text in 610..610+width, 10..30.
		 */
		protected void doSetText() {
			Rect bounds = getBounds();
			int width = (int) getPaint().measureText(text);
			textRect.set(bounds.left + 10, bounds.top + 10, bounds.left + 10 + width, bounds.top + 30);
			bounds.set(bounds.left, bounds.top, bounds.left + width + 20, bounds.top + 40);
		}
	}

	@Before
	public void showScreen() {
		// Every view built afterwards uses this application as its context; the GameView and
		// ViewRoot are linked in both directions.
		HostedExampleApplication app = (HostedExampleApplication) RuntimeEnvironment.getApplication();
		app.startServices();
		context = app;
		gameView = new GameView(app);
		root = new ViewRoot(gameView);
		gameView.setViewRoot(root);
	}

	/**
	 * Adds before positioning and returns the view typed as passed, so a caller can chain setters
	 * on it.
	 */
	private <T extends AView> T add(T view, int left, int top) {
		root.addChild(view);
		view.setLeftTop(left, top);
		return view;
	}

	/**
	 * The bitmap matches the configured screen size; pixels nothing draws over stay 0, which tests
	 * use to show a view drew nothing.
	 */
	private Bitmap drawScreen() {
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		gameView.draw(new Canvas(screen));
		return screen;
	}

	/**
	 * Right and bottom are exclusive, as in Rect, and an empty area gives false; used for text,
	 * whose glyph pixels sit at positions the test does not fix.
	 */
	private static boolean anyPixel(Bitmap screen, Rect area, int color) {
		for (int x = area.left; x < area.right; x++) {
			for (int y = area.top; y < area.bottom; y++) {
				if (screen.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	private void touch(int action, int x, int y) {
		// Down and event times are 0 and meta state is 0; the event goes through the game view as
		// a real touch would.
		gameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void widgetsDrawInTheGameView() {
		RectangleView rectangle = new RectangleView();
		rectangle.setBounds(new Rect(0, 0, 50, 50));
		rectangle.setColor(Color.RED);
		add(rectangle, 0, 0);
		add(new Picture(context), 100, 0);
		// Added at 0,0 and moved only after setNumber, so drawing has to follow the later move.
		Digits digits = add(new Digits(context, false), 0, 0);
		digits.setNumber(-305);
		digits.setLeftTop(200, 0);
		add(new Patch(context), 0, 0).setBounds(new Rect(300, 0, 400, 100));
		TextAView text = add(new TextAView(), 0, 0);
		text.setText("Score");
		text.setLeftTop(0, 200);
		add(new ColourButton(context, null), 500, 0);
		add(new Label(context), 600, 0).setText("Hi");

		Bitmap screen = drawScreen();
		assertEquals(Color.RED, screen.getPixel(49, 49));
		// Rect right and bottom are exclusive, so 50,50 is outside the 50x50 rectangle and keeps
		// the cleared value 0.
		assertEquals(0, screen.getPixel(50, 50));
		assertEquals(Color.CYAN, screen.getPixel(139, 19));
		// -305 at x 200: the 6px minus icon covers 200..205, then digits 3, 0 and 5 cover
		// 206..215, 216..225 and 226..235.
		assertEquals(Color.GRAY, screen.getPixel(202, 10));
		assertEquals(digitColour(3), screen.getPixel(210, 10));
		assertEquals(digitColour(0), screen.getPixel(220, 10));
		assertEquals(digitColour(5), screen.getPixel(230, 10));
		assertEquals(Color.BLUE, screen.getPixel(301, 1));
		assertEquals(Color.GREEN, screen.getPixel(350, 50));
		assertTrue(anyPixel(screen, text.getBounds(), Color.WHITE));
		assertEquals(Color.BLUE, screen.getPixel(505, 5));
		// 550,20 is the centre of the 100x40 button at 500,0, where the white text image is
		// expected.
		assertEquals(Color.WHITE, screen.getPixel(550, 20));
		assertEquals(Color.BLUE, screen.getPixel(601, 1));
		assertTrue(anyPixel(screen, new Rect(610, 10, 630, 30), Color.RED));
	}

	@Test
	public void textTakesItsBoundsFromItsTextAndKeepsItsGravity() {
		TextAView text = add(new TextAView(), 0, 0);
		text.setGravity(Gravity.CENTER);
		text.setText("a");
		// The second text must replace the first one's bounds rather than grow from them.
		text.setText("a much longer text");
		Paint paint = new Paint();
		paint.setTextSize(22);
		assertEquals((int) paint.measureText("a much longer text"), text.getBounds().width());
		assertEquals((int) paint.getFontSpacing(), text.getBounds().height());
		// Gravity.CENTER centres the bounds on the 800x480 screen; the delta of 1 allows for
		// integer rounding of an odd width or height.
		assertEquals(400, text.getBounds().centerX(), 1);
		assertEquals(240, text.getBounds().centerY(), 1);
	}

	@Test
	public void limitTextFitsItsFontToItsLimits() {
		// the largest font whose size is within the limit, whole pixels counted
		Paint paint = new Paint();
		LimitTextAView tall = new LimitTextAView();
		tall.setLimitHeight(30);
		tall.setText("Hi");
		paint.setTextSize(tall.fontSize);
		// Font spacing below 31 means it fits 30 whole pixels, and one size larger would not; the
		// same rule for width follows with the 150 limit.
		assertTrue(paint.getFontSpacing() < 31);
		paint.setTextSize(tall.fontSize + 1);
		assertTrue(paint.getFontSpacing() >= 31);

		LimitTextAView both = new LimitTextAView();
		both.setLimitHeight(30);
		both.setLimitWidth(150);
		both.setText("Level 12 complete!");
		paint.setTextSize(both.fontSize);
		assertTrue(paint.measureText("Level 12 complete!") < 151);
		paint.setTextSize(both.fontSize + 1);
		assertTrue(paint.measureText("Level 12 complete!") >= 151);

		// a limit with room to spare even at the largest size tried gets that size
		LimitTextAView roomy = new LimitTextAView();
		roomy.setLimitHeight(140);
		roomy.setText("Big");
		// Exact match: 29 is the largest size the test expects to be tried, and the 140 limit does
		// not lower it.
		assertEquals(29, roomy.fontSize, 0);
		roomy.setLimitHeight(0);
		roomy.setLimitWidth(200);
		roomy.setText("Big");
		assertEquals(29, roomy.fontSize, 0);
		// an empty text has nothing to measure
		roomy.setLimitWidth(200);
		// No assertion: this only has to finish without throwing.
		roomy.setText("");

		try {
			new LimitTextAView().setText("no limit");
			// Reached only if no exception is thrown, failing the test.
			assertTrue(false);
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void imagesSizeThemselvesFromTheirImagesAndScale() {
		Picture picture = add(new Picture(context), 10, 10);
		assertEquals(new Rect(10, 10, 50, 30), picture.getBounds());
		picture.setScale(2);
		// Scale 2 doubles the 40x20 image to 80x40 and keeps the left-top at 10,10.
		assertEquals(new Rect(10, 10, 90, 50), picture.getBounds());

		Digits digits = new Digits(context, true);
		digits.setNumber(12);
		assertEquals(new Rect(0, 0, 26, 30), digits.getBounds());
		digits.setNumber(0);
		assertEquals(new Rect(0, 0, 10, 20), digits.getBounds());
		Digits unsigned = new Digits(context, false);
		unsigned.setNumber(12);
		assertEquals(new Rect(0, 0, 20, 20), unsigned.getBounds());
	}

	@Test
	public void aLabelDrawsNothingUntilItHasText() {
		add(new Label(context), 0, 0);
		// Even the patch background must be missing; with text the same label shows blue at its
		// corner.
		assertEquals(0, drawScreen().getPixel(1, 1));
	}

	@Test
	public void aButtonClicksOnDownThenUpInsideUnlessMovedOut() {
		// ACTION_UP is 1, so a click from a touch logs "click 1"; performClick passes a null event
		// and logs "click none".
		ColourButton button = add(new ColourButton(context,
				(control, event) -> events.add("click " + (event == null ? "none" : event.getAction()))), 100, 100);
		button.setHoverListener(hovered -> events.add("hover " + hovered));
		touch(MotionEvent.ACTION_DOWN, 150, 120);
		// A down inside 100..200 x 100..140 shows the yellow hover image and logs "hover true".
		assertEquals(Color.YELLOW, drawScreen().getPixel(105, 105));
		touch(MotionEvent.ACTION_UP, 150, 120);
		assertEquals(Color.BLUE, drawScreen().getPixel(105, 105));
		touch(MotionEvent.ACTION_DOWN, 150, 120);
		touch(MotionEvent.ACTION_MOVE, 10, 10);
		// Moving out to 10,10 logs "hover false"; the later up logs another "hover false" but no
		// click.
		touch(MotionEvent.ACTION_UP, 150, 120);
		button.performClick();
		assertEquals(List.of("hover true", "hover false", "click 1", "hover true", "hover false",
				"hover false", "click none"), events);
	}

	@Test
	public void aDisabledButtonTakesNoTouchAndShowsItsDisabledImage() {
		ColourButton button = add(new ColourButton(context, (control, event) -> events.add("click")), 0, 0);
		button.setDisabled(true);
		// The down goes straight to the button, not through the game view, and must be refused.
		assertFalse(button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
		touch(MotionEvent.ACTION_UP, 5, 5);
		assertTrue(events.isEmpty());
		// Gray is the disabled image, shown in place of the blue background.
		assertEquals(Color.GRAY, drawScreen().getPixel(5, 5));
	}

}
