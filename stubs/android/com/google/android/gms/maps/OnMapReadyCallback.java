// Stand-in for Maps' OnMapReadyCallback: play-services-maps is served only for androidx; see README.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
