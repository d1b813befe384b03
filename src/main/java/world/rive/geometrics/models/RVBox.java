package world.rive.geometrics.models;

import world.rive.geometrics.utils.RVConstants;

/**
 * Axis-aligned box in the plane coordinates of RVPoint, where y grows southward. The north-west
 * point holds the smallest x and y, and the south-east point the largest.
 */
public class RVBox
{
    /*********************************************************************************************/
    /* CLASS VARIABLES */
    /*********************************************************************************************/
    private RVPoint mNWPoint;
    /**
     * RVHelper.createBox orders the two corners so this point is never west or north of mNWPoint.
     * The constructor itself does not check this.
     */
    private RVPoint mSEPoint;
    /*********************************************************************************************/
    /* END OF CLASS VARIABLES */
    /*********************************************************************************************/

    /*********************************************************************************************/
    /* CLASS CONSTRUCTORS */
    /*********************************************************************************************/
    public RVBox(RVPoint nwPoint, RVPoint seCorner) {
        // The points are stored by reference, so changing them from outside also moves this box.
        mNWPoint = nwPoint;
        mSEPoint = seCorner;
    }

    /*********************************************************************************************/
    /* CLASS METHODS */
    /*********************************************************************************************/
    /**
     * Return the differences between the east and the west points.
     */
    public float deltaX () {
        // Non-negative only when the corners are ordered as createBox leaves them.
        return this.mSEPoint.getmXCoor() - this.mNWPoint.getmXCoor();
    }

    /**
     * Return the differences between the north and the south points.
     */
    public float deltaY () {
        // Y grows southward, so south minus north is positive for an ordered box.
        return this.mSEPoint.getmYCoor() - this.mNWPoint.getmYCoor();
    }

    /**
     * Return a {@link RVPoint} composed of the center of each axis of the box.
     */
    public RVPoint center () {
        // The float division keeps fractions. For example, x from 0 to 3 gives a centre of 1.5.
        float xCoord = ( this.westernBoxPoint() + this.easternBoxPoint() ) / 2;
        float yCoord = ( this.northernBoxPoint() + this.southernBoxPoint() ) / 2;

        return new RVPoint(xCoord, yCoord);
    }

    /**
     * Return the north point's y axis.
     *
     * @return The y axis.
     */
    public float northernBoxPoint () {
        return this.mNWPoint.getmYCoor();
    }

    /**
     * Return the south point's y axis.
     *
     * @return The y axis.
     */
    public float southernBoxPoint () {
        return this.mSEPoint.getmYCoor();
    }

    /**
     * Return the west point's x axis.
     *
     * @return The x axis.
     */
    public float westernBoxPoint () {
        return this.mNWPoint.getmXCoor();
    }

    /**
     * Return the east point's x axis.
     *
     * @return The x axis.
     */
    public float easternBoxPoint () {
        return this.mSEPoint.getmXCoor();
    }

    /**
     * Return the north-east {@link RVPoint}.
     *
     * @return A new RVPoint based on the eastern and northern axis.
     */
    public RVPoint northEasternBoxPoint () {
        return new RVPoint(this.easternBoxPoint(), this.northernBoxPoint());
    }

    /**
     * Return the south-west {@link RVPoint}.
     *
     * @return A new RVPoint based on the western and southern axis.
     */
    public RVPoint southWesternBoxPoint () {
        return new RVPoint(this.westernBoxPoint(), this.southernBoxPoint());
    }

    /**
     * Test if a point is contained within this {@link RVBox}.
     *
     * @param xCoord x coordinate.
     * @param yCoord y coordinate.
     * @return True if within, false otherwise.
     */
    public boolean containsCoordinates (float xCoord, float yCoord) {
        // Edges are inclusive, so a point lying exactly on a border counts as inside.
        return ! ( xCoord < this.westernBoxPoint() || xCoord > this.easternBoxPoint() ||
            yCoord < this.northernBoxPoint() || yCoord > this.southernBoxPoint() );
    }

    /**
     * Test if an {@link RVPoint} is contained within this {@link RVBox}.
     *
     * @param rvPoint RVPoint to be tested.
     * @return True if within, false otherwise.
     */
    public boolean containsPoint(RVPoint rvPoint){
        return this.containsCoordinates(rvPoint.getmXCoor(), rvPoint.getmYCoor());
    }

