package world.rive.geometrics.models;

import world.rive.geometrics.test.ITileCallback;
import world.rive.geometrics.utils.RVConstants;

/**
 * This class is an utils class that transforms plane coordinates to geographical coordinates
 * and back.
 */
public class RVHelper {

    /* *********************************************************************************************/
    /* CLASS METHODS */
    /* *********************************************************************************************/
    /**
     * Convert x axis to longitude.
     *
     * @param xCoor The x axis coordinate representing on the surface of the plane.
     * @return The longitude.
     */
    public static float longitudeFromXCoord(float xCoor) {
        // The divisor is 1 << 30 written as a float, the full width of the plane. For example, x =
        // 2^29 maps to longitude 0, and x = 0 maps to -180.
        return xCoor * 360.0f / ( RVConstants.MAX_INT32 ) - 180f;
    }

    /**
     * Convert the y axis to latitude.
     *
     * @param yCoor The y axis coordinate representing on the surface of the plane.
     * @return The latitude.
     */
    public static float latitudeFromYCoord(float yCoor) {
        // Y runs from the north pole at 0 to the south pole at 1 << 30. For example, y = 2^29
        // gives latitude 0.
        yCoor = ( 180.0f ) * yCoor / RVConstants.MAX_INT32;
        return 90.0f - yCoor;
    }

    /**
     * Convert the longitude to x axis.
     *
     * @param lng The longitude
     * @return The x axis representing the longitude.
     */
    public static float xCoordFromLongitude(float lng) {

        // Clamping just below 180 keeps x under 1 << 30, so the point never lands one tile past
        // the eastern edge.
        if ( lng >= 179.9999f ) {
            lng = 179.9999f;
        }
        lng += 180.0f;

        return ( lng / 360.0f ) * RVConstants.MAX_INT32;
    }

    /**
     * Convert the latitude to y axis.
     *
     * @param lat The latitude.
     * @return The y axis representing the latitude.
     */
    public static float yCoordFromLatitude(float lat) {

        // Clamping at both poles keeps y strictly inside 0 to 1 << 30.
        if ( lat >= 89.9999f ) {
            lat = 89.9999f;
        } else if ( lat <= -89.9999f ) {
            lat = -89.9999f;
        }
        lat = ( 90.0f ) - lat;

        return ( lat / 180.0f ) * RVConstants.MAX_INT32;
    }

    /**
     * Convert a pair of latitude and longitude to an {@link RVPoint}.
     *
     * @param lat Latitude.
     * @param lng Longitude.
     * @return A new {@link RVPoint} representing the lat and lng coordinates.
     */
    public static RVPoint createPointFromLatLng(float lat, float lng) {
        float xCoord = xCoordFromLongitude(lng);
        float yCoord = yCoordFromLatitude(lat);

        return new RVPoint(xCoord, yCoord);
    }

    /**
     * Convert a pair of x and y coordinates to lat and lng.
     *
     * @param xCoord The x coordinate.
     * @param yCoord The y coordinate.
     * @return A new {@link RVLatLng}  representing the xCoord and yCoord coordinates.
     */
    public static RVLatLng createLatLongFromCoordinates(float xCoord, float yCoord) {
        float lng = longitudeFromXCoord(xCoord);
        float lat = latitudeFromYCoord(yCoord);

        return new RVLatLng(lat, lng);
    }

