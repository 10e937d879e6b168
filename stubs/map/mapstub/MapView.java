//stand-in for a maps SDK's map view (a renderer, which no registry serves): it draws nothing and
//only keeps what the app sets on it, so that a run can read it
package mapstub;

import java.util.ArrayList;

public class MapView
{
    //left, top, right, bottom
    public int[] padding = new int[4];
    public boolean myLocationEnabled;
    //lat, lng; null until the camera first moves
    public double[] cameraTarget;
    //each a lat, lng
    public final ArrayList<double[]> markers = new ArrayList<double[]>();
    //each a list of lat, lng points
    public final ArrayList<ArrayList<double[]>> routes = new ArrayList<ArrayList<double[]>>();

    public void setPadding(int left, int top, int right, int bottom)
    {
        padding = new int[]{left, top, right, bottom};
    }

    public void setMyLocationEnabled(boolean enabled)
    {
        myLocationEnabled = enabled;
    }

    //a renderer would animate when asked; the stand-in only moves
    public void moveCamera(double lat, double lng, boolean animate)
    {
        cameraTarget = new double[]{lat, lng};
    }

    public double[] addMarker(double lat, double lng)
    {
        double[] marker = new double[]{lat, lng};
        markers.add(marker);
        return marker;
    }
}
