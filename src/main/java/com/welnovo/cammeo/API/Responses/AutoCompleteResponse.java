/*
 * Result status plus the parsed rows of one autocomplete query.
 */
package com.welnovo.cammeo.API.Responses;

import com.welnovo.cammeo.API.Classes.AutoCompleteItem;

import java.util.ArrayList;

public class AutoCompleteResponse
{
    public String response;
    public ArrayList<AutoCompleteItem> items;
}
