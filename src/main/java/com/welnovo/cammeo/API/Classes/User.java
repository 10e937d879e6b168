/*
 * The signed-in user; only its id is read from the server.
 */
package com.welnovo.cammeo.API.Classes;

public class User
{
    public int id;
}
