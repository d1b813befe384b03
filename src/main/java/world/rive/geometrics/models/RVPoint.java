package world.rive.geometrics.models;

/**
 * {@link com.google.android.gms.maps.GoogleMap} contains coordinates system that matches lat and lng.
 * But these coordinates encapsulate a similar entity, a RVPoint.
 * The google coordinates system goes from the southwest (-180, -90) and finishes at the northeast (+180,+90).
 * But this coordinates system starts from the most north-western point (0,0) and goes to the south east point
 * (1 << 30, 1 << 30). This aims at offering a cartesian like plan to work with, avoiding negative coordinates axis.
 */
public class RVPoint {

    /* *********************************************************************************************/
    /* CLASS VARIABLES */
    /* *********************************************************************************************/
    private float mXCoor;
    /**
     * Both axes run from 0 to 1 << 30, as RVHelper's conversions use. Floats of that size step by
     * 64 units or more near the top of the range, so small offsets can be lost.
     */
    private float mYCoor;
    /* *********************************************************************************************/
    /* END OF CLASS VARIABLES */
    /* *********************************************************************************************/

    /* *********************************************************************************************/
    /* CLASS CONSTRUCTORS */
    /* *********************************************************************************************/
    public RVPoint(float xCoor, float yCoor) {
        mXCoor = xCoor;
        mYCoor = yCoor;
    }

    /* *********************************************************************************************/
    /* CLASS METHODS */
    /* *********************************************************************************************/
    @Override
    public String toString() {
        return "{mXCoor=" + mXCoor + ", mYCoor=" + mYCoor + "}";
    }
    /* *********************************************************************************************/
    /* END OF CLASS METHODS */
    /* *********************************************************************************************/

    /* *********************************************************************************************/
    /* CLASS GETTERS AND SETTERS */
    /* *********************************************************************************************/
    public void setmXCoor(float mXCoor) {
        // A box built by RVHelper.createBox shares this point, so setting a coordinate here also
        // moves that box.
        this.mXCoor = mXCoor;
    }

    public void setmYCoor(float mYCoor) {
        this.mYCoor = mYCoor;
    }

    public float getmXCoor() {
        return mXCoor;
    }

    public float getmYCoor() {
        return mYCoor;
    }
    /* *********************************************************************************************/
    /* END OF CLASS GETTERS AND SETTERS */
    /* *********************************************************************************************/
}
