/*
 * Shows one map entry loaded by id: its header, HTML description, tags, and the agendas,
 * exhibitors and sponsors linked to it in the current event. hasLocation chooses the display. With
 * a location, onActivityCreated attaches a child map fragment, onResume shows it and requests the
 * map, and onMapReady centres and marks it. Without one, a downloaded image is shown, and tapping
 * it opens the full-size picture. The map field, set in onCreateView, is read by all later
 * callbacks.
 */
package com.valreren.app.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valreren.app.R;
import com.valreren.app.activity.ShowImageActivity;
import com.valreren.app.model.Map;
import com.valreren.app.utils.ImageDownloader;
import com.valreren.app.utils.PartUtil;
import com.valreren.app.utils.Tools;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Locale;

public class MapDetailFragment extends ValrerenDetailFragment implements OnMapReadyCallback {

    private Map map;

    private SupportMapFragment mapFragment;
    /**
     * Stays null until onMapReady stores it; onResume uses that to request the map only once.
     */
    private GoogleMap googleMap;
    View headerPart;

    ImageView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_map, container, false);

        String mapId = getObjectId();
        map = valrerenContext.getDatabaseManager().getMapRepository().findOneById(mapId);
        getActivity().setTitle(map.name);

        headerPart = rootView.findViewById(R.id.headerPart);
        PartUtil.populatePartDetailHeaderType2(headerPart, map.name, null);

        TextView description = (TextView) rootView.findViewById(R.id.description);
        Tools.populateFromHTML(description, map.description);

        // All three lookups use the current event's id, while the tags below use the map's own
        // appEventId.
        ArrayList agendas = (ArrayList) valrerenContext.getDatabaseManager().getAgendaRepository()
                .findByMap(map, valrerenContext.getCurrentAppEvent().id);
        ArrayList exhibitors = (ArrayList) valrerenContext.getDatabaseManager().getExhibitorRepository()
                .findByMap(map, valrerenContext.getCurrentAppEvent().id);
        ArrayList sponsors = (ArrayList) valrerenContext.getDatabaseManager().getSponsorRepository()
                .findByMap(map, valrerenContext.getCurrentAppEvent().id);

        View agendasView = rootView.findViewById(R.id.widget_agendas);
        View exhibitorsView = rootView.findViewById(R.id.widget_exhibitors);
        View sponsorsView = rootView.findViewById(R.id.widget_sponsors);

        populateAgendas(getActivity(), agendasView, container, agendas, true);
        populateExhibitors(getActivity(), exhibitorsView, container, exhibitors, true);
        populateSponsors(getActivity(), sponsorsView, container, sponsors, true);

        populateTags(rootView,
                valrerenContext.getDatabaseManager().getTag2MapRepository().getTags(
                        map.appEventId,
                        map.getId()));

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentManager fragmentManager = getChildFragmentManager();
        // Runs after onCreateView, so map is set and getView returns the inflated layout.
        if (map.hasLocation()) {
            // Reuses a map fragment the child manager already holds, for example after recreation,
            // and commits a new one only when none is found.
            mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                fragmentManager.beginTransaction().replace(R.id.map, mapFragment).commit();
            }
        } else {
            // Without coordinates the static image stands in for the map. The tap opens the real
            // URL, and the displayed copy is the detailMedium one.
            mapView = (ImageView) getView().findViewById(R.id.image);
            mapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("url", map.getImageObject().real);
                    startActivity(intent);
                }
            });
            new ImageDownloader().
                    download(map.getImageObject().detailMedium,
                            mapView,
                            valrerenContext.getCurrentAppEvent(),
                            valrerenContext.getPhotoManager().getMapDetailConfig());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (map.hasLocation()) {
            // The map container and the image view are shown here, in onResume, matching the
            // branch taken in onActivityCreated.
            getView().findViewById(R.id.map).setVisibility(View.VISIBLE);
            // The map is requested only once; onMapReady keeps it, so a later resume leaves the
            // camera and the marker as they are.
            if (googleMap == null) {
                mapFragment.getMapAsync(this);
            }
        } else {
            mapView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected String getObjectTitle() {
        return map.name;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // The coordinates are stored as strings; a value that is not a number makes parseDouble
        // throw. The LatLng is built before the null check.
        final com.google.android.gms.maps.model.LatLng loc = new com.google.android.gms.maps.model.LatLng(
                Double.parseDouble(map.latitude), Double.parseDouble(map.longitude));
        if (googleMap != null) {
            // Zoom 13 around the point, with a marker titled with the name and showing the address
            // as its snippet.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 13.0f));
            googleMap.addMarker(new MarkerOptions()
                    .title(map.name)
                    .snippet(map.address)
                    .position(loc));
            // A marker tap builds the same geo URI as the generic item detail. It searches the
            // address, or the name when the address is empty. Returning true consumes the tap;
            // with no map app installed, the exception is only logged.
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    try {
                        String title = map.name;
                        String query;
                        if (map.address != null && map.address.length() > 0) {
                            query = map.address;
                        } else {
                            query = title;
                        }
                        String coordinates = String.format(Locale.ENGLISH, "geo:%f,%f?q=%f,%f(%s)",
                                loc.latitude, loc.longitude,
                                loc.latitude, loc.longitude, Uri.encode(query, " ,"));
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(coordinates));
                        getActivity().startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected String getSectionType() {
        return "maps";
    }
}
