package stubserver;

/**
 * The map's tile arithmetic, as the app's world.rive.geometrics classes do it: an equirectangular
 * plane of 2^30 x 2^30 units with its origin at the north-west, tiles of side 2^(30-z) at zoom z,
 * tile ids written as hex "x:y:z".
 */
final class Tiles {
    private static final float PLANE = 1.0737418E09F;

    private Tiles() {
    }

    /** x on the plane for a longitude, as RVHelper.xCoordFromLongitude. */
    static float x(float lng) {
        if (lng >= 179.9999f) {
            lng = 179.9999f;
        }
        return ((lng + 180.0f) / 360.0f) * PLANE;
    }

    /** y on the plane for a latitude, as RVHelper.yCoordFromLatitude. */
    static float y(float lat) {
        if (lat >= 89.9999f) {
            lat = 89.9999f;
        } else if (lat <= -89.9999f) {
            lat = -89.9999f;
        }
        return ((90.0f - lat) / 180.0f) * PLANE;
    }

    /**
     * The tile index (x or y) holding a plane coordinate at a zoom, as
     * RVHelper.createTileFromCoordinates.
     */
    static long index(float coord, int zoom) {
        zoom = Math.min(zoom, 20);
        int scale = 1 << (30 - zoom);
        return (long) Math.floor(coord / scale);
    }

    /** Parses a tile id "x:y:z" (hex) into {x, y, z}. */
    static long[] parseId(String tileId) {
        String[] parts = tileId.split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("bad tile id " + tileId);
        }
        return new long[]{Long.parseLong(parts[0], 16), Long.parseLong(parts[1], 16), Long.parseLong(parts[2], 16)};
    }

    /** The id of tile (x, y) at zoom z, as RVTile.tileID. */
    static String id(long x, long y, long z) {
        return Long.toString(x, 16) + ":" + Long.toString(y, 16) + ":" + Long.toString(z, 16);
    }
}
