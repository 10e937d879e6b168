/*
 * Fills the end screen's text from the order and from the start panel's pickup fields, then
 * reveals the screen and marks the destination on the map.
 */
package com.welnovo.cammeo.ActivityMapPckg;

import android.view.View;
import android.widget.TextView;

import com.welnovo.cammeo.API.Classes.DestinationAddress;
import com.welnovo.cammeo.ActivityMap;
import com.welnovo.cammeo.R;

//the next screen: the chosen destination, and the typed pickup when there is one
public class MapEndLayout
{
    private ActivityMap map;
    private View layoutMapEnd;
    private TextView tvEndPickup, tvEndDestination;

    public MapEndLayout(ActivityMap newMap)
    {
        map = newMap;
        layoutMapEnd = map.findViewById(R.id.layoutMapEnd);
        tvEndPickup = map.findViewById(R.id.tvEndPickup);
        tvEndDestination = map.findViewById(R.id.tvEndDestination);
    }

    public void Show(boolean showPickupEntry)
    {
        // The order needs at least one destination, or get(0) throws; only the first one is shown.
        DestinationAddress destination = map.globalApplicationClass.newServiceHolder.destinations.get(0);
        // The string resource's [address] placeholder becomes street, house number, a comma and
        // the city.
        tvEndDestination.setText(map.getString(R.string.end_destination).replace("[address]", destination.street + " " + destination.house_no + ", " + destination.city));
        //the pickup was typed in the manual entry
        tvEndPickup.setText(map.getString(R.string.end_pickup).replace("[address]", map.mapStartDestination.etPickupStreet.getText() + " " + map.mapStartDestination.etPickupHouseNo.getText()));
        // The pickup line is always filled but is shown only when showPickupEntry is true.
        tvEndPickup.setVisibility(showPickupEntry ? View.VISIBLE : View.GONE);
        layoutMapEnd.setVisibility(View.VISIBLE);
        // Adds a marker on every call; ClearAddressMarkers is what removes them.
        map.mapObjects.AddAddressMarker(destination.lat, destination.lng);
    }
}
