package world.rive.geometrics.models;

import world.rive.geometrics.utils.RVConstants;

/**
 * Tile model
 * TileX, TileY, and zoom level to coordinates
 */
public class RVTile {

    //#==> Tile X coordinate
    private float mTileX;

    //#==> Tile Y coordinate
    private float mTileY;

    //#==> Zoom level of the tile
    private int mZoomLevel;

    //#==> Constructor rebuilds the tile from the coordinates of tileX, and tileY, and its zoom level
    public RVTile(float x, float y, int zoom) {
        this.mTileX = x;
        this.mTileY = y;
        this.mZoomLevel = zoom;
    }

    /* ########## ########## ########## ########## ########## */
    /* #################### Getter & Setter #################### */
    /* ########## ########## ########## ########## ########## */
    public int getmZoomLevel() {
        return mZoomLevel;
    }

    public void setmZoomLevel(int mZoomLevel) {
        this.mZoomLevel = mZoomLevel;
    }

    public float getmTileX() {
        return mTileX;
    }

    public void setmTileX(float mTileX) {
        this.mTileX = mTileX;
    }

    public float getmTileY() {
        return mTileY;
    }

    public void setmTileY(float mTileY) {
        this.mTileY = mTileY;
    }

    /*
    Gets northern edge of the given tile
    northern_y_coordinate
     */
    public float northernCoordinate() {
        // Edges are in units of the zoom-30 grid: a tile index at zoom z is shifted left by 30 -
        // z. For example, tile y 3 at zoom 28 gives 3 << 2 = 12.
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;        //#==> Zoom level's limit is 30
        // The float is truncated toward zero before shifting, so a fractional tile index snaps to
        // its integer tile.
        int result = ((int) mTileY << zoom_diff);        //#==> Cast as int to be able to use << operator

        return result;
    }

    /*
    Get southern edge of the given tile
    southern_y_coordinate
    */
    public float southernCoordinate() {
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;        //#==> Zoom level's limit is 30
        // The cast applies to (mTileY + 1), so the southern edge is the next tile's northern edge.
        // The range is inclusive, so adjacent tiles share this line.
        int result = (int) (mTileY + 1) << zoom_diff;               //#==> Cast as int to be able to use << operator for bitwise operation

        return result;
    }

    /*
    Gets western edge of the given tile
    western_x_coordinate
     */
    public float westernCoordinate() {
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;        //#==> Zoom level's limit is 30
        int result = (int) mTileX << zoom_diff;              //#==> Cast as int to be able to use << operator

        return result;
    }

    /*
    Gets eastern edge of the given tile
    eastern_x_coordinate
     */
    public float easternCoordinate() {
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;        //#==> Zoom level's limit is 30
        // At zoom 0 the shift is 30, so an index near 2 would overflow int here.
        int result = (int) (mTileX + 1) << zoom_diff;       //#==> Cast as int to be able to use << operator

        return result;
    }

    /*
    Returns the south-west point of the tile (bottom left coordinates)
    south_west_point
     */
    public RVPoint southWestCornerPoint() {
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;
        // At zoom 30 the scale is 1. A zoom above 30 gives a negative shift, which Java masks to
        // the low five bits, so the scale becomes meaningless.
        int scale = 1 << zoom_diff;             //#==> Left shift operator = 2^zoom_diff

        // The -1 puts the corner on the last grid cell inside the tile and not on the shared
        // boundary. North-west has no -1, so it is the first cell.
        float newXCoor = (mTileX * scale);
        float newYCoor = ((mTileY + 1) * scale) - 1;

        return new RVPoint(newXCoor, newYCoor);
    }

    /*
    Returns the north-east point of the tile (upper right coordinates)
    north_east_point
     */
    public RVPoint northEastCornerPoint() {
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;
        int scale = 1 << zoom_diff;  //#==> Left shift operator = 2^zoom_diff

        float newXCoor = ((mTileX + 1) * scale) - 1;
        float newYCoor = (mTileY * scale);

        return new RVPoint(newXCoor, newYCoor);
    }

