/*
 * Runs the map screen: onCreate inflates the layout first, because MapEndLayout looks up its views
 * through the activity, then shows the start panel and loads the user on a worker thread. When
 * that load finishes, the panel is asked on the UI thread to show favorites. SetMyLocation centres
 * the camera on the last GPS fix and fetches the pickup address and country group for it into
 * getAvailableCarsResponse, opening manual pickup entry when the answer asks for it.
 */
package com.welnovo.cammeo;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.welnovo.cammeo.API.Responses.GetAvailableCarsResponse;
import com.welnovo.cammeo.API.Responses.UserResponse;
import com.welnovo.cammeo.ActivityMapPckg.MapEndLayout;
import com.welnovo.cammeo.ActivityMapPckg.MapObjects;
import com.welnovo.cammeo.ActivityMapPckg.MapStartDestination;
import com.welnovo.cammeo.AppClasses.BackgroundWorker;
import com.welnovo.cammeo.Dialogs.DialogLoading;

import mapstub.MapView;

public class ActivityMap extends Activity
{
    public GlobalApplicationClass globalApplicationClass;
    public DialogLoading dialogLoading;
    //the pickup address and country group at my location
    public GetAvailableCarsResponse getAvailableCarsResponse;
    public MapView mapView;
    public MapObjects mapObjects;
    public MapEndLayout mapEndLayout;
    public MapStartDestination mapStartDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        globalApplicationClass = (GlobalApplicationClass) getApplication();
        dialogLoading = new DialogLoading();
        mapView = new MapView();
        // MapObjects draws on the same MapView that this activity moves and pads.
        mapObjects = new MapObjects(mapView);
        mapEndLayout = new MapEndLayout(this);
        mapStartDestination = new MapStartDestination(this);
        mapStartDestination.Show();

        //load the signed-in user and its favorites
        new BackgroundWorker(new Runnable() {
            @Override
            public void run() {
                UserResponse userResponse = globalApplicationClass.api.GetUser();
                // Only an "ok" answer replaces the stored user, so a failed load leaves the
                // previous value, which is null on a fresh start.
                if (userResponse.response.equals("ok")) globalApplicationClass.userResponse = userResponse;
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Runs after the worker whether or not the load succeeded.
                mapStartDestination.showFavorites();
            }
        }, this);
    }

    public void setMyLocationCircle(boolean show)
    {
        mapView.setMyLocationEnabled(show);
    }

    public void ClearMapPadding()
    {
        mapView.setPadding(0, 0, 0, 0);
    }

    public void SetMyLocation(boolean animate)
    {
        // Reads only the cached GPS fix and requests no new one; it is null when the provider has
        // none yet.
        final Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            mapStartDestination.ShowNoGPSWarning();
            return;
        }
        mapStartDestination.HideNoGPSWarning();
        mapView.moveCamera(location.getLatitude(), location.getLongitude(), animate);

        //pickup address and country group
        new BackgroundWorker(new Runnable() {
            @Override
            public void run() {
                // Written on the worker thread; the onDone runnable reads it afterwards on the UI
                // thread, because it is posted only once this finishes.
                getAvailableCarsResponse = globalApplicationClass.api.GetAvailableCars(location.getLatitude(), location.getLongitude());
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A connection error leaves the panel unchanged; only an ok answer that asks for
                // it opens manual pickup entry.
                if (getAvailableCarsResponse.response.equals("ok") && getAvailableCarsResponse.showPickupEntry)
                    mapStartDestination.showManualPickupEntry(true);
            }
        }, this);
    }
}
