// Stand-in for Maps' GoogleMap: no map tiles; shows the camera position and one tappable row per marker; see README.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private final LinearLayout view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(LinearLayout view) {
        this.view = view;
        render();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        render();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        render();
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * The markers added so far (stand-in only: the real map gives them no getter).
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    private void render() {
        view.removeAllViews();
        TextView camera = new TextView(view.getContext());
        camera.setText(cameraTarget == null ? "" : cameraTarget + " zoom " + cameraZoom);
        view.addView(camera);
        for (final Marker marker : markers) {
            TextView row = new TextView(view.getContext());
            row.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMarkerClickListener != null) {
                        // The listener's return value is dropped here; in Google Maps, returning
                        // false also lets the map do its default of centring on the marker and
                        // opening its info window.
                        onMarkerClickListener.onMarkerClick(marker);
                    }
                }
            });
            view.addView(row);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
