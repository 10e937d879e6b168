/*
 * Drives ActivityMap under Robolectric against a local backend started for each test from an
 * addresses file, after setting a chosen last GPS location. Helpers settle the UI thread and the
 * BackgroundWorker threads, so each assertion sees finished requests, and they reach into the
 * start panel's list and fields and into the MapView's recorded state. The tests cover favorites
 * at start, the missing-location warning, panel reset, destination and pickup autocomplete,
 * choosing rows, house-number prompts, and adding or removing favorites, including a connection
 * error.
 */
package com.welnovo.cammeo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welnovo.cammeo.API.API;
import com.welnovo.cammeo.API.Classes.AutoCompleteItem;
import com.welnovo.cammeo.API.Classes.DestinationAddress;
import com.welnovo.cammeo.ActivityMapPckg.MapStartDestination;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;

//the app from its start against the backend stand-in
@RunWith(RobolectricTestRunner.class)
public class ActivityMapTest
{
    //Slovenska cesta 1, Presernov trg (no house number) and a point far from every address, all in group 1
    static final double[] AT_ADDRESS = {46.0500, 14.5030}, AT_STREET = {46.0514, 14.5061}, FAR = {46.2, 14.8};

    private HttpServer server;
    private ActivityMap map;
    private MapStartDestination panel;

    @Before
    public void startServer() throws Exception
    {
        // Port 8085 matches the address that the tests give API directly.
        server = BackendServer.start(8085, Paths.get("stubs/server/addresses.tsv"));
    }

    @After
    public void stopServer()
    {
        // Stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    private void start(double[] location) throws Exception
    {
        // With null no fix is set, so the activity finds no last known location.
        if (location != null) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(location[0]);
            l.setLongitude(location[1]);
            // Set before the activity is built, so the fix is already cached when the activity
            // reads it.
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        }
        map = Robolectric.buildActivity(ActivityMap.class).setup().get();
        panel = map.mapStartDestination;
        settle();
        // Advances the clock 100 ms so work that the panel posts with that delay runs, then
        // settles again for the requests it starts.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        settle();
    }

    private static void joinWorkers() throws Exception
    {
        // Matches the thread name that BackgroundWorker gives its threads and waits up to 5 s for
        // each one.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("BackgroundWorker")) t.join(5000);
    }

    //runs the UI thread's queue (a dialog button's click comes through it), waits for the background workers, then runs what they handed back
    private static void settle() throws Exception
    {
        shadowOf(getMainLooper()).idle();
        joinWorkers();
        shadowOf(getMainLooper()).idle();
    }

    private void type(EditText field, String text) throws Exception
    {
        // Focuses the field before setting the text, as a user would, then settles so the list
        // shows the reply.
        field.requestFocus();
        field.setText(text);
        settle();
    }

    private AutoCompleteItem row(int position)
    {
        // Reads the row data straight from the adapter, not from a drawn view.
        return (AutoCompleteItem) panel.lvLastDestinations.getAdapter().getItem(position);
    }

    private void clickRow(int position) throws Exception
    {
        // Taps the row at a position without a drawn view, then settles for any request the tap
        // starts.
        panel.lvLastDestinations.performItemClick(null, position, 0);
        settle();
    }

    private void clickFavoriteButton(int position) throws Exception
    {
        // Builds a fresh row view through the adapter and clicks its favorite button, which calls
        // the adapter's listener with that row's item.
        panel.lvLastDestinations.getAdapter().getView(position, null, panel.lvLastDestinations).findViewById(R.id.lvItemPOIFavorite).performClick();
        settle();
    }

    private DestinationAddress destination()
    {
        // Fails unless exactly one destination was added.
        assertEquals(1, map.globalApplicationClass.newServiceHolder.destinations.size());
        return map.globalApplicationClass.newServiceHolder.destinations.get(0);
    }

    @Test
    public void startListsFavoritesAndFetchesThePickupAtMyLocation() throws Exception
    {
        // Stores a favorite for user 1 through the API before start, so the user load returns it.
        new API("http://127.0.0.1:8085/").AddFavorite(1, "OTHER", "Ilica", "5", "Zagreb");
        start(AT_ADDRESS);
        assertEquals(1, panel.lvLastDestinations.getAdapter().getCount());
        // The row comes from the favorites list, so its type is "favorite" whatever kind it was
        // saved as.
        assertEquals("favorite", row(0).type);
        assertEquals(View.VISIBLE, panel.layoutLastDestinations.getVisibility());
        assertArrayEquals(AT_ADDRESS, map.mapView.cameraTarget, 0);
        assertTrue(map.mapView.myLocationEnabled);
        // Joins street, house number and group id to check all three in one assertion.
        assertEquals("Slovenska cesta 1 1", map.getAvailableCarsResponse.street + " " + map.getAvailableCarsResponse.house_no + " " + map.getAvailableCarsResponse.currentGroup.countries_groups_id);
        assertEquals(View.GONE, panel.layoutNoGPSWarning.getVisibility());
        // An address near the location means no manual pickup entry.
        assertFalse(panel.pickupEntryVisible());
    }

