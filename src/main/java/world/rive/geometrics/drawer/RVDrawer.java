/*
 * Draws outlines on a Google map: one black outline around the camera's visible region, and red
 * outlines for single tiles whose plane coordinates are converted to latitude and longitude
 * through RVHelper. Every polygon added is kept so it can be removed later. drawBox removes the
 * previous box and all tile outlines before drawing the new box, so tiles must be drawn after the
 * box they belong to or they vanish on the next drawBox call. All drawing goes through the one
 * GoogleMap given to the constructor.
 */
package world.rive.geometrics.drawer;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

import world.rive.geometrics.models.RVHelper;
import world.rive.geometrics.models.RVPoint;
import world.rive.geometrics.models.RVTile;

/**
 * This class allows to draw the box and the tiles.
 */
public class RVDrawer {

    /* *********************************************************************************************/
    /* CLASS VARIABLES */
    /* *********************************************************************************************/
    private GoogleMap mMap;

    /**
     * Outlines added by drawTile, kept only so drawBox can take them off the map; emptied on each
     * drawBox.
     */
    private List<Polygon> mTilePolygons = new ArrayList<>();
    /**
     * Current visible-region outline; null until the first drawBox, which is why removal is
     * guarded.
     */
    private Polygon mBoxPolygon;
    /* *********************************************************************************************/
    /* END OF CLASS VARIABLES */
    /* *********************************************************************************************/

    /* *********************************************************************************************/
    /* CLASS CONSTRUCTORS */
    /* *********************************************************************************************/
    public RVDrawer(GoogleMap mMap) {
        this.mMap = mMap;
    }

    /* *********************************************************************************************/
    /* CLASS METHODS */
    /* *********************************************************************************************/
    /**
     * This method parses all the points for a box created from the {@link GoogleMap } visible
     * region and draws a {@link Polygon} which borders delineate the corners of the box.
     */
    public void drawBox () {
        if(mBoxPolygon!=null){
            mBoxPolygon.remove();
        }
        if (mTilePolygons.size()>0) {
            for (Polygon polygon : mTilePolygons) {
                polygon.remove();
            }
        }
        // Clearing after removal stops the list from keeping polygons already taken off the map,
        // which would otherwise be removed again on every later call and accumulate.
        mTilePolygons.clear();

        // The visible region is read at call time, so the box matches the camera at this moment
        // and does not follow later pans or zooms.
        Projection projection = mMap.getProjection();
        VisibleRegion visibleRegion = projection.getVisibleRegion();
        LatLng nWLatLng = new LatLng(visibleRegion.farLeft.latitude, visibleRegion.farLeft.longitude);
        LatLng sWLatLng = new LatLng(visibleRegion.nearLeft.latitude, visibleRegion.nearLeft.longitude);
        LatLng nELatLng = new LatLng(visibleRegion.nearRight.latitude, visibleRegion.nearRight.longitude);
        LatLng sELatLng = new LatLng(visibleRegion.farRight.latitude, visibleRegion.farRight.longitude);

        // Vertices go round the region in the order far-left, near-left, near-right, far-right;
        // the values, not the local names, decide each corner, and adding them out of perimeter
        // order would draw a crossed outline.
        PolygonOptions polygonOptions = new PolygonOptions()
            .add(nWLatLng, sWLatLng, nELatLng, sELatLng);
        polygonOptions.strokeColor(Color.BLACK);
        polygonOptions.strokeWidth(1);

        mBoxPolygon = this.mMap.addPolygon(polygonOptions);
    }

    /**
     * This method draws a box on the {@link GoogleMap} from a {@link RVTile}.
     *
     * @param tile This {@link RVTile} will be transformed to {@link LatLng} to create a {@link Polygon}.
     */
    public void drawTile(RVTile tile) {

        RVPoint pointNE = tile.northEastCornerPoint();
        RVPoint pointSW = tile.southWestCornerPoint();
        RVPoint pointNW = tile.northWestCornerPoint();
        RVPoint pointSE = tile.southEastCornerPoint();

        // Each plane corner becomes a LatLng: x maps linearly to longitude and y to latitude,
        // inverted, so y = 0 gives 90 and y at half of RVConstants.MAX_INT32 gives 180 * 0.5 = 90,
        // then 90 - 90 = 0.
        LatLng nWLatLng = new LatLng(
            RVHelper.latitudeFromYCoord(pointNW.getmYCoor()),
            RVHelper.longitudeFromXCoord(pointNW.getmXCoor()));

        LatLng sWLatLng = new LatLng(
            RVHelper.latitudeFromYCoord(pointSW.getmYCoor()),
            RVHelper.longitudeFromXCoord(pointSW.getmXCoor()));

        LatLng nELatLng = new LatLng(
            RVHelper.latitudeFromYCoord(pointSE.getmYCoor()),
            RVHelper.longitudeFromXCoord(pointSE.getmXCoor()));

        LatLng sELatLng = new LatLng(
            RVHelper.latitudeFromYCoord(pointNE.getmYCoor()),
            RVHelper.longitudeFromXCoord(pointNE.getmXCoor()));

        // Added in the order NW, SW, SE, NE, going round the tile the same way as the box outline
        // in drawBox.
        PolygonOptions polygonOptions = new PolygonOptions()
            .add(nWLatLng, sWLatLng, nELatLng, sELatLng);

        polygonOptions.strokeColor(Color.RED);
        polygonOptions.strokeWidth(1);

        // Tracked so the next drawBox removes this outline.
        mTilePolygons.add(this.mMap.addPolygon(polygonOptions));
    }
    /* *********************************************************************************************/
    /* END OF CLASS METHODS */
    /* *********************************************************************************************/
}
