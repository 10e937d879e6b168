package com.welnovo.cammeo.API.Responses;

import com.welnovo.cammeo.API.Classes.User;

//the signed-in user with its favorites
public class UserResponse extends GetFavoritesResponse
{
    public User user;
}
