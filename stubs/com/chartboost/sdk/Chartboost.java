/*
 * Stand-in for the Chartboost ad SDK: only the members the app calls. It shows no ads and
 * contacts no server.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * No ad is ever open, so the back press is never consumed.
     */
    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheInterstitial(String location) {
    }

    /**
     * Does nothing in this stub, unlike the real SDK, which displays an interstitial ad.
     */
    public static void showInterstitial(String location) {
    }
}
