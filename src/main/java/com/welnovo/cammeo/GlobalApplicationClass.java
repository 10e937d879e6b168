/*
 * Holds app-wide state shared by screens: the API client, built once in onCreate from the
 * server_url string, the loaded user and the order being made. It also has small helpers for the
 * keyboard and for pixel conversion.
 */
package com.welnovo.cammeo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welnovo.cammeo.API.API;
import com.welnovo.cammeo.API.Classes.AutoCompleteItem;
import com.welnovo.cammeo.API.Classes.Favorite;
import com.welnovo.cammeo.API.Responses.UserResponse;
import com.welnovo.cammeo.AppClasses.NewServiceHolder;

import java.util.ArrayList;

public class GlobalApplicationClass extends Application
{
    public API api;
    //the signed-in user, loaded by ActivityMap at start
    public UserResponse userResponse;
    //the order being made
    public NewServiceHolder newServiceHolder = new NewServiceHolder();

    @Override
    public void onCreate()
    {
        super.onCreate();
        api = new API(getString(R.string.server_url));
    }

    /**
     * Copies each favorite into a plain AutoCompleteItem typed "favorite", replacing its stored
     * kind, so the adapter shows the remove button; userResponse must be loaded first.
     */
    public ArrayList<AutoCompleteItem> getFavoritesAsAutocomplete()
    {
        ArrayList<AutoCompleteItem> items = new ArrayList<AutoCompleteItem>();
        for (Favorite favorite : userResponse.favorites) {
            AutoCompleteItem item = new AutoCompleteItem();
            item.type = "favorite";
            item.id = favorite.id;
            item.street = favorite.street;
            item.house_no = favorite.house_no;
            item.city = favorite.city;
            item.lat = favorite.lat;
            item.lng = favorite.lng;
            items.add(item);
        }
        return items;
    }

    public static void hideKeyboard(Activity activity)
    {
        View view = activity.getCurrentFocus();
        // With nothing focused, the window's decor view still gives a token to hide the keyboard.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int DpToPx(Context context, int dp)
    {
        // For example, 200 dp at density 2.0 gives 400 px; 3 dp at density 1.5 gives 4.5, which
        // rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
