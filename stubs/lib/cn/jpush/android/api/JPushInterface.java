// Stand-in for the JPush SDK's JPushInterface, written for this app (the push SDK is not served by
// any registry here and its push servers cannot be reached). A plain stand-in for the push
// service: it keeps the state the app sets (debug mode, started, alias) in memory, in public
// static fields that tests read.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    /** Set by setDebugMode. */
    public static boolean debugMode;
    /** True once init has been called. */
    public static boolean initialized;
    /** The alias last set; null when none is set or it was deleted. */
    public static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        if (debugMode) Log.d(TAG, "init");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        if (debugMode) Log.d(TAG, "setAlias " + sequence + " " + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        if (debugMode) Log.d(TAG, "deleteAlias " + sequence);
    }
}
