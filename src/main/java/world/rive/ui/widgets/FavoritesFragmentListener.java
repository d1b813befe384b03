/*
 * Callback asking the host to show a given area on a map.
 */
package world.rive.ui.widgets;

import world.rive.network.model.base.Area;

public interface FavoritesFragmentListener {
    void onGoToMapViewRequested(Area area);
}
