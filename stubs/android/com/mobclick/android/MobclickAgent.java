// Plain stand-in for Umeng analytics' com.mobclick.android.MobclickAgent. No analytics service is
// reached: the session calls do nothing.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
