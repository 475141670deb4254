// Stand-in for Play services' GooglePlayServicesRepairableException: no Play services app on the Robolectric device; see README.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
