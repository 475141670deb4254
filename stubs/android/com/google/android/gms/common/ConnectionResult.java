// Stand-in for Play services' ConnectionResult: no Play services app on the Robolectric device; see README.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
