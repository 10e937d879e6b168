package com.welnovo.cammeo.API.Responses;

import com.welnovo.cammeo.API.Classes.CountriesGroup;

//the pickup address and country group at a point
public class GetAvailableCarsResponse
{
    public String response;
    public String street, house_no, city;
    public CountriesGroup currentGroup;
    //true when no address is near, so the pickup must be typed
    public boolean showPickupEntry;
}
