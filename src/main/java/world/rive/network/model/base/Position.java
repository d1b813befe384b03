/*
 * Holds a latitude and a longitude as floats, fixed once built because nothing sets them
 * afterwards; toString prints both values.
 */
package world.rive.network.model.base;

/**
 * A point on the map in degrees.
 */
public class Position {

    private float lat;
    private float lng;

    public Position(float lat, float lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public float getLng() {
        return lng;
    }

    @Override
    public String toString() {
        return "Position{lat=" + lat + ", lng=" + lng + '}';
    }
}