    /**
     * Return the highest zoom level, at most 20, at which a single tile spans the larger side
     * of the given box.
     *
     * @param rvBox The box to measure.
     * @return The zoom level found, or 0 if none fits.
     */
    public int minZoomLevelForBox (RVBox rvBox) {
        // Only the larger side of the box matters when finding the zoom level.
        float maxCoordinate = rvBox.deltaX();
        float yDelta = rvBox.deltaY();

        if ( yDelta > maxCoordinate ) {
            maxCoordinate = yDelta;
        }

        int index = RVConstants.ZOOM_MAX;
        while ( index > 0 ) {
            // At zoom z one tile spans 1 << (30 - z) units. That is 1024 units at zoom 20 and 2^29
            // units at zoom 1. The loop walks from zoom 20 down and stops at the first tile at
            // least as large as the box side.
            int scaledX = 1 << ( RVConstants.ZOOM_LIMIT - index );
            if ( scaledX >= maxCoordinate ) {
                return index;
            }
            index -= 1;
        }

        // Reached only when not even a zoom 1 tile spans the box, and then returns 0.
        return index;
    }

    /**
     * Create an {@link RVMosaic} from the specified number of desired tiles..
     *
     * @param nbTiles The desired tiles number.
     * @return a rvMosaic.
     */
    public RVMosaic createMosaicFromTilesNumber (int nbTiles) {
        // Starts at the coarsest zoom whose tile covers the box and refines from there, so the
        // first mosaic that has enough tiles also has the fewest.
        int zoomLevel = this.minZoomLevelForBox(this);
        RVMosaic rvMosaic;

        for (;zoomLevel <= RVConstants.ZOOM_MAX; zoomLevel++) {
            rvMosaic = this.createMosaicFromZoomLevel(zoomLevel);
            if (rvMosaic.numberOfTiles() >= nbTiles) {
                return rvMosaic;
            }
        }

        // Reached after the loop with zoomLevel equal to 21. RVHelper.createTileFromCoordinates
        // clamps this to 20, so the result is the zoom 20 mosaic even when it has fewer than
        // nbTiles tiles.
        rvMosaic = this.createMosaicFromZoomLevel(zoomLevel);
        return rvMosaic;
    }

    /**
     * Create an {@link RVMosaic} based on the box's coordinates and the current zoom level.
     *
     * @param zoomLevel the current zoom level.
     * @return A newly created {@link RVMosaic} based on this {@link RVBox}
     */
    public RVMosaic createMosaicFromZoomLevel (int zoomLevel) {
        RVPoint nwPoint = new RVPoint(
            this.westernBoxPoint(), this.northernBoxPoint()
        );

        RVPoint sePoint = new RVPoint(
            this.easternBoxPoint(), this.southernBoxPoint()
        );

        // The tiles holding the two corners bound the mosaic. The tile counts are inclusive, hence
        // the +1. Corner tiles 4 and 6 on x give 3 columns.
        RVTile orgTile = RVHelper.createTileFromCoordinates(
            nwPoint.getmXCoor(), nwPoint.getmYCoor(), zoomLevel
        );

        RVTile seTile = RVHelper.createTileFromCoordinates(
            sePoint.getmXCoor(), sePoint.getmYCoor(), zoomLevel
        );

        int xMosaic = (int)(seTile.getmTileX() - orgTile.getmTileX() + 1.0f);
        int yMosaic = (int)(seTile.getmTileY() - orgTile.getmTileY() + 1.0f);

        return new RVMosaic(orgTile, xMosaic, yMosaic);
    }

    /**
     * Useful string to log RVBox.
     * @return String representing the coordinates in lat, lng.
     */
    @Override
    public String toString(){
        // Printed as latitude and longitude rather than plane units to make logs readable.
        return "{mNWPoint="+RVHelper.latitudeFromYCoord(mNWPoint.getmYCoor())
            +","+RVHelper.longitudeFromXCoord(mNWPoint.getmXCoor())
            +", mSEPoint="+RVHelper.latitudeFromYCoord(mSEPoint.getmYCoor())
            +","+RVHelper.longitudeFromXCoord(mSEPoint.getmXCoor())+"}";
    }

    /*********************************************************************************************/
    /* END OF CLASS METHODS */
    /*********************************************************************************************/

    /*********************************************************************************************/
    /* CLASS GETTERS AND SETTERS */
    /*********************************************************************************************/
    public RVPoint getmNWPoint() {
        return mNWPoint;
    }

    public void setmNWPoint(RVPoint mNWPoint) {
        this.mNWPoint = mNWPoint;
    }

    public RVPoint getmSEPoint() {
        return mSEPoint;
    }

    public void setmSEPoint(RVPoint mSEPoint) {
        this.mSEPoint = mSEPoint;
    }
    /*********************************************************************************************/
    /* END OF CLASS GETTERS AND SETTERS */
    /*********************************************************************************************/
}
