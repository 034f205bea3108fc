/*
 * Robolectric tests of the canvas view tree: a GameView hosting a ViewRoot, drawn into 800x480
 * bitmaps, touched through dispatchTouchEvent and moved forward by idling the main looper. Each
 * test builds its own pieces under the root that showScreen sets up. The GameView's invalidateRect
 * is overridden to record every dirty rect, so tests can check what a change asks to be redrawn.
 * Piece counts its draws and records the touch actions it takes.
 */
package com.dravefen.canvasgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.dravefen.canvasgame.domain.ScheduledExecuteable;

import com.dravefen.canvasgame.example.HostedExampleApplication;
import com.dravefen.canvasgame.transition.ReciprocateTransition;
import com.dravefen.canvasgame.transition.TransitionListener;
import com.dravefen.canvasgame.view.BlankView;
import com.dravefen.canvasgame.view.RectangleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostedExampleApplication.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasScreenTest {
	/**
	 * Each rect passed to the GameView's invalidateRect, in call order; a copy is stored so the
	 * record keeps the value it had at the call.
	 */
	private final List<Rect> invalidated = new ArrayList<Rect>();
	private GameView gameView;
	private ViewRoot root;

	/** A rectangle that counts its draws and takes the touches inside it. */
	static class Piece extends RectangleView {
		int draws;
		final List<Integer> touches = new ArrayList<Integer>();

		/**
		 * The piece joins the parent before its bounds are set, and later pieces sit above earlier
		 * ones: aTapGoesToTheTopmostChildOnly relies on this order.
		 */
		Piece(AView parent, int color, int left, int top, int right, int bottom) {
			parent.addChild(this);
			setBounds(new Rect(left, top, right, bottom));
			setColor(color);
		}

		@Override
		protected void doDraw(Canvas canvas) {
			draws++;
			super.doDraw(canvas);
		}

		@Override
		protected boolean doOnTouchEvent(MotionEvent event) {
			// Returning false for a point outside lets the event reach a piece below; the int cast
			// truncates, so x 99.7 counts as 99 and is still inside a 0..100 piece.
			if (!getBounds().contains((int) event.getX(), (int) event.getY())) {
				return false;
			}
			touches.add(event.getAction());
			return true;
		}
	}

	/**
	 * Services start before any view is built, then the GameView and ViewRoot are linked both
	 * ways; idling the main looper runs the tasks that setContentView leaves pending.
	 */
	@Before
	public void showScreen() {
		((HostedExampleApplication) RuntimeEnvironment.getApplication()).startServices();
		Activity activity = Robolectric.setupActivity(Activity.class);
		gameView = new GameView(activity) {
			@Override
			public void invalidateRect(Rect rect) {
				invalidated.add(new Rect(rect));
				super.invalidateRect(rect);
			}
		};
		root = new ViewRoot(gameView);
		gameView.setViewRoot(root);
		activity.setContentView(gameView);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Fills the whole screen, since w800dp-h480dp at mdpi gives 800x480 px.
	 */
	private Bitmap drawScreen() {
		Bitmap screen = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		gameView.draw(new Canvas(screen));
		return screen;
	}

	/**
	 * Moves the main looper's clock on by millis and runs what falls due, which is what steps the
	 * animations and transitions.
	 */
	private static void tick(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A down and an up at the same point, so a piece that takes the tap records 2 actions.
	 */
	private void tap(int x, int y) {
		long now = SystemClock.uptimeMillis();
		gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		gameView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void gameViewDrawsTheBackgroundThenTheTreeNestedChildrenToo() {
		Context context = gameView.getContext();
		Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		root.setBackground(new BitmapDrawable(context.getResources(), blue));
		BlankView container = new BlankView();
		root.addChild(container);
		container.setBounds(new Rect(100, 100, 300, 300));
		new Piece(container, Color.RED, 150, 150, 250, 250);
		new Piece(root, Color.GREEN, 200, 200, 400, 400);

		Bitmap screen = drawScreen();
		// (10,10) is outside every child, so it shows the background; (220,220) is green because
		// the root's direct child was added after the container and covers the red piece's
		// 200..250 corner.
		assertEquals(Color.BLUE, screen.getPixel(10, 10));
		assertEquals(Color.RED, screen.getPixel(160, 160));
		assertEquals(Color.GREEN, screen.getPixel(220, 220));
	}

	@Test
	public void onlyViewsMeetingTheDirtyAreaAreDrawn() {
		Piece left = new Piece(root, Color.RED, 0, 0, 100, 100);
		Piece right = new Piece(root, Color.GREEN, 500, 0, 600, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		// Only 0..200 is dirty, so the piece at x 500..600 must not be drawn.
		canvas.clipRect(0, 0, 200, 200);
		gameView.draw(canvas);
		assertEquals(1, left.draws);
		assertEquals(0, right.draws);
	}

	@Test
	public void aDrawWaitsForAChildBeingAddedOnAnotherThread() throws InterruptedException {
		new Piece(root, Color.RED, 0, 0, 100, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
		Thread draw = new Thread(() -> root.draw(canvas, new Rect(0, 0, 800, 480)));
		Piece added;
		// Holding childLock blocks the draw thread; the loop waits until it is BLOCKED (or has
		// ended), the piece is added while the lock is held, and once it is released the draw goes
		// on and includes the new piece exactly once.
		synchronized (root.childLock) {
			draw.start();
			while (draw.getState() != Thread.State.BLOCKED && draw.isAlive()) {
				Thread.yield();
			}
			added = new Piece(root, Color.GREEN, 200, 0, 300, 100);
		}
		draw.join();
		assertEquals(1, added.draws);
	}

	@Test
	public void invalidationBubblesUpToTheGameView() {
		BlankView container = new BlankView();
		root.addChild(container);
		container.setBounds(new Rect(0, 0, 400, 400));
		Piece piece = new Piece(container, Color.RED, 10, 20, 30, 40);
		piece.invalidate();
		// The first recorded rect is the piece's bounds, so invalidate reaches the GameView
		// through the container.
		assertEquals(new Rect(10, 20, 30, 40), invalidated.get(0));
	}

	@Test
	public void aTapGoesToTheTopmostChildOnly() {
		Piece below = new Piece(root, Color.RED, 0, 0, 200, 200);
		Piece above = new Piece(root, Color.GREEN, 100, 100, 300, 300);
		tap(150, 150);
		// (150,150) is inside both pieces, but only the later one takes both actions; (50,50) lies
		// only in the lower piece.
		assertEquals(2, above.touches.size());
		assertTrue(below.touches.isEmpty());
		tap(50, 50);
		assertEquals(2, below.touches.size());
	}

	@Test
	public void timerTicksRunTheAnimations() {
		Piece piece = new Piece(root, Color.RED, 0, 0, 100, 100);
		TranslateAnimation animation = new TranslateAnimation(0, 200, 0, 0);
		animation.setDuration(1000);
		animation.setFillAfter(true);
		piece.startAnimation(animation);

		// 1200 ms is past the 1000 ms duration and fill-after keeps the 200 px shift, so the piece
		// covers x 200..300: (250,50) is red and its old spot (50,50) is transparent.
		tick(1200);
		assertEquals(Color.RED, drawScreen().getPixel(250, 50));
		assertEquals(0, drawScreen().getPixel(50, 50));
	}

	@Test
	public void aRotationTurnsWhatIsDrawnThenWithoutFillAfterLeavesThePlainBounds() {
		// The turn pivots on (100,100), the piece's top-left. At 500 ms it is turned about 45
		// degrees, so the corner (200,200) swings to about (100,241) and (100,230) is covered.
		// After 1100 ms the animation has ended without fill-after, and the plain square covers
		// (190,110).
		Animation rotate = new RotateAViewAnimation(0, 90, Animation.ABSOLUTE, 100, Animation.ABSOLUTE, 100);
		rotate.setDuration(1000);
		new Piece(root, Color.RED, 100, 100, 200, 200).startAnimation(rotate);
		tick(500);
		assertEquals(Color.RED, drawScreen().getPixel(100, 230));
		assertEquals(0, drawScreen().getPixel(190, 110));
		tick(600);
		assertEquals(0, drawScreen().getPixel(100, 230));
		assertEquals(Color.RED, drawScreen().getPixel(190, 110));
	}

	@Test
	public void aViewFadedToAlphaZeroIsNeitherDrawnNorTouched() {
		Piece piece = new Piece(root, Color.RED, 0, 0, 100, 100);
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(200);
		fade.setFillAfter(true);
		piece.startAnimation(fade);
		// 300 ms is past the 200 ms fade and fill-after holds alpha 0.
		tick(300);
		assertEquals(0, drawScreen().getPixel(50, 50));
		tap(50, 50);
		assertTrue(piece.touches.isEmpty());
	}

	@Test
	public void aReciprocateTransitionGoesBackAndForthThenStopsAndTells() throws InterruptedException {
		Piece piece = new Piece(root, Color.RED, 0, 0, 10, 10);
		ReciprocateTransition transition = new ReciprocateTransition(
				ReciprocateTransition.HORIZONTAL, 0, 30, true, 10);
		transition.setRepeatCount(2);
		final List<String> told = new ArrayList<String>();
		transition.setListener(new TransitionListener() {
			public void onTransitionStart() { told.add("start"); }
			public void onTransitionEnd() { told.add("end"); }
		});
		piece.setTransition(transition);
		List<Integer> lefts = new ArrayList<Integer>();
		invalidated.clear();
		// the transition steps once every 100 ms of the wall clock
		for (int i = 0; i < 10; i++) {
			Thread.sleep(110);
			tick(40);
			// The piece starts at left 0, so before is 0 until a move is recorded. For example, a
			// step from 10 to 20 must invalidate Rect(10, 0, 30, 10).
			int before = lefts.isEmpty() ? 0 : lefts.get(lefts.size() - 1);
			int left = piece.getBounds().left;
			if (left != before) {
				lefts.add(left);
				// the area it left and the area it covers are asked to be redrawn
				assertEquals(new Rect(Math.min(before, left), 0, Math.max(before, left) + 10, 10),
						invalidated.get(invalidated.size() - 1));
			}
		}
		// Ten rounds of about 110 ms give six moves: out to 30 in steps of 10 and back to 0.
		assertEquals(Arrays.asList(10, 20, 30, 20, 10, 0), lefts);
		// and a tick that did not move it asks for nothing
		assertEquals(lefts.size(), invalidated.size());
		assertEquals(Arrays.asList("start", "end"), told);
	}

	@Test
	public void aScheduledTaskRunsAfterItsDelayUpToItsRepeatsAndNotWhilePaused() {
		// Local subclass that counts runs and exposes the protected startTimeMills.
		class Task extends ScheduledExecuteable {
			int runs;

			protected void run() {
				runs++;
			}

			long started() {
				return startTimeMills;
			}
		}
		Task task = new Task();
		task.delayMills = 500;
		task.repeatTimes = 2;
		task.reset();
		long start = task.started();
		// At exactly start + 500 it does not run; at 501 it does, so the delay must be exceeded.
		assertFalse(task.checkRun(start + 500));
		assertTrue(task.checkRun(start + 501));
		task.pause();
		assertFalse(task.checkRun(start + 2000));
		task.resume();
		// After resume, 1001 is too early and 1002 runs, strictly more than 500 after the first
		// run at 501; after those 2 repeats it never runs again.
		assertFalse(task.checkRun(start + 1001));
		assertTrue(task.checkRun(start + 1002));
		assertFalse(task.checkRun(start + 5000));
		assertEquals(2, task.runs);
		assertTrue(task.isFinished());
	}

}
