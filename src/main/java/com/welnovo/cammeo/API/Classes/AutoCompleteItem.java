package com.welnovo.cammeo.API.Classes;

public class AutoCompleteItem
{
    //"address", "street" (no house number) or "favorite"
    public String type;
    public int id;
    public String street, house_no, city;
    public double lat, lng;
}
