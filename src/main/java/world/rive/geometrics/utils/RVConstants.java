/*
 * Shared numeric constants for tile geometry: bit widths and masks for packed coordinates,
 * coordinate bounds, quadrant direction codes and paging defaults. Many whole numbers are typed
 * float.
 */
package world.rive.geometrics.utils;

public class RVConstants {
    public static final float MASK_Z = 31;
    public static final float MASK_XY = 1048575;//((1 << 20) - 1)
    public static final float BITS_Z = 5;
    public static final float BITS_XY = 20;

    /**
     * RVTile shifts by ZOOM_LIMIT minus a tile's zoom, so a zoom-28 tile spans 4 units; MAX_INT32
     * equals 1 << ZOOM_LIMIT.
     */
    public static final int ZOOM_LIMIT = 30;
    public static final float MAX_LONGITUDE = 180;
    public static final float MAX_LATITUDE = 85;
    public static final float MIN_LONGITUDE = -180;
    public static final float MIN_LATITUDE = -85;
    public static final float MAX_INT32 = 1073741824;//(1 << 30)
    public static final float MAX_TILE_SIZE = 256;

    public static final float DIR_NONE = -1;
    public static final float DIR_NW = 0;
    public static final float DIR_NE = 1;
    public static final float DIR_SW = 2;
    public static final float DIR_SE = 3;

    public static final int ZOOM_MAX = 20;
    public static final int DEFAULT_POST_PER_TILES_COUNT = 8;
    public static final int DEFAULT_TILES_NUMBER = 10;


}
