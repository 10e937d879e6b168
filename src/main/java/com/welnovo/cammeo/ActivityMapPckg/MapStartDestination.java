/*
 * Runs the pickup and destination entry panel of the map screen: it finds its views in the owning
 * activity, hooks up listeners, and keeps one suggestion list for both street fields. Typing two
 * or more characters into a focused street field sends an autocomplete request on a
 * BackgroundWorker and refills the list when it finishes; shorter text shows the user's favorites
 * instead. Clicking a row, or pressing Enter in the destination house number field, goes through
 * selectLV, which writes one destination into the application's newServiceHolder, opens the map's
 * end layout and hides this panel. The shared autoCompleteResponse always mirrors the rows on
 * screen, because the click handler looks up the clicked row by position in it.
 */
package com.welnovo.cammeo.ActivityMapPckg;

import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.welnovo.cammeo.API.Classes.AutoCompleteItem;
import com.welnovo.cammeo.API.Classes.DestinationAddress;
import com.welnovo.cammeo.API.Responses.AutoCompleteResponse;
import com.welnovo.cammeo.API.Responses.GetFavoritesResponse;
import com.welnovo.cammeo.ActivityMap;
import com.welnovo.cammeo.AppClasses.AutoCompleteAdapter;
import com.welnovo.cammeo.AppClasses.BackgroundWorker;
import com.welnovo.cammeo.AppClasses.Toast;
import com.welnovo.cammeo.Dialogs.DialogConfirm;
import com.welnovo.cammeo.Dialogs.DialogInputBox;
import com.welnovo.cammeo.Dialogs.DialogLoading;
import com.welnovo.cammeo.GlobalApplicationClass;
import com.welnovo.cammeo.R;

import java.util.ArrayList;

/**
 * Built with the owning ActivityMap; every view is looked up in the constructor, so the activity's
 * content view must be set before this object is created.
 */
