// Stand-in for Crashlytics: not served; a no-op kit, no crash reports are sent; see README.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
