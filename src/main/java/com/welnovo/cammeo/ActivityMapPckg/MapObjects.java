/*
 * Tracks the markers it adds, so they can be cleared without touching other markers on the map.
 */
package com.welnovo.cammeo.ActivityMapPckg;

import java.util.ArrayList;

import mapstub.MapView;

//what the app puts on the map
public class MapObjects
{
    private MapView mapView;
    private ArrayList<double[]> addressMarkers = new ArrayList<double[]>();

    public MapObjects(MapView newMapView)
    {
        mapView = newMapView;
    }

    public void AddAddressMarker(double lat, double lng)
    {
        addressMarkers.add(mapView.addMarker(lat, lng));
    }

    public void ClearAddressMarkers()
    {
        // removeAll matches the very arrays that addMarker returned, since arrays compare by
        // identity.
        mapView.markers.removeAll(addressMarkers);
        addressMarkers.clear();
    }

    public void ClearRoutes()
    {
        mapView.routes.clear();
    }
}
