/*
 * Shows one toast at a time using static state: each call cancels the previous toast before making
 * a new one. It then applies an optional layout resource or shared TextView, and an optional
 * gravity with offsets, all set earlier through the setters. This configuration persists for the
 * whole process.
 */
package com.dravefen.canvasgame.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    private static Toast mToast = null;
    private static TextView view;
    private static int viewId;

    private static int gravity;
    private static int x;
    private static int y;


    private ToastUtil() {
    }


    public static void setTextView(TextView view) {
        ToastUtil.view = view;
    }

    public static void setViewId(int vid) {
        viewId = vid;
    }

    public static void resultNotify(Context context, String string, int time) {
        if (null != mToast) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(context, string, time);
        // A layout id takes precedence over a TextView set with setTextView. The layout's root
        // must be a TextView, or an IllegalArgumentException is thrown after the old toast has
        // already been cancelled.
        if (viewId != 0) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(viewId, null);
            if (v instanceof TextView) {
                mToast.setView(v);
                ((TextView) v).setText(string);
            } else {
                throw new IllegalArgumentException();
            }
        } else if (view != null) {
            mToast.setView(view);
            view.setText(string);
        }
        // Gravity 0 means none was set, so the toast keeps its default position.
        if (gravity != 0) {
            mToast.setGravity(gravity, x, y);
        }
        mToast.setDuration(time);
        mToast.show();
    }

    /**
     * Shows the text for the short duration.
     */
    public static void resultNotify(Context context, String string) {
        resultNotify(context, string, Toast.LENGTH_SHORT);
    }

    public static void setGravityAndXY(int gravity, int x, int y) {
        ToastUtil.gravity = gravity;
        ToastUtil.x = x;
        ToastUtil.y = y;

    }
}
