/*
 * Stand-in for the Unity engine's player activity: a plain Activity, the engine's view is not
 * created.
 */
package com.saturngame.istormpm;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
