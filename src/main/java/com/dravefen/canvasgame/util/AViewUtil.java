/*
 * Static layout helpers that place one view or rectangle relative to another. Some AView overloads
 * attach the target to a parent and express its position through setMargin. The Rect overloads and
 * the remaining AView helpers write coordinates straight into the bounds rectangle and keep its
 * width and height. Every helper reads the target's current size, so that size must be set before
 * positioning. Centering uses integer division, which rounds toward zero.
 */
package com.dravefen.canvasgame.util;

import android.graphics.Rect;
import android.view.Gravity;

import com.dravefen.canvasgame.ui.AView;

public class AViewUtil {

    public static void toRightOf(AView target,AView anchor,AView parent){
        target.setParent(parent);
        // Centers the target vertically on the anchor: anchor top 100, anchor height 60 and target
        // height 20 give 100 + 20 = 120.
        int top = anchor.getBounds().top+(anchor.getBounds().height()-target.getBounds().height())/2;
        
        // The first margin argument is the anchor's right edge, so the target starts where the
        // anchor ends.
        target.setMargin(anchor.getBounds().right, top, 0,0);

    }
    
    public static void toLeftOf(AView target,AView anchor,AView parent){
        target.setParent(parent);
        // Gravity is copied only when the anchor has one; otherwise the target keeps its own.
        if(anchor.getGravity()!=null){
            target.setGravity(anchor.getGravity());
        }
        int top = anchor.getBounds().top+(anchor.getBounds().height()-target.getBounds().height())/2;
        
        // The third margin argument is the distance from the parent's right edge to the anchor's
        // left edge: parent right 480 and anchor left 300 give 180.
        target.setMargin(0, top, parent.getBounds().right-anchor.getBounds().left, 0);

    }
    
    public static void toLeftOf(AView target,Rect anchor,Integer gravity,AView parent){
        target.setParent(parent);
        if(gravity!=null){
            target.setGravity(gravity);
        }
        int top = anchor.top+(anchor.height()-target.getBounds().height())/2;
        
        target.setMargin(0, top, parent.getBounds().right-anchor.left, 0);

    }
    
    public static void toLeftAndCenterOf(AView target,AView anchor,AView parent){
        target.setParent(parent);
        int top = anchor.getBounds().top+(anchor.getBounds().height()-target.getBounds().height())/2;
        int left =anchor.getBounds().left-target.getBounds().width();
        
        // Writes the bounds directly instead of margins. Width and height are read before set
        // runs, so the size is unchanged.
        target.getBounds().set(left,top,left+target.getBounds().width(),top+target.getBounds().height());

    }
    
    public static void above(AView target,AView anchor,int gravity){
        above(target.getBounds(),anchor.getBounds(),gravity);
    }

    public static void above(Rect target,Rect anchor,int gravity){
        int left = calcLeft(target, anchor, gravity);
        
        // The target's bottom edge sits on the anchor's top edge.
        target.set(left,anchor.top-target.height(),left+target.width(),anchor.top);
    }

    private static int calcLeft(Rect target, Rect anchor, int gravity) {
        int left = anchor.left;
        // The check is exact equality, so only Gravity.CENTER and Gravity.RIGHT move the target,
        // and any other value keeps it left-aligned. For CENTER, anchor centerX 200 and target
        // width 50 give a left of 175.
        if(gravity == Gravity.CENTER){
            left = anchor.centerX()-target.width()/2;
        }else if(gravity == Gravity.RIGHT){
            left = anchor.right - target.width();
        }
        return left;
    }
    
    public static void below(AView target,AView anchor,int gravity){
        below(target.getBounds(),anchor.getBounds(),gravity);
    }
    
    public static void below(Rect target,Rect anchor,int gravity){
        int left = calcLeft(target, anchor, gravity);
        
        // The target's top edge sits on the anchor's bottom edge.
        target.set(left,anchor.bottom,left+target.width(),anchor.bottom+target.height());
    }

    public static void toRightOf(AView target, Rect anchor, AView parent) {
        target.setParent(parent);
        int top = anchor.top+(anchor.height()-target.getBounds().height())/2;
        
        target.setMargin(anchor.right, top, 0,0);
    }
    
    public static void toAbsoluteRightOf(Rect target,Rect anchor,AView parent){
        
        // The target starts at the anchor's right edge and is centered on the anchor's centerY.
        int left=anchor.right;
        int top = anchor.centerY() - target.height()/2;
        
        target.set(left,top,left+target.width(),top+target.height());
    }
    
    public static void alignTop(Rect targetBounds,Rect anchorBounds){
        targetBounds.set(targetBounds.left,anchorBounds.top,targetBounds.right,anchorBounds.top+targetBounds.height());
    }
    
    public static void alignBottom(Rect targetBounds,Rect anchorBounds){
        targetBounds.set(targetBounds.left,anchorBounds.bottom-targetBounds.height(),targetBounds.right,anchorBounds.bottom);
    }
    
    public static void alignLeft(Rect targetBounds,Rect anchorBounds){
        targetBounds.set(anchorBounds.left,targetBounds.top,anchorBounds.left+targetBounds.width(),targetBounds.bottom);
    }

    public static void alignRight(Rect targetBounds, Rect anchorBounds) {
        targetBounds.set(anchorBounds.right-targetBounds.width(),targetBounds.top,anchorBounds.right,targetBounds.bottom);
    }
    
    
    public static void alignHCenter(Rect targetBounds, Rect anchorBounds) {
        // Moves the target vertically so its center matches the anchor's centerY; left and right
        // stay unchanged.
        int top = anchorBounds.centerY() - targetBounds.height()/2;
        targetBounds.set(targetBounds.left,top,targetBounds.right,top+targetBounds.height());
    }
    
    public static void alignVCenter(Rect targetBounds, Rect anchorBounds) {
        // Moves the target horizontally so its center matches the anchor's centerX; top and bottom
        // stay unchanged.
        int left = anchorBounds.centerX() - targetBounds.width()/2;
        targetBounds.set(left,targetBounds.top,left+targetBounds.width(),targetBounds.bottom);
    }

    public static void updateViewByCenterXY(AView view,int x,int y){
        // Width 40 and height 20 centered at (100,50) give a left-top corner of (80,40).
        updateViewByLeftTop(view,x-view.getBounds().width()/2,y-view.getBounds().height()/2);
    }
    
    public static void updateViewByLeftTop(AView view,int left,int top){
        view.getBounds().set(left,top,
                left+view.getBounds().width(), top+view.getBounds().height());
    }
}
