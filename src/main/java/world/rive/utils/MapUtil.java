/*
 * Converts between map viewports, zone bounds and centre points. A VisibleRegion becomes a
 * ZoneRequestParam, which can in turn become a tiled RVMosaic. pointToZone moves a zone of the
 * same span onto a new point, and zoneToPoint returns a zone's centre; both rely on ZoneParser
 * ordering each axis's bounds. getPreferredArea reads the stored preferred area from the session
 * and hides it when its data map is absent.
 */
package world.rive.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.VisibleRegion;

import world.rive.geometrics.models.RVHelper;
import world.rive.geometrics.models.RVLatLng;
import world.rive.geometrics.models.RVMosaic;
import world.rive.geometrics.models.RVPoint;
import world.rive.geometrics.utils.RVConstants;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.utils.SessionUtil;

public class MapUtil {

    /**
     * Normalises a zone into a min, max and half-span for each axis, so callers need not know
     * whether N or S, or E or W, holds the larger value.
     */
    private static class ZoneParser {
        public final float lngMin;
        public final float lngMax;
        public final float lngOffset;
        public final float latMin;
        public final float latMax;
        public final float latOffset;

        public ZoneParser(ZoneRequestParam reference) {
            lngMin = Math.min(reference.getE(), reference.getW());
            lngMax = Math.max(reference.getE(), reference.getW());
            // The offset is half the span; E=20 and W=14 give lngMin 14, lngMax 20 and lngOffset
            // 3.
            lngOffset = (lngMax - lngMin) / 2;

            latMin = Math.min(reference.getN(), reference.getS());
            latMax = Math.max(reference.getN(), reference.getS());
            latOffset = (latMax - latMin) / 2;
        }
    }


    public static ZoneRequestParam convertToZone(VisibleRegion region) {
        // The far-left corner supplies the top latitude and left longitude, and the near-right
        // corner the bottom latitude and right longitude. They are passed in the order pointToZone
        // uses: larger latitude, larger longitude, smaller latitude, smaller longitude.
        return new ZoneRequestParam((float) region.farLeft.latitude, (float) region.nearRight.longitude,
                (float) region.nearRight.latitude, (float) region.farLeft.longitude);
    }

    public static RVMosaic convertToRVMosaic(ZoneRequestParam zoneRequestParam){
        RVPoint northwest = RVHelper.createPointFromLatLng(zoneRequestParam.getN(), zoneRequestParam.getW());
        RVPoint southeast = RVHelper.createPointFromLatLng(zoneRequestParam.getS(), zoneRequestParam.getE());
        // The northwest and southeast corners define the box, which is then split into the default
        // number of tiles.
        return RVHelper.createBox(northwest, southeast).createMosaicFromTilesNumber(RVConstants.DEFAULT_TILES_NUMBER);
    }

    /**
     * rough estimation, treats the earth surface as a flat plane
     */
    @Nullable
    public static ZoneRequestParam pointToZone(@Nullable ZoneRequestParam reference, float latitude, float longitude) {
        ZoneRequestParam zone = null;
        if (reference != null) {
            ZoneParser zoneParser = new ZoneParser(reference);

            // Keeps the reference's span but centres it on the given point. For example, reference
            // N=10, S=6, E=20, W=14 gives offsets 2 and 3, so point (0, 0) yields bounds 2, 3, -2,
            // -3.
            zone = new ZoneRequestParam(latitude + zoneParser.latOffset, longitude + zoneParser.lngOffset,
                    latitude - zoneParser.latOffset, longitude - zoneParser.lngOffset);
        }
        return zone;
    }

    @Nullable
    public static RVLatLng zoneToPoint(@Nullable ZoneRequestParam zone) {
        RVLatLng point = null;
        if (zone != null) {
            ZoneParser zoneParser = new ZoneParser(zone);
            // The centre is min plus half-span; latitudes 6 to 10 and longitudes 14 to 20 give (8,
            // 17).
            point = new RVLatLng(zoneParser.latMin + zoneParser.latOffset, zoneParser.lngMin + zoneParser.lngOffset);
        }
        return point;
    }

    @Nullable
    public static Area getPreferredArea(String TAG, Context mContext) {
        Area area = SessionUtil.getPreferredArea(mContext);
        // An area without its stores data map counts as no preference, so callers get either null
        // or an area whose map is non-null.
        if (area == null || area.getMstoresDataMap() == null) {
            return null;
        }
        return area;
    }
}
