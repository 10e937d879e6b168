/*
 * Holds the country group id that scopes autocomplete queries.
 */
package com.welnovo.cammeo.API.Classes;

public class CountriesGroup
{
    public int countries_groups_id;
}
