/*
 * Static helpers that query Android system services about the device and the running app. They
 * report whether telephony hardware has a phone type, the installed version name, and whether the
 * front task's top activity belongs to this package or to a given activity class. Each method
 * reads fresh system state on every call and keeps none between calls.
 */
package com.dravefen.canvasgame.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class PhoneUtils {


    /**
     * Any phone type other than none counts as a phone, and a SecurityException from the lookup is
     * also treated as a phone.
     */
    public static boolean isPhone(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = tm.getPhoneType();
            if (phoneType != TelephonyManager.PHONE_TYPE_NONE) {
                return true;
            } else {
                return false;
            }
        } catch (SecurityException e) {
            return true;
        }
    }

    public static String getVersionName(Context context) {
        String packName = context.getPackageName();
        // Stays the empty string when the package manager cannot find this package.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(packName, PackageManager.GET_CONFIGURATIONS).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }


    /**
     * Takes the top activity of the most recent running task and compares its package with this
     * app's package, ignoring case.
     */
    public static boolean isAppVisible(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();

        return currentPackageName.equalsIgnoreCase(context.getPackageName());
    }

    /**
     * Returns true only when the top activity is in this app's package and its class, loaded by
     * name, is the given class or a subclass of it; a class that cannot be loaded gives false.
     */
    public static boolean isActivityVisible(Context context, Class<? extends Activity> clazz) {
        ActivityManager am = (ActivityManager) context.getSystemService(Activity.ACTIVITY_SERVICE);
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        String currentPackageName = cn.getPackageName();
        if (currentPackageName.equals(context.getPackageName())) {
            String currentClassName = cn.getClassName();
            try {

                Class<?> currentClass = Class.forName(currentClassName);
                if (!clazz.isAssignableFrom(currentClass)) {
                    return false;
                } else {
                    return true;
                }
            } catch (ClassNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
