/*
 * Constants only: action names, an extra key, the item separator, item counts and the position of
 * each item.
 */
package world.rive.utils;

public class RvDeepLinkConstants {

    public static final String ACTION_MAP = "map";
    public static final String ACTION_LIST = "list";
    public static final String ACTION_TAG = "tag";
    public static final String ACTION_POST = "post";

    public static final String DEEP_LINK_KEY = "deep_link_key";

    public static final String ITEM_SEPARATOR = ",";

    public static final int MODE_LAT_LNG_ZOOM_SIZE = 4;

    public static final int POST_SIZE = 2;

    public static final int ACTION_INDEX = 0;
    public static final int LAT_INDEX = 1;
    public static final int LNG_INDEX = 2;
    public static final int ZOOM_INDEX = 3;

    /**
     * Shares slot 1 with LAT_INDEX and TAG_ONLY_INDEX.
     */
    public static final int POST_ID_INDEX = 1;

    public static final int TAG_ONLY_INDEX = 1;
    /**
     * Slot 4 comes right after the four lat/lng/zoom items at indexes 0 to 3.
     */
    public static final int TAGS_INDEX = 4;
}
