/*
 * Result status plus the user's whole favorites list after a call.
 */
package com.welnovo.cammeo.API.Responses;

import com.welnovo.cammeo.API.Classes.Favorite;

import java.util.ArrayList;

public class GetFavoritesResponse
{
    public String response;
    public ArrayList<Favorite> favorites;
}
