package world.rive.geometrics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import world.rive.geometrics.models.RVMosaic;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.utils.MapUtil;

/**
 * The block of tiles /tiles is asked for: the visible zone's corners on the 2^30 plane, the
 * coarsest zoom from which the box covers at least 10 tiles, its north-west tile and tile counts.
 */
@RunWith(RobolectricTestRunner.class)
public class TileMosaicTest {

    @Test
    public void visibleZoneGivesOriginTileAndBlockSize() {
        // A street-level view of Paris: one zoom-13 tile spans the box, zoom 14 gives 2 x 3 = 6
        // tiles, zoom 15 the first block of at least 10 (3 x 5).
        RVMosaic mosaic = MapUtil.convertToRVMosaic(new ZoneRequestParam(48.87f, 2.36f, 48.85f, 2.33f));
        assertEquals("40d4:1d3f:f", mosaic.getmOriginTile().tileID());
        assertEquals(3, mosaic.getmXMosaic());
        assertEquals(5, mosaic.getmYMosaic());

        // A zone smaller than one zoom-20 tile never reaches 10 tiles: the zoom-20 block is kept.
        mosaic = MapUtil.convertToRVMosaic(new ZoneRequestParam(48.8567f, 2.3523f, 48.8566f, 2.3522f));
        assertEquals("81ac3:3a83d:14", mosaic.getmOriginTile().tileID());
        assertEquals(1, mosaic.getmXMosaic());
        assertEquals(1, mosaic.getmYMosaic());
    }
}