    /*
    Returns the south-east point of the tile (bottom right coordinates)
    south_east_point
     */
    public RVPoint southEastCornerPoint() {
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;
        int scale = 1 << zoom_diff;  //#==> Left shift operator = 2^zoom_diff

        float newXCoor = ((mTileX + 1) * scale) - 1;
        float newYCoor = ((mTileY + 1) * scale) - 1;

        return new RVPoint(newXCoor, newYCoor);
    }

    /*
    Returns the north-west point of the tile (upper left coordinates)
    north_west_point
     */
    public RVPoint northWestCornerPoint() {
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;
        int scale = 1 << zoom_diff;  //#==> Left shift operator = 2^zoom_diff

        float newXCoor = (mTileX * scale);
        float newYCoor = (mTileY * scale);

        return new RVPoint(newXCoor, newYCoor);
    }

    /*
    Retrieves the center point of the tile
    center_point
     */
    public RVPoint centerPoint() {
        //#==> Get the top left corner coordinates
        RVPoint resPoint = northWestCornerPoint();

        // The offset is half the tile width. For example, at zoom 28 the tile is 4 wide
        // and the offset is 2.
        int zoom_diff = RVConstants.ZOOM_LIMIT - mZoomLevel;
        float scale = (1 << zoom_diff) / 2f; //#==> Left shift operator = 2^zoom_diff, halved

        float centerX = resPoint.getmXCoor() + scale;
        float centerY = resPoint.getmYCoor() + scale;

        //#==> Update current center point
        resPoint.setmXCoor(centerX);
        resPoint.setmYCoor(centerY);

        return resPoint;
    }

    /*
    Checks if tile contains given coordinates.
    contains_coordinates?
     */
    public boolean containsCoordinates(float x, float y) {
        //#==> Compare coordinates within tile bounds
        if ((x < westernCoordinate()) || (x > easternCoordinate())) return false;
        // Both ends are inclusive, so a point on a shared edge lies in both adjacent tiles.
        if ((y < northernCoordinate()) || (y > southernCoordinate())) return false;

        return true;
    }

    /*
    Checks if a point is inside the tile
    contains_point?
     */
    public boolean containsPoint(RVPoint rvPoint) {
        return containsCoordinates(rvPoint.getmXCoor(), rvPoint.getmYCoor());
    }

    /*
    Computes the tile id
    tile_id
    */
    public String tileID() {
        // The ID uses the truncated integer indices in hexadecimal. For example, x 26, y 10, zoom
        // 5 gives "1a:a:5".
        String xStr = Integer.toString((int) mTileX, 16);
        String yStr = Integer.toString((int) mTileY, 16);
        String zoomStr = Integer.toString(mZoomLevel, 16);
        return String.format("%s:%s:%s", xStr, yStr, zoomStr);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RVTile)) return false;

        RVTile rvTile = (RVTile) o;

        // Float.compare treats NaN as equal to itself and tells -0.0 apart from +0.0, which keeps
        // equals consistent with hashCode.
        if (Float.compare(rvTile.getmTileX(), getmTileX()) != 0) return false;
        if (Float.compare(rvTile.getmTileY(), getmTileY()) != 0) return false;
        return getmZoomLevel() == rvTile.getmZoomLevel();
    }

    @Override
    public int hashCode() {
        // Only +0.0f maps to 0. -0.0f keeps its distinct bits, which matches Float.compare in
        // equals.
        int result = (getmTileX() != +0.0f ? Float.floatToIntBits(getmTileX()) : 0);
        result = 31 * result + (getmTileY() != +0.0f ? Float.floatToIntBits(getmTileY()) : 0);
        result = 31 * result + getmZoomLevel();
        return result;
    }

    @Override
    public String toString() {
        return "{" +
                "mTileX=" + mTileX +
                ", mTileY=" + mTileY +
                ", mZoomLevel=" + mZoomLevel +
                '}';
    }

}
