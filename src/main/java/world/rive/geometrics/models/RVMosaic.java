package world.rive.geometrics.models;

import java.util.ArrayList;
import java.util.List;

import world.rive.geometrics.test.ITileCallback;
import world.rive.geometrics.utils.RVConstants;

/**
 * This class is a {@link RVTile}'s collection class.
 * This class aims at providing every type of utils to handle collection of tiles.
 * It includes a main factor: the zoom level of the tiles.
 * Every tile in google maps lies under one zoom level. When dealing with collection of {@link RVTile},
 * these tiles must belong to the same zoom level.
 */
public class RVMosaic {

    /* *********************************************************************************************/
    /* CLASS VARIABLES */
    /* *********************************************************************************************/
    private RVTile mOriginTile;

    /**
     * Number of tile columns, counted eastward from mOriginTile.
     */
    private int mXMosaic;

    /**
     * Number of tile rows, counted southward from mOriginTile.
     */
    private int mYMosaic;

    /**
     * Receives each tile from getAllTiles. It stays null when the three-argument constructor is
     * used, unless setTileCallback is called later.
     */
    private ITileCallback iTileCallback;
    /* *********************************************************************************************/
    /* END OF CLASS VARIABLES */
    /* *********************************************************************************************/

    /* *********************************************************************************************/
    /* CLASS CONSTRUCTORS */
    /* *********************************************************************************************/
    public RVMosaic(RVTile mOriginTile, int xMosaic, int yMosaic, ITileCallback iTileCallback) {
        this.mOriginTile = mOriginTile;
        this.mXMosaic = xMosaic;
        this.mYMosaic = yMosaic;
        this.iTileCallback = iTileCallback;
    }

    public RVMosaic(RVTile mOriginTile, int xMosaic, int yMosaic) {
        this.mOriginTile = mOriginTile;
        this.mXMosaic = xMosaic;
        this.mYMosaic = yMosaic;
    }

    /* *********************************************************************************************/
    /* CLASS METHODS */
    /* *********************************************************************************************/
    public void setTileCallback(ITileCallback iTileCallback){
        this.iTileCallback = iTileCallback;
    }
    /**
     * Return the number of tiles contained in a mosaic.
     *
     * @return number of tiles.
     */
    public int numberOfTiles() {
        // A zero dimension is treated as a single line of tiles rather than an empty mosaic. 0 by
        // 0 gives 1, 3 by 0 gives 3, and 3 by 2 gives 6.
        return ( mXMosaic == 0 && mYMosaic == 0 ) ? 1 :
            ( mXMosaic == 0 ) ? mYMosaic :
                ( mYMosaic == 0 ) ? mXMosaic : mXMosaic * mYMosaic;
    }

    /**
     * Return the most western point's x axis of the mosaic.
     *
     * @return xCoord of the most western point.
     */
    public float westernMosaicCoordinate() {
        return mOriginTile.westernCoordinate();
    }

    /**
     * Return the most northern point's y axis of the mosaic.
     *
     * @return yCoord of the most northern point.
     */
    public float northernMosaicCoordinate() {
        return mOriginTile.northernCoordinate();
    }

    /**
     * Return the most southern point's coordinates of this mosaic's.
     *
     * @return yCoord of the most southern point.
     */
    public float southernMosaicCoordinate() {
        int scaledX = 1 << ( RVConstants.ZOOM_LIMIT - this.mOriginTile.getmZoomLevel() );
        // Returns the last unit inside the mosaic, not the first unit past it. For example, 2 rows
        // at zoom 20 starting at 0 give 2 * 1024 - 1 = 2047.
        return this.mOriginTile.northernCoordinate() + ( this.mYMosaic * scaledX ) - 1.0f;
    }

    /**
     * The most eastern coordinates of this {@link RVMosaic}.
     *
     * @return xCoord of the most eastern point.
     */
    public float easternMosaicCoordinate() {
        int scaledX = 1 << ( RVConstants.ZOOM_LIMIT - this.mOriginTile.getmZoomLevel() );
        // Inclusive eastern edge, computed the same way as the southern one.
        return this.mOriginTile.westernCoordinate() + ( this.mXMosaic * scaledX ) - 1.0f;
    }

    /**
     * Return the most south-east tile of this mosaic.
     *
     * @return The south east tile.
     */
    public RVTile southEastTile() {

        // The minus 1 turns counts into indices. A 3 by 2 mosaic at origin (5, 7) ends at tile (7,
        // 8).
        float tileX = this.mOriginTile.getmTileX() + ( this.mXMosaic - 1 );
        float tileY = this.mOriginTile.getmTileY() + ( this.mYMosaic - 1 );

        return new RVTile(tileX, tileY, this.mOriginTile.getmZoomLevel());
    }

