package world.rive.geometrics.test;

import world.rive.geometrics.models.RVTile;

/**
 * To draw tiles on the map we need this callback which can be implemented during tests.
 */
public interface ITileCallback {
    /**
     * Called once per tile to draw; the tile's edges are in zoom-30 grid units.
     */
    void drawTile(RVTile tile);
}