    @Test
    public void startWithoutLocationWarnsAndTheWarningOpensLocationSettings() throws Exception
    {
        start(null);
        // Still null because no pickup request is made without a location.
        assertNull(map.getAvailableCarsResponse);
        assertEquals(View.GONE, panel.layoutLastDestinations.getVisibility());
        assertEquals(View.VISIBLE, panel.layoutNoGPSWarning.getVisibility());
        panel.layoutNoGPSWarning.performClick();
        // Tapping the warning starts the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void showResetsTheOrderAndClearsTheMapAfter100msHideHidesThePanel() throws Exception
    {
        start(AT_ADDRESS);
        panel.Hide();
        assertFalse(panel.isVisible());
        assertEquals(View.GONE, panel.lvLastDestinations.getVisibility());
        // Seeds order and map state that Show must reset.
        map.globalApplicationClass.newServiceHolder.from_house_no = "4";
        map.globalApplicationClass.newServiceHolder.destinations.add(new DestinationAddress());
        map.mapView.setPadding(1, 2, 3, 4);
        map.mapView.moveCamera(0, 0, false);
        map.mapObjects.AddAddressMarker(1, 1);
        map.mapView.routes.add(new ArrayList<double[]>());
        panel.Show();
        assertTrue(panel.isVisible());
        assertNull(map.globalApplicationClass.newServiceHolder.from_house_no);
        assertTrue(map.globalApplicationClass.newServiceHolder.destinations.isEmpty());
        // Right after Show the marker is still there: the map is cleared only after 100 ms, while
        // the order resets at once.
        assertEquals(1, map.mapView.markers.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertArrayEquals(new int[4], map.mapView.padding);
        assertTrue(map.mapView.markers.isEmpty());
        assertTrue(map.mapView.routes.isEmpty());
        assertArrayEquals(AT_ADDRESS, map.mapView.cameraTarget, 0);
    }

    @Test
    public void destinationAutocompleteListsTheGroupsRowsAndFallsBackToFavorites() throws Exception
    {
        start(AT_ADDRESS);
        type(panel.etDestinationStreet, "cesta");
        assertEquals(6, panel.lvLastDestinations.getAdapter().getCount());
        // Six rows cap the list height at 200 dp.
        assertEquals(GlobalApplicationClass.DpToPx(map, 200), panel.lvLastDestinations.getLayoutParams().height);
        //Zagreb's Slovenska ulica is in another group
        type(panel.etDestinationStreet, "slovenska");
        // Two rows let the list wrap its content.
        assertEquals(2, panel.lvLastDestinations.getAdapter().getCount());
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, panel.lvLastDestinations.getLayoutParams().height);
        type(panel.etDestinationStreet, "s");
        // With no favorites stored, a one-letter text leaves no rows and hides the list layout.
        assertEquals(0, panel.lvLastDestinations.getAdapter().getCount());
        assertEquals(View.GONE, panel.layoutLastDestinations.getVisibility());
    }

    @Test
    public void pickupAutocompleteShowsWhenNoAddressIsNear() throws Exception
    {
        start(FAR);
        assertTrue(panel.pickupEntryVisible());
        // The destination fields sit below the manual pickup entry once it shows.
        assertEquals(R.id.layoutManualEntryWrapper, ((RelativeLayout.LayoutParams) panel.layoutDestinationLocationWrapper.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
        type(panel.etPickupStreet, "trubar");
        assertEquals(2, panel.lvLastDestinations.getAdapter().getCount());
        panel.etPickupStreet.performClick();
        assertEquals(0, panel.etPickupStreet.getSelectionStart());
        // Tapping the pickup field selects all six typed characters, from 0 to 6.
        assertEquals(6, panel.etPickupStreet.getSelectionEnd());
    }

    @Test
    public void clickingAnAddressRowShowsTheNextScreenWithIt() throws Exception
    {
        start(AT_ADDRESS);
        type(panel.etDestinationStreet, "trubarjeva");
        //a tap before the next reply reaches the list takes the row that the list shows
        panel.etDestinationStreet.setText("slovenska");
        // Waits for the worker only; its result stays queued on the UI thread until clickRow
        // settles.
        joinWorkers();
        clickRow(0);
        assertEquals("Trubarjeva cesta 3 Ljubljana 46.0515", destination().street + " " + destination().house_no + " " + destination().city + " " + destination().lat);
        assertEquals(View.VISIBLE, map.findViewById(R.id.layoutMapEnd).getVisibility());
        assertTrue(((TextView) map.findViewById(R.id.tvEndDestination)).getText().toString().contains("Trubarjeva cesta 3, Ljubljana"));
        // The marker lands on the chosen row's coordinates.
        assertArrayEquals(new double[]{46.0515, 14.5070}, map.mapView.markers.get(0), 0);
        // The destination field is emptied after the choice.
        assertEquals("", panel.etDestinationStreet.getText().toString());
        assertFalse(panel.isVisible());
    }

    @Test
    public void aStreetRowWaitsForTheHouseNumberAndEnterConfirmsIt() throws Exception
    {
        start(AT_ADDRESS);
        type(panel.etDestinationStreet, "dunajska");
        // This query's first row is a street without a house number.
        assertEquals("street", row(0).type);
        clickRow(0);
        assertEquals("Dunajska cesta", panel.etDestinationStreet.getText().toString());
        assertTrue(panel.etDestinationHouseNo.hasFocus());
        // No destination is added until a house number is given.
        assertTrue(map.globalApplicationClass.newServiceHolder.destinations.isEmpty());
        panel.etDestinationHouseNo.setText("7");
        // Enter in the house-number field confirms the street with number 7.
        panel.etDestinationHouseNo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The confirmed street destination carries latitude 0.0.
        assertEquals("Dunajska cesta 7 0.0", destination().street + " " + destination().house_no + " " + destination().lat);
        assertFalse(panel.isVisible());
    }

    @Test
    public void aPickupWithoutHouseNumberAsksForItFirst() throws Exception
    {
        // Starts at a location whose pickup has no house number.
        start(AT_STREET);
        type(panel.etDestinationStreet, "trubarjeva");
        clickRow(0);
        // Without a destination house number the tap only shows a toast, and no dialog opens.
        assertEquals(map.getString(R.string.toast_no_house_no_entered), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        panel.etDestinationHouseNo.setText("5");
        clickRow(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog asks for the pickup's house number and names the pickup street and city.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Presernov trg, Ljubljana"));
        // Reset so that the next assertion sees only the toast the OK click raises.
        ShadowToast.reset();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK with an empty field toasts and leaves the dialog open, since closing is up to the
        // callback.
        assertEquals(map.getString(R.string.toast_no_house_no_entered), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) shadowOf(dialog).getView()).setText("4");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        // A filled field closes the dialog, stores the pickup house number and adds the
        // destination.
        assertEquals("4", map.globalApplicationClass.newServiceHolder.from_house_no);
        assertEquals("Trubarjeva cesta 3", destination().street + " " + destination().house_no);
    }

    @Test
    public void theFavoriteButtonAddsTheRowWithTheTypedHouseNumber() throws Exception
    {
        start(AT_ADDRESS);
        type(panel.etDestinationStreet, "copova");
        clickFavoriteButton(0);
        // Adding a favorite without a house number toasts and moves focus to the house-number
        // field.
        assertEquals(map.getString(R.string.toast_no_house_no_entered), ShadowToast.getTextOfLatestToast());
        assertTrue(panel.etDestinationHouseNo.hasFocus());
        panel.etDestinationHouseNo.setText("2");
        clickFavoriteButton(0);
        // After a successful add, the list shows the favorite with the stored id and coordinates.
        assertEquals("favorite", row(0).type);
        assertEquals(map.globalApplicationClass.userResponse.favorites.get(0).id, row(0).id);
        assertEquals(46.0510, map.globalApplicationClass.userResponse.favorites.get(0).lat, 0);
    }

    @Test
    public void theFavoriteButtonOnAFavoriteRemovesItAfterConfirmation() throws Exception
    {
        new API("http://127.0.0.1:8085/").AddFavorite(1, "OTHER", "Ilica", "5", "Zagreb");
        start(AT_ADDRESS);
        // Row 0 is the stored favorite, so its button asks for confirmation before deleting.
        clickFavoriteButton(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Settles for the delete request that the yes button started.
        settle();
        assertTrue(map.globalApplicationClass.userResponse.favorites.isEmpty());
        assertEquals(0, panel.lvLastDestinations.getAdapter().getCount());
    }

    @Test
    public void aConnectionErrorWhileAddingAFavoriteShowsAToast() throws Exception
    {
        start(AT_ADDRESS);
        type(panel.etDestinationStreet, "copova");
        panel.etDestinationHouseNo.setText("2");
        // Stopping the server makes the add request fail to connect.
        server.stop(0);
        clickFavoriteButton(0);
        assertEquals(map.getString(R.string.toast_connection_error), ShadowToast.getTextOfLatestToast());
        // The failed add leaves the row's type unchanged.
        assertEquals("address", row(0).type);
    }
}