    /**
     * Convert the most north-eastern coordinates to LatLng.
     *
     * @return RVLatLng representing the most north eastern point of this mosaic.
     */
    public RVLatLng northEasternMosaicToLatLong() {
        RVLatLng neLatLng = RVHelper.createLatLongFromCoordinates(
            easternMosaicCoordinate(), northernMosaicCoordinate()
        );
        return neLatLng;
    }

    /**
     * Convert the most south-western coordinates to LatLng.
     *
     * @return RVLatLng representing the most south western point of this mosaic.
     */
    public RVLatLng southWesternMosaicToLatLong() {
        RVLatLng swLatLng = RVHelper.createLatLongFromCoordinates(
            westernMosaicCoordinate(), southernMosaicCoordinate()
        );
        return swLatLng;
    }

    public String bounds(){
        return String.format("NE : %s, SW : %s"
            ,northEasternMosaicToLatLong().toString()
            ,southWesternMosaicToLatLong().toString());
    }

    /**
     * Test if two mosaics intersect.
     *
     * @param rvMosaic The mosaic to test to.
     * @return True if they intersect, false otherwise.
     */
    private boolean intersect(RVMosaic rvMosaic) {
        // The mosaics share no area when one lies entirely on one side of the other along either
        // axis.
        if (      this.easternMosaicCoordinate() <= rvMosaic.westernMosaicCoordinate()
            ||    this.westernMosaicCoordinate() >= rvMosaic.easternMosaicCoordinate()
            ||    this.northernMosaicCoordinate() >= rvMosaic.southernMosaicCoordinate()
            ||    this.southernMosaicCoordinate() <= rvMosaic.northernMosaicCoordinate()
            ) {
            return false;
        }
        return true;
    }

    /**
     * Transform a {@link RVMosaic} into a list representing the difference between the two.
     *
     * @param rvMosaic the {@link RVMosaic} to compare with this one.
     * @return List<RVMosaic> representing the difference between two mosaics.
     */
    public List<RVMosaic> difference(RVMosaic rvMosaic) {
        List<RVMosaic> mosaic = new ArrayList<>();

        // Returns the parts of rvMosaic that this mosaic does not cover. A different zoom level
        // gives the whole of rvMosaic, an equal mosaic gives an empty list, and no overlap gives
        // the whole of rvMosaic.
        if (this.mOriginTile.getmZoomLevel() != rvMosaic.getmOriginTile().getmZoomLevel()) {
            mosaic.add(rvMosaic);
        } else if (this.equals(rvMosaic)) {
            mosaic = new ArrayList<>();
        } else if (!this.intersect(rvMosaic)){
            mosaic.add(rvMosaic);
        }else {

            List<RVMosaic> resMosaics = new ArrayList<>();

            int orgTileZoom = this.mOriginTile.getmZoomLevel();

            // Left, Right, Down, Up
            float deltaLeft = this.mOriginTile.getmTileX() - rvMosaic.getmOriginTile().getmTileX();
            float deltaRight = ( this.mOriginTile.getmTileX() + this.mXMosaic ) -
                ( rvMosaic.getmOriginTile().getmTileX() + rvMosaic.getmXMosaic() );
            float deltaDown = this.mOriginTile.getmTileY() - rvMosaic.getmOriginTile().getmTileY();
            float deltaUp = ( this.mOriginTile.getmTileY() + this.mYMosaic ) -
                ( rvMosaic.getmOriginTile().getmTileY() + rvMosaic.getmYMosaic() );

            if (deltaLeft > 0) {
                // Columns of rvMosaic lying to the left of this mosaic.
                RVMosaic delLMosaic = new RVMosaic(
                    rvMosaic.getmOriginTile(), (int)deltaLeft, rvMosaic.getmYMosaic()
                );
                resMosaics.add(delLMosaic);
            }

            if(deltaRight < 0) {
                // Start at the right edge of this mosaic until the right edge of rvMosaic.
                RVTile newTileOrigin = new RVTile(
                    this.mOriginTile.getmTileX() + this.mXMosaic,
                    rvMosaic.getmOriginTile().getmTileY(),
                    orgTileZoom
                );
                RVMosaic delRMosaic = new RVMosaic(newTileOrigin,
                    (int)(-1.0f*deltaRight), rvMosaic.getmYMosaic());
                resMosaics.add(delRMosaic);
            }

            // Width, in tiles, handed to the strips above and below this mosaic.
            float newXMosaic = this.mXMosaic + Math.min(0.0f, deltaLeft) - Math.max(0.0f, deltaRight);

            if (deltaDown > 0) {
                // Rows of rvMosaic lying above this mosaic.
                float doXCoord = Math.max( this.mOriginTile.westernCoordinate(),
                    rvMosaic.getmOriginTile().westernCoordinate());
                float doYCoord = rvMosaic.getmOriginTile().northernCoordinate();
                RVTile doOrgTile = RVHelper.createTileFromCoordinates(doXCoord, doYCoord, orgTileZoom);

                RVMosaic doMosaic = new RVMosaic(
                    doOrgTile, (int)newXMosaic, (int)deltaDown
                );

                resMosaics.add(doMosaic);
            }

            if (deltaUp < 0) {
                // Rows of rvMosaic lying below this mosaic, starting just under its south-east tile.
                float upXCoord = Math.max(
                    this.mOriginTile.westernCoordinate(), rvMosaic.getmOriginTile().westernCoordinate()
                );

                float upYCoord = this.southEastTile().southernCoordinate() + 1.0f;

                RVTile upOrgTile = RVHelper.createTileFromCoordinates(upXCoord, upYCoord, orgTileZoom);

                RVMosaic upMosaic = new RVMosaic(
                    upOrgTile, (int)newXMosaic, (int)(-1.0f * deltaUp)
                );

                resMosaics.add(upMosaic);
            }
            mosaic = resMosaics;
        }
        return mosaic;
    }

