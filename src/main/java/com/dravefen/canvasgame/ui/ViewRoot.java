/*
 * Serves as the top of the AView tree. Its bounds span the screen size reported by
 * GameConstantsService, and it paints an optional background before its children. It hands
 * invalidation requests to the hosting GameView and consumes no touch events itself.
 */
package com.dravefen.canvasgame.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.dravefen.canvasgame.service.GameConstantsService;

public class ViewRoot extends AView{
    
    private GameView mGameView;
    private BitmapDrawable mBackground;
    
    public ViewRoot(GameView gameView){
        this.mGameView = gameView;
        setBounds(new Rect(0, 0, GameConstantsService.getInstance().getScreenWidth(), GameConstantsService.getInstance().getScreenHeight()));
    }
    @Override
    public void invalidateRect(Rect dirty) {
        // As the root, it passes the dirty area to the GameView instead of to a parent view.
        mGameView.invalidateRect(dirty);
    }

    @Override
    public void draw(Canvas canvas) {
        doDraw(canvas);
        drawChild(canvas);
    }

    @Override
    public void destroy() {
         super.destroy();
    }

    @Override
    public void onDestroy() {
        
    }
    @Override
    protected boolean doOnTouchEvent(MotionEvent event) {
        
        // Returning false leaves the event unhandled at the root.
        return false;
    }
    @Override
    protected void doDraw(Canvas canvas) {
        if(mBackground!=null){
            // The bounds are reset on each draw so the background follows the root's current
            // bounds. The alpha comes from the inherited mAlpha.
            mBackground.setBounds(getBounds());
            mBackground.setAlpha(mAlpha);
            mBackground.draw(canvas);
        }
    }
    @Override
    public void draw(Canvas canvas, Rect region) {
        doDraw(canvas);
        // A null region redraws every child. Otherwise only the region variant of drawChild runs,
        // while the background is always drawn in full.
        if(region == null){
            drawChild(canvas);
        }else{
            drawChild(canvas,region);
        }
    }
    public void setBackground(BitmapDrawable background){
        this.mBackground = background;
    }
    
    public void setGameView(GameView view){
        this.mGameView = view;
    }
}