public class MapStartDestination
{
    /**
     * Owning activity, used for views, dialogs and toasts, and for the application object (API,
     * user, newServiceHolder) and the available cars response that the handlers read.
     */
    private ActivityMap map;
    private RelativeLayout layoutPickupLocationWrapper;
    public RelativeLayout layoutDestinationLocationWrapper;
    public RelativeLayout layoutLastDestinations;
    private RelativeLayout layoutPickupLocation;
    private RelativeLayout layoutFixMarker;
    public RelativeLayout layoutNoGPSWarning;
    public ListView lvLastDestinations;
    public EditText etPickupStreet, etPickupHouseNo;
    public EditText etDestinationStreet, etDestinationHouseNo;
    /**
     * Holds whatever the suggestion list currently shows, whether favorites or autocomplete
     * results, and is read by the row click handler. It starts as an empty object so that
     * showFavorites can write into it before any request has run.
     */
    private AutoCompleteResponse autoCompleteResponse =new  AutoCompleteResponse();
    private AutoCompleteAdapter autoCompleteAdapter;
    /**
     * Last row clicked in the list, kept so that Enter in the destination house number field can
     * finish that selection later; it is null until a row is clicked.
     */
    private AutoCompleteItem selected_autocomplete;
    /**
     * Result of the last add or delete favorite call; the background runnable writes it and the
     * completion runnable reads it.
     */
    private GetFavoritesResponse getFavoritesResponse;
    /**
     * Created on first use by the row click handler and reused afterwards.
     */
    private DialogInputBox dialogStartHouseNumber;
    /**
     * Order matters here: views are found first, then the adapter is attached so showFavorites can
     * refill it, then listeners are added, and showFavorites runs last to fill the list.
     */
    public MapStartDestination(final ActivityMap newMap)
    {
        //assign data
        map = newMap;
        layoutPickupLocationWrapper = map.findViewById(R.id.layoutManualEntryWrapper);
        layoutDestinationLocationWrapper = map.findViewById(R.id.layoutStartDestinationWrapper);
        etPickupStreet = map.findViewById(R.id.etManualOrderPickup);
        etPickupHouseNo = map.findViewById(R.id.etManualOrderPickupHouseNo);
        etDestinationStreet = map.findViewById(R.id.etDestinationStreet);
        etDestinationHouseNo = map.findViewById(R.id.etDestinationHouseNo);
        layoutNoGPSWarning = map.findViewById(R.id.layoutNoGPSSignal);
        layoutFixMarker = map.findViewById(R.id.layoutFixMarkerStart);
        layoutPickupLocation = map.findViewById(R.id.layoutPickupLocation);
        layoutLastDestinations = map.findViewById(R.id.layoutLastDestinations);
        lvLastDestinations = map.findViewById(R.id.lvLastDestinations);

        //hide
        layoutNoGPSWarning.setVisibility(View.GONE);
        // Kept hidden until showFavorites or a suggestion reply decides whether there is anything
        // to list.
        layoutLastDestinations.setVisibility(View.GONE);

        //create listview adapter
        autoCompleteAdapter=new AutoCompleteAdapter(map,R.layout.lv_item_autocomplete,new ArrayList<AutoCompleteItem>());
        lvLastDestinations.setAdapter(autoCompleteAdapter);
        // Enables the per-row favorite button whose clicks are handled by setOnButtonClicked
        // below.
        autoCompleteAdapter.showFavoriteButton(true);

        //hide manual pickup entry
        showManualPickupEntry(false);

        //listeners
        etPickupStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting all on click lets the next keystroke replace the whole previous entry.
                etPickupStreet.selectAll();
            }
        });

        etPickupHouseNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPickupHouseNo.selectAll();
            }
        });

        autoCompleteAdapter.setOnButtonClicked(new AutoCompleteAdapter.OnButtonClicked() {
            @Override
            public void onButtonClicked(int id, final AutoCompleteItem item) {
                // Only the favorite button id is handled; clicks on any other row button do
                // nothing.
                if(id== R.id.lvItemPOIFavorite)
                {
                    // The row type decides the action: a row not marked "favorite" is added, and a
                    // "favorite" row is deleted after confirmation.
                    if(!item.type.equals("favorite")) {
                        //add to favorites
                        if (etDestinationHouseNo.getText().toString().equals("")) {

                            //Show house no error
                            new Toast( map, R.string.toast_no_house_no_entered, true);
                            etDestinationHouseNo.requestFocus();
                        } else {

                            //show loading dialog
                            if (map.dialogLoading == null) map.dialogLoading = new DialogLoading();
                            // The loading dialog lives on the activity and is created here on
                            // first use.
                            map.dialogLoading.ShowDialog(map);

                            //start background worker
                            final String houseNo = etDestinationHouseNo.getText().toString();
                            new BackgroundWorker(new Runnable() {
                                @Override
                                public void run() {
                                    // Street and city come from the row, the house number from the
                                    // destination field as checked above.
                                    getFavoritesResponse = map.globalApplicationClass.api.AddFavorite(map.globalApplicationClass.userResponse.user.id, "OTHER", item.street, houseNo, item.city);
                                }
                            }, new Runnable() {
                                @Override
                                public void run() {
                                    // The loading dialog is closed for every outcome; a response
                                    // other than "connection-error" or "ok" leaves the list as it
                                    // is and shows no message.
                                    map.dialogLoading.CloseDialog();
                                    if (getFavoritesResponse.response.equals("connection-error")) {
                                        new Toast( map, R.string.toast_connection_error, true);
                                    } else if (getFavoritesResponse.response.equals("ok")) {
                                        //reload
                                        map.globalApplicationClass.userResponse.favorites = getFavoritesResponse.favorites;

                                        //mark item as the newly added favorite
                                        item.type = "favorite";
                                        // The new favorite's id is taken from the last entry of
                                        // the returned list, so the same row can be deleted later
                                        // with DeleteFavorite(item.id). For example, a reply with
                                        // 4 favorites gives the id of index 3.
                                        item.id = getFavoritesResponse.favorites.get(getFavoritesResponse.favorites.size()-1).id;
                                        //notify
                                        autoCompleteAdapter.notifyDataSetChanged();

                                    }
                                }
                            }, map);
                        }
                    }else
                    {
                        //remove from favorites

                        //open confirmation dialog
                        DialogConfirm dc=new DialogConfirm();
                        // Deletion starts only when the confirm Runnable fires; the final argument
                        // is passed as null.
                        dc.ShowDialog(map,map.getString(R.string.dialog_delete_favorite_title), map.getString(R.string.dialog_delete_favorite_message), new Runnable() {
                            @Override
                            public void run()
                            {
                                //show loading dialog
                                map.dialogLoading.ShowDialog(map);

                                //start background worker
                                new BackgroundWorker(new Runnable() {
                                    @Override
                                    public void run() {
                                        // For a row added as a favorite in this session, item.id
                                        // is the value set in the add handler above.
                                        getFavoritesResponse = map.globalApplicationClass.api.DeleteFavorite(map.globalApplicationClass.userResponse.user.id, item.id);
                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                        map.dialogLoading.CloseDialog();
                                        // On "ok", writing the destination street text back
                                        // unchanged fires its TextWatcher. If that field has
                                        // focus, this reruns the favorites or autocomplete view,
                                        // so the list shows the new favorites.
                                        if (getFavoritesResponse.response.equals("connection-error")) {
                                            new Toast( map, R.string.toast_connection_error, true);
                                        } else if (getFavoritesResponse.response.equals("ok")) {
                                            //reload
                                            map.globalApplicationClass.userResponse.favorites = getFavoritesResponse.favorites;

                                            //notify listview
                                            autoCompleteAdapter.notifyDataSetChanged();

                                            //trigger destination street change
                                            etDestinationStreet.setText(etDestinationStreet.getText().toString());
                                        }
                                    }
                                }, map);
                            }
                        },null);



                    }
                }
            }
        });

        // The watcher acts only while the pickup street field has focus, so setText calls made
        // while focus is elsewhere send no request.
        etPickupStreet.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (etPickupStreet.hasFocus()) {
                    // Fewer than 2 characters show favorites instead: "M" lists favorites, while
                    // "Ma" sends a query.
                    if (s.toString().length() < 2) {
                        showFavorites();
                        return;
                    }
                    //safety data check
                    if(map.getAvailableCarsResponse==null) return;
                    // The request needs the current group's countries_groups_id; without it
                    // nothing is sent and the list keeps its previous rows.
                    if(map.getAvailableCarsResponse.currentGroup==null) return;

                    //show layout
                    if (layoutLastDestinations.getVisibility() == View.GONE)
                        layoutLastDestinations.setVisibility(View.VISIBLE);
                    if (lvLastDestinations.getVisibility() == View.GONE)
                        lvLastDestinations.setVisibility(View.VISIBLE);

                    //request autocomplete
                    final String query = s.toString();
                    // A one-element array carries this keystroke's reply from the background
                    // runnable to the completion runnable. Each keystroke gets its own array, so
                    // replies never overwrite each other.
                    final AutoCompleteResponse[] reply = new AutoCompleteResponse[1];
                    new BackgroundWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The reply is kept per request and handed to the shared
                                // autoCompleteResponse on the UI thread, together with the refill.
                                reply[0] = map.globalApplicationClass.api.AutoComplete(map.getAvailableCarsResponse.currentGroup.countries_groups_id, query);
                            } catch (Exception ex) {
                                // On an exception the reply stays null, so the completion runnable
                                // returns early; the "connection-error" mark goes onto the shared
                                // response, and the click handler then refuses rows.
                                if (autoCompleteResponse == null) autoCompleteResponse = new AutoCompleteResponse();
                                autoCompleteResponse.response = "connection-error";
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            //a reply to text that has changed since is dropped
                            if (reply[0] == null || !query.equals(s.toString())) return;
                            // The reply is adopted even when it is not "ok". The old rows stay on
                            // screen, but clicks on them are ignored because the click handler
                            // checks this response. For example, if "Mai" is typed and then
                            // "Main", a late reply for "Mai" is dropped by the check above.
                            autoCompleteResponse = reply[0];
                            if (autoCompleteResponse.response.equals("ok")) {
                                //refresh autocomplete
                                autoCompleteAdapter.refill(autoCompleteResponse.items);
                                // Up to 3 rows wrap their content. More rows get a fixed height
                                // from DpToPx(map, 200), so the list scrolls instead of growing.
                                if (autoCompleteResponse.items.size() <= 3)
                                    lvLastDestinations.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                else
                                    lvLastDestinations.getLayoutParams().height = GlobalApplicationClass.DpToPx(map, 200);
                            }
                        }
                    }, map);
                }
            }
        });

        // Works like the pickup watcher and fills the same list and shared response, so a row
        // found through either field is handled by the same click handler and becomes the
        // destination.
        etDestinationStreet.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                if (etDestinationStreet.hasFocus()) {
                    // Uses the same two-character threshold as the pickup field; shorter text
                    // falls back to favorites.
                    if (s.toString().length() < 2){
                        showFavorites();
                        return;
                    }

                    //safety data check
                    if(map.getAvailableCarsResponse==null)return;
                    if(map.getAvailableCarsResponse.currentGroup==null)return;

                    //show layout
                    if (layoutLastDestinations.getVisibility() == View.GONE)
                        layoutLastDestinations.setVisibility(View.VISIBLE);
                    if (lvLastDestinations.getVisibility() == View.GONE)
                        lvLastDestinations.setVisibility(View.VISIBLE);

                    //request autocomplete
                    final String query = s.toString();
                    final AutoCompleteResponse[] reply = new AutoCompleteResponse[1];
                    new BackgroundWorker(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                reply[0] = map.globalApplicationClass.api.AutoComplete(map.getAvailableCarsResponse.currentGroup.countries_groups_id, query);
                            } catch (Exception ex) {
                                if (autoCompleteResponse == null)
                                    autoCompleteResponse = new AutoCompleteResponse();
                                autoCompleteResponse.response = "connection-error";
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // A reply is dropped when it is missing or when the field text has
                            // changed since the query was sent.
                            if (reply[0] == null || !query.equals(s.toString())) return;
                            autoCompleteResponse = reply[0];
                            if (autoCompleteResponse.response.equals("ok")) {
                                //refresh autocomplete
                                autoCompleteAdapter.refill(autoCompleteResponse.items);
                                if (autoCompleteResponse.items.size() <= 3)
                                    lvLastDestinations.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                                else
                                    lvLastDestinations.getLayoutParams().height = GlobalApplicationClass.DpToPx(map, 200);
                            }
                        }
                    }, map);
                }
            }
        });

        // Only key-down events are looked at, so one press of Enter runs selectLV once.
        etDestinationHouseNo.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    // Enter on key down confirms the last clicked row with the typed house number.
                    // Returning true consumes the key; all other keys fall through.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // If no row has been clicked yet, selected_autocomplete is null, and
                        // selectLV clears the service holder and returns.
                        selectLV(selected_autocomplete,null);
                        return true;
                    }
                }
                return false;
            }
        });

        // Clicks are handled only when the available cars response exists, the shared response is
        // "ok", and it has at least one item.
        lvLastDestinations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if(map.getAvailableCarsResponse==null)return;


                if(position<0)return;
                // Position maps straight into the shared response items because the adapter was
                // refilled from that same list.
                if (autoCompleteResponse.response.equals("ok") && autoCompleteResponse.items.size() != 0) {

                    selected_autocomplete = autoCompleteResponse.items.get(position);

                    //pickup without house no: ask for it first, otherwise go on
                    if (map.getAvailableCarsResponse.response.equals("ok")) {
                        // An empty house_no in an "ok" available cars response means the pickup
                        // has no house number, so one is asked for before continuing. A non-"ok"
                        // response, or one with a house number, goes straight to selectLV.
                        if (map.getAvailableCarsResponse.house_no.equals("")) {
                            // The destination house number is checked first, so the pickup prompt
                            // opens only once that field is filled.
                            if(etDestinationHouseNo.getText().toString().equals(""))
                            {
                                //Show house no error
                                new Toast( map, R.string.toast_no_house_no_entered, true);
                                etDestinationHouseNo.requestFocus();
                            }else {
                                //create dialog
                                if (dialogStartHouseNumber == null) dialogStartHouseNumber = new DialogInputBox();

                                //open dialog
                                dialogStartHouseNumber.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                                // The message template has its [street] and [city] placeholders
                                // replaced with the pickup street and city from the available cars
                                // response.
                                dialogStartHouseNumber.ShowDialog(map,
                                        map.getString(R.string.dialog_input_house_no_title),
                                        map.getString(R.string.dialog_input_house_no_from_message).replace("[street]", map.getAvailableCarsResponse.street).replace("[city]", map.getAvailableCarsResponse.city),
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                //on confirm, pick up location
                                                if (dialogStartHouseNumber.getText().equals("")) {
                                                    new Toast( map, R.string.toast_no_house_no_entered, true);
                                                } else {
                                                    //set
                                                    map.globalApplicationClass.newServiceHolder.from_house_no = dialogStartHouseNumber.getText();
                                                    //close keyboard
                                                    dialogStartHouseNumber.closeKeyboard();
                                                    //close
                                                    dialogStartHouseNumber.CloseDialog();
                                                    // The pickup house number is passed again because
                                                    // selectLV first clears the holder except for the
                                                    // pickup, then writes this value back.
                                                    selectLV(selected_autocomplete, map.globalApplicationClass.newServiceHolder.from_house_no);
                                                }
                                            }
                                        }, true);
                            }
                        }
                        else selectLV(selected_autocomplete,null);
                    } else selectLV(selected_autocomplete,null);
                }
            }
        });

        // Tapping the no-GPS banner opens the system location settings screen.
        layoutNoGPSWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });


        // Fills the list with favorites as soon as the panel is built.
        showFavorites();

    }

    //actions
    public boolean pickupEntryVisible()
    {
        // True only for VISIBLE; both INVISIBLE and GONE count as hidden.
        if(layoutPickupLocationWrapper.getVisibility()==View.VISIBLE)return true;
        return false;
    }

    /**
     * Showing adds a BELOW rule so the destination wrapper sits under the pickup wrapper; hiding
     * removes that rule so it moves back up. Hiding leaves the destination wrapper's own
     * visibility unchanged.
     */
    public void showManualPickupEntry(boolean newShow)
    {
        if(newShow) {
            //show manual entry
            layoutPickupLocationWrapper.setVisibility(View.VISIBLE);
            //execute
            RelativeLayout.LayoutParams lpStart = (RelativeLayout.LayoutParams) layoutDestinationLocationWrapper.getLayoutParams();
            lpStart.addRule(RelativeLayout.BELOW, R.id.layoutManualEntryWrapper);
            layoutDestinationLocationWrapper.setLayoutParams(lpStart);
            layoutDestinationLocationWrapper.setVisibility(View.VISIBLE);
        }else {
            //hide
            layoutPickupLocationWrapper.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lpStart =(RelativeLayout.LayoutParams) layoutDestinationLocationWrapper.getLayoutParams();
            lpStart.removeRule(RelativeLayout.BELOW);
            layoutDestinationLocationWrapper.setLayoutParams(lpStart);
        }
    }

    /**
     * The holder is cleared except for the pickup before the null check, so even a null item
     * leaves it cleared. Street rows carry no house number: the destination house number field
     * supplies it with coordinates 0,0, and if that field is empty, focus moves there and the flow
     * waits for Enter.
     */
    private void selectLV(AutoCompleteItem item,String from_house_no)
    {
        //clear
        map.globalApplicationClass.newServiceHolder.ClearWithOutPickup();

        //SafetyCheck
        if(item ==null)return;

        //end set from house no
        if(from_house_no!=null)map.globalApplicationClass.newServiceHolder.from_house_no=from_house_no;

        //check if name is set
        if(item.type.equals("street"))
        {
            //set
            etDestinationStreet.setText(item.street);
            //request house_no
            if(etDestinationHouseNo.getText().toString().equals("")) etDestinationHouseNo.requestFocus();
            else
            {
                //hide keyboard
                GlobalApplicationClass.hideKeyboard(map);
                //add to destinations
                //clear
                map.globalApplicationClass.newServiceHolder.destinations.clear();
                //add
                map.globalApplicationClass.newServiceHolder.destinations.add(new DestinationAddress().Create(item.street, etDestinationHouseNo.getText().toString(), item.city, 0, 0));
                //go to next screen
                map.mapEndLayout.Show(map.getAvailableCarsResponse.showPickupEntry);
                // The fields are emptied only after the destination address has been built from
                // them and the end layout has been shown.
                etPickupStreet.setText("");
                etPickupHouseNo.setText("");
                etDestinationHouseNo.setText("");
                etDestinationStreet.setText("");
                // Hide closes this panel and the keyboard once the next screen is up.
                Hide();
            }
        }else
        {
            //hide keyboard
            GlobalApplicationClass.hideKeyboard(map);
            //add to destinations
            //clear
            map.globalApplicationClass.newServiceHolder.destinations.clear();
            //add
            map.globalApplicationClass.newServiceHolder.destinations.add(new DestinationAddress().Create(item.street,item.house_no,item.city,item.lat,item.lng));
            //go to next screen
            map.mapEndLayout.Show(map.getAvailableCarsResponse.showPickupEntry);
            // Non-street rows, such as favorites, carry their own house number and coordinates, so
            // no house number is asked for and the typed fields are ignored.
            etPickupStreet.setText("");
            etPickupHouseNo.setText("");
            etDestinationHouseNo.setText("");
            etDestinationStreet.setText("");
            Hide();
        }
    }

    /**
     * Unlike selectLV, this clears the whole service holder, pickup included, before showing the
     * panel. The Handler is created without a Looper argument, so Show must be called on a thread
     * that has one, such as the UI thread.
     */
    public void Show()
    {
        map.globalApplicationClass.newServiceHolder.Clear();
        layoutPickupLocation.setVisibility(View.VISIBLE);
        layoutLastDestinations.setVisibility(View.VISIBLE);
        lvLastDestinations.setVisibility(View.VISIBLE);
        layoutFixMarker.setVisibility(View.VISIBLE);
        map.setMyLocationCircle(true);
        // Clearing padding, markers and routes and recentring on the user's location run 100 ms
        // after the panel becomes visible.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //clear padding
                map.ClearMapPadding();
                //clear map
                map.mapObjects.ClearAddressMarkers();
                map.mapObjects.ClearRoutes();
                //goto my location
                map.SetMyLocation(true);
            }
        }, 100);

        showFavorites();
    }

    /**
     * Only the panel and keyboard are hidden; the no-GPS banner and the manual pickup wrapper keep
     * their state.
     */
    public void Hide()
    {
        layoutPickupLocation.setVisibility(View.GONE);
        layoutLastDestinations.setVisibility(View.GONE);
        lvLastDestinations.setVisibility(View.GONE);
        layoutFixMarker.setVisibility(View.GONE);
        //hide keyboard
        GlobalApplicationClass.hideKeyboard(map);
    }

    /**
     * Visibility of the whole panel is judged from layoutPickupLocation alone.
     */
    public boolean isVisible()
    {
        if(layoutPickupLocation.getVisibility()==View.VISIBLE)return true;
        return false;
    }

    /**
     * If the user, the favorites list or any link leading to it is missing or empty, the list is
     * emptied and hidden. Otherwise the favorites are written into the shared response as an "ok"
     * reply, so row clicks treat them like suggestions. Up to 3 rows wrap their content; with 5
     * favorites, for example, the list is 200 dp tall and scrolls.
     */
    public void showFavorites()
    {
        if(map==null||map.globalApplicationClass==null||map.globalApplicationClass.userResponse==null || map.globalApplicationClass.userResponse.favorites==null)
        {
            //hide
            layoutLastDestinations.setVisibility(View.GONE);
            autoCompleteAdapter.refill(new ArrayList<AutoCompleteItem>());
            lvLastDestinations.setVisibility(View.GONE);
            return;
        }
        if(map.globalApplicationClass.userResponse.favorites.size()==0)
        {
            //hide
            layoutLastDestinations.setVisibility(View.GONE);
            autoCompleteAdapter.refill(new ArrayList<AutoCompleteItem>());
            lvLastDestinations.setVisibility(View.GONE);
            return;
        }
        autoCompleteResponse.response ="ok";
        autoCompleteResponse.items =map.globalApplicationClass.getFavoritesAsAutocomplete();

        //show layout
        layoutLastDestinations.setVisibility(View.VISIBLE);
        lvLastDestinations.setVisibility(View.VISIBLE);

        //refill arraylist
        autoCompleteAdapter.refill(autoCompleteResponse.items);
        if (autoCompleteResponse.items.size() <= 3)
            lvLastDestinations.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        else
            lvLastDestinations.getLayoutParams().height = GlobalApplicationClass.DpToPx(map,200);
    }

    /**
     * Shows the banner whose tap handler opens location settings; it stays visible until
     * HideNoGPSWarning is called.
     */
    public void ShowNoGPSWarning()
    {
        layoutNoGPSWarning.setVisibility(View.VISIBLE);
    }

    public void HideNoGPSWarning()
    {
        layoutNoGPSWarning.setVisibility(View.GONE);
    }


}
