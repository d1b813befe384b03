package world.rive.network.model.base;

import world.rive.network.model.mstores.MstoresDataMap;

/**
 * A saved map as the favourites list shows it: the map and its cover picture.
 */
public class RvInternalFavorite {

    private final String mCover;
    private final MstoresDataMap mMstoresDataMap;

    public RvInternalFavorite(String cover, MstoresDataMap mstoresDataMap) {
        mCover = cover;
        mMstoresDataMap = mstoresDataMap;
    }

    public String getCover() {
        return mCover;
    }

    public MstoresDataMap getMstoresDataMap() {
        return mMstoresDataMap;
    }
}
