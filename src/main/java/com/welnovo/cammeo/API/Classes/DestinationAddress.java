/*
 * One destination of the order; Create fills every field and returns the same instance, so it can
 * be chained after new.
 */
package com.welnovo.cammeo.API.Classes;

public class DestinationAddress
{
    public String street, house_no, city;
    public double lat, lng;

    public DestinationAddress Create(String newStreet, String newHouseNo, String newCity, double newLat, double newLng)
    {
        street = newStreet;
        house_no = newHouseNo;
        city = newCity;
        lat = newLat;
        lng = newLng;
        return this;
    }
}