    /**
     * Create a new {@link RVTile} from x and y coordinates and a zoom level.
     *
     * @param xCoord    The x coordinate.
     * @param yCoord    The y coordinate.
     * @param zoomLevel The zoom level.
     * @return A new {@link RVTile} representing the x and y coordinates.
     */
    public static RVTile createTileFromCoordinates(float xCoord, float yCoord, int zoomLevel) {

        // Zoom 20 is the finest level, where one tile spans 1024 units. Higher values are clamped
        // so the shift never drops below 1 << 10.
        zoomLevel = ( zoomLevel > RVConstants.ZOOM_MAX ) ? RVConstants.ZOOM_MAX : zoomLevel;

        int scaledX = 1 << ( RVConstants.ZOOM_LIMIT - zoomLevel );
        // Floor division gives the tile index. For example, x = 2500 at zoom 20 is tile 2, since
        // 2500 / 1024 is about 2.44.
        double tileX = Math.floor(xCoord / scaledX);
        double tileY = Math.floor(yCoord / scaledX);

        return new RVTile((float)tileX, (float)tileY, zoomLevel);
    }

    /**
     * Create a new {@link RVTile} from lat and lng coordinates and a zoom level.
     *
     * @param lat  latitude.
     * @param lng  longitude.
     * @param zoomLevel zoom level.
     * @return A new {@link RVTile} representing the lat and lng coordinates.
     */
    public static RVTile createTileFromLatLng(float lat, float lng, int zoomLevel) {
        zoomLevel = ( zoomLevel > RVConstants.ZOOM_MAX ) ? RVConstants.ZOOM_MAX : zoomLevel;

        int scaledX = 1 << ( RVConstants.ZOOM_LIMIT - zoomLevel );
        float xCoord = xCoordFromLongitude(lng);
        float yCoord = yCoordFromLatitude(lat);

        double tileX = Math.floor(xCoord / scaledX);
        double tileY = Math.floor(yCoord / scaledX);

        return new RVTile((float)tileX, (float)tileY, zoomLevel);
    }

    /**
     * Create a new {@link RVBox} from two {@link RVPoint}
     *
     * @param fromPoint from point.
     * @param toPoint   to point.
     * @return A new {@link RVBox} representing the two points.
     */
    public static RVBox createBox(RVPoint fromPoint, RVPoint toPoint) {
        // This swaps coordinates inside the caller's points. Both arguments are changed in place
        // and then become the box's corners.
        if ( fromPoint.getmXCoor() > toPoint.getmXCoor() ) {
            float temp = fromPoint.getmXCoor();
            fromPoint.setmXCoor(toPoint.getmXCoor());
            toPoint.setmXCoor(temp);
        }

        if ( fromPoint.getmYCoor() > toPoint.getmYCoor() ) {
            float temp = fromPoint.getmYCoor();
            fromPoint.setmYCoor(toPoint.getmYCoor());
            toPoint.setmYCoor(temp);
        }

        return new RVBox(fromPoint, toPoint);
    }

    public static RVMosaic createScaledMosaic(RVMosaic rvMosaic) {
        // Widens the mosaic by two tiles on each side. The origin moves by -2 and each dimension
        // grows by 4, so a 3 by 3 mosaic becomes 7 by 7.
        RVTile scaledOriginTile = new RVTile(rvMosaic.getmOriginTile().getmTileX() - 2,
            rvMosaic.getmOriginTile().getmTileY() - 2,
            rvMosaic.getmOriginTile().getmZoomLevel());

        return new RVMosaic(scaledOriginTile, rvMosaic.getmXMosaic() + 4, rvMosaic.getmYMosaic() + 4);
    }

    public static RVMosaic createScaledMosaicTest(ITileCallback iTileCallback, RVMosaic rvMosaic) {
        RVTile scaledOriginTile = new RVTile(rvMosaic.getmOriginTile().getmTileX() - 2,
            rvMosaic.getmOriginTile().getmTileY() - 2,
            rvMosaic.getmOriginTile().getmZoomLevel());

        // Same widening as createScaledMosaic, but the result carries the callback that
        // getAllTiles needs.
        return new RVMosaic(scaledOriginTile, rvMosaic.getmXMosaic() + 4, rvMosaic.getmYMosaic() + 4, iTileCallback);
    }
    /* *********************************************************************************************/
    /* END OF CLASS METHODS */
    /* *********************************************************************************************/
}
