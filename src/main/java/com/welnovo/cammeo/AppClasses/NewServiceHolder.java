package com.welnovo.cammeo.AppClasses;

import com.welnovo.cammeo.API.Classes.DestinationAddress;

import java.util.ArrayList;

//the order being made: the pickup's house number and the destinations
public class NewServiceHolder
{
    public String from_house_no;
    public ArrayList<DestinationAddress> destinations = new ArrayList<DestinationAddress>();

    public void Clear()
    {
        from_house_no = null;
        ClearWithOutPickup();
    }

    public void ClearWithOutPickup()
    {
        destinations.clear();
    }
}
