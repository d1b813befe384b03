package world.rive.network.model.neighborhoods_suggestions;

import world.rive.geometrics.models.RVLatLng;

/**
 * A suggested neighbourhood: its name, picture, centre and zoom.
 */
public class Neighborhood {

    private String name;
    private String imurl;
    private RVLatLng position;
    private int zoom;
    /**
     * The city it lies in, set locally ({@link Country#getAllNeighborhoods()}).
     */
    private transient String mCityName;

    public String getName() {
        return name;
    }

    public String getImurl() {
        return imurl;
    }

    public RVLatLng getPosition() {
        return position;
    }

    public int getZoom() {
        return zoom;
    }

    public void setCityName(String cityName) {
        mCityName = cityName;
    }

    @Override
    public String toString() {
        return "Neighborhood{name='" + name + "', position=" + position + ", zoom=" + zoom + '}';
    }
}