    /**
     * Test if an {@link RVTile} is contained within this {@link RVMosaic}.
     *
     * @param rvTile The {@link RVTile} to be tested.
     * @return true if contained, false otherwise.
     */
    public boolean containsTile(RVTile rvTile) {
        return ( this.mOriginTile.getmZoomLevel() == rvTile.getmZoomLevel() ) &&
            ! (
                (
                    this.mOriginTile.getmTileX() > rvTile.getmTileX() ||
                        this.mOriginTile.getmTileX() + this.mXMosaic < rvTile.getmTileX() + 1
                ) ||
                    (
                        this.mOriginTile.getmTileY() > rvTile.getmTileY() ||
                            this.mOriginTile.getmTileY() + this.mYMosaic < rvTile.getmTileY() + 1
                    )
            );
    }

    /**
     * Pass every {@link RVTile} corresponding to the amount of mXMosaic and mYMosaic,
     * starting from the mOriginTile, to the tile callback.
     */
    public void getAllTiles() {

        float xOrg = this.mOriginTile.getmTileX();
        float yOrg = this.mOriginTile.getmTileY();
        int zoom = this.mOriginTile.getmZoomLevel();

        // Rows go north to south and columns west to east, so tiles reach the callback in reading
        // order. The callback must be set first.
        for ( int y = 0; y < this.mYMosaic; ++y) {
            for ( int x = 0; x < this.mXMosaic; ++x) {
                RVTile rvTile = new RVTile(x + xOrg, y + yOrg, zoom);
                this.iTileCallback.drawTile(rvTile);
            }
        }
    }

    public void getAllTilesId() {

        float xOrg = this.mOriginTile.getmTileX();
        float yOrg = this.mOriginTile.getmTileY();
        int zoom = this.mOriginTile.getmZoomLevel();

        for ( int y = 0; y < this.mYMosaic; ++y) {
            for ( int x = 0; x < this.mXMosaic; ++x) {
                new RVTile(x + xOrg, y + yOrg, zoom);
            }
        }
    }

    /* *********************************************************************************************/
    /* END OF CLASS METHODS */
    /* *********************************************************************************************/

    /* *********************************************************************************************/
    /* CLASS GETTERS AND SETTERS */
    /* *********************************************************************************************/
    public RVTile getmOriginTile() {
        return mOriginTile;
    }

    public void setmOriginTile(RVTile mOriginTile) {
        this.mOriginTile = mOriginTile;
    }

    public int getmXMosaic() {
        return mXMosaic;
    }

    public void setmXMosaic(int mXMosaic) {
        this.mXMosaic = mXMosaic;
    }

    public int getmYMosaic() {
        return mYMosaic;
    }

    public void setmYMosaic(int mYMosaic) {
        this.mYMosaic = mYMosaic;
    }
    /* *********************************************************************************************/
    /* END OF CLASS GETTERS AND SETTERS */
    /* *********************************************************************************************/

    @Override
    public boolean equals(Object o) {
        boolean res = false;
        if (this == o) res = true;
        else if (!(o instanceof RVMosaic)) res = false;
        else {
            RVMosaic rvMosaic = (RVMosaic)o;
            res = this.mXMosaic == rvMosaic.mXMosaic &&
                this.mYMosaic == rvMosaic.mYMosaic &&
                this.mOriginTile.equals(rvMosaic.mOriginTile);
        }
        return res;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so mosaics that are equal hash the same.
        int result = this.mOriginTile.hashCode();
        result = 31 * result + this.mXMosaic;
        result = 31 * result + this.mYMosaic;
        return result;
    }
}
