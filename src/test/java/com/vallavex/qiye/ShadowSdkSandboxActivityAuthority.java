/*
 * A Robolectric shadow whose static isSdkSandboxActivityIntent answers false for every context and
 * intent, without consulting the package manager. Giving className with isInAndroidSdk = false
 * lets it target a class by name, and it takes effect only where a test configuration lists it as
 * a shadow.
 */
package com.vallavex.qiye;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host patch for Robolectric at sdk 35: its package manager stand-in lacks getSdkSandboxPackageName,
 * so ActivityGroup's LocalActivityManager fails in isSdkSandboxActivityIntent. No activity of this
 * app is an SDK sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
