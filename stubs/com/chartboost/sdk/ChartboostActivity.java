/*
 * Stand-in for the Chartboost ad SDK's activity base class: a plain Activity.
 */
package com.chartboost.sdk;

import android.app.Activity;

public class ChartboostActivity extends Activity {
}
