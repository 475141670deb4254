// Stand-in for Play services' GooglePlayServicesNotAvailableException: no Play services app on the Robolectric device; see README.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
