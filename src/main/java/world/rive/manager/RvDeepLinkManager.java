/*
 * Routes app deep links to map, list, tag or post screens, and can park a link in private shared
 * preferences to replay later. handleUri dispatches on the path segment at ACTION_INDEX: map, list
 * and tag go through handleSearch, post goes to handlePost, and each handler returns whether it
 * navigated. saveDeepLink stores the link as a string. restore reads it back, handles it, and
 * deletes it only when handling succeeded, so a link that fails stays stored for the next restore.
 */
package world.rive.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

import world.rive.geometrics.models.RVLatLng;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.mstores.MstoresDataMap;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.utils.Logger;
import world.rive.utils.RvDeepLinkConstants;
import world.rive.utils.UIUtil;

public class RvDeepLinkManager {
    private static final String TAG = RvDeepLinkManager.class.getSimpleName();

    private static final String DEEP_LINK_SHARED_PREFERENCES = "world.rive.prefs.deeplink";
    private final Context mContext;

    public RvDeepLinkManager(Context context) {
        mContext = context;
    }

    public boolean handleUri(Activity activity, Uri deepLink) {
        Logger.v(TAG, "handleUri() called with: activity = [" + activity + "], deepLink = [" + deepLink + "]");
        boolean res = false;
        List<String> pathSegments = deepLink.getPathSegments();
        // A link with no path segments is logged and returns false without navigating.
        if (pathSegments != null && pathSegments.size() > 0) {
            switch (pathSegments.get(RvDeepLinkConstants.ACTION_INDEX)) {
                case "map":
                case "list":
                case "tag":
                    res = handleSearch(activity, pathSegments);
                    break;
                case "post"://receive a direct post id
                    res = handlePost(activity, pathSegments);
                    break;
                default:
                    Logger.w(TAG, "handleUri: unknown action " + pathSegments.get(RvDeepLinkConstants.ACTION_INDEX));
                    break;
            }
        } else {
            Logger.w(TAG, "handleUri: pathSegments is empty");
        }
        return res;
    }

    public boolean restore(Activity activity) {
        Logger.v(TAG, "restore() called with: activity = [" + activity + "]");
        boolean res = false;
        Uri deepLink = getDeepLink();
        if (deepLink != null) {
            res = handleUri(activity, deepLink);
            // Only a handled link is removed, so an unknown action or a bad map path stays saved
            // and is tried again by the next restore.
            if (res) {
                removeDeepLink();
            }
        }
        return res;
    }

    private void removeDeepLink() {
        Logger.v(TAG, "removeDeepLink()");
        SharedPreferences sharedPreferences = getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Uses the same deep_link_key as saveDeepLink and getDeepLink; apply writes
        // asynchronously, unlike the commit in saveDeepLink.
        editor.remove("deep_link_key");
        editor.apply();
    }

    private boolean handleSearch(Activity activity, List<String> pathSegments) {
        Logger.v(TAG, "handleMapSearch() called with: activity = [" + activity + "], pathSegments = [" + pathSegments + "]");
        boolean res = false;
        String mode = null;
        // handleUri only calls this with a non-empty list whose action is map, list or tag, so the
        // default branch is not reached from there.
        if (pathSegments != null) {
            mode = pathSegments.get(RvDeepLinkConstants.ACTION_INDEX);
            switch (mode) {
                case "map":
                case "list":
                    res = handleMap(activity, pathSegments, mode);
                    break;
                case "tag":
                    res = handleTag(activity, pathSegments);
                    break;
                default:
                    Logger.w(TAG, "parseIntent: invalid display mode '" + mode + "'");
                    break;
            }

        } else {
            Logger.w(TAG, "parseIntent: invalid format " + pathSegments);
        }
        return res;
    }

    private boolean handleTag(Activity activity, List<String> pathSegments) {
        String mode = pathSegments.get(RvDeepLinkConstants.ACTION_INDEX);
        // A path with only one segment has no tags and opens the map without a tag filter.
        String tags = pathSegments.size() > RvDeepLinkConstants.TAG_ONLY_INDEX ? pathSegments.get(RvDeepLinkConstants.TAG_ONLY_INDEX) : null;


        SearchRequestParam parameters = new SearchRequestParam();
        // An empty tag segment leaves tags unset; otherwise "a,b" becomes the two tags a and b,
        // with no trimming.
        if (tags != null && !tags.isEmpty()) {
            parameters.setTags(Arrays.asList(tags.split(",")));
        }

        // Tag links always report success, since nothing here can fail to parse.
        UIUtil.goToMap(activity, mode, parameters);
        return true;
    }

    private boolean handleMap(Activity activity, List<String> pathSegments, String mode) {
        boolean res;
        try {
            // The expected path is /mode/lat/lng/zoom[/tags], with tags split on commas. A short
            // path is treated like a parse failure.
            float lat = Float.parseFloat(pathSegments.get(RvDeepLinkConstants.LAT_INDEX));
            float lng = Float.parseFloat(pathSegments.get(RvDeepLinkConstants.LNG_INDEX));
            int zoomLevel = Integer.parseInt(pathSegments.get(RvDeepLinkConstants.ZOOM_INDEX));
            Logger.d(TAG, "parseIntent: mode " + mode +
                    " lat " + lat + " lng " + lng + " zoom " + zoomLevel);
            SearchRequestParam parameters = new SearchRequestParam();

            // Tags are read only when the list is longer than TAGS_INDEX, so a path that stops at
            // the zoom segment searches without tags.
            if (pathSegments.size() > RvDeepLinkConstants.TAGS_INDEX) {
                // request has additional tags parameter
                String tags = pathSegments.get(RvDeepLinkConstants.TAGS_INDEX);
                Logger.d(TAG, "parseIntent: parsing tags " + tags);
                parameters.setTags(Arrays.asList(tags.split(",")));
            }
            RVLatLng latLng = new RVLatLng(lat, lng);
            MstoresDataMap data = new MstoresDataMap(parameters, latLng, zoomLevel);

            UIUtil.goToMap(activity, mode, new Area("", data));
            res = true;
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            Logger.e(TAG, "parseIntent: Unable to parse coordinates", e);
            res = false;
        }
        return res;
    }

    private boolean handlePost(Activity activity, List<String> pathSegments) {
        Logger.d(TAG, "handlePost: ");
        boolean res = false;
        Logger.v(TAG, "handlePost() called with: activity = [" + activity + "], pathSegments = [" + pathSegments + "]");
        // Needs at least POST_SIZE segments and a non-empty id at POST_ID_INDEX; otherwise it
        // returns false without tracking or navigating.
        if (pathSegments.size() >= RvDeepLinkConstants.POST_SIZE) {
            String postId = pathSegments.get(RvDeepLinkConstants.POST_ID_INDEX);
            if (postId != null && !postId.isEmpty()) {
                res = true;
                RvTrackingManagerSingleton tracker = RvTrackingManagerSingleton.getInstance(mContext);
                // Tracking is skipped when no tracker instance is returned, but navigation still
                // happens.
                if(tracker != null) {
                    tracker.trackScreen("POSTDETAIL_FROMDEEPLINK");
                }
                UIUtil.goToPost(TAG, activity, postId);
            }
        }
        return res;
    }

    public boolean saveDeepLink(Uri deepLink) {
        Logger.v(TAG, "saveDeepLink() called with: uri = [" + deepLink + "]");
        boolean res;
        if (deepLink == null) {
            res = false;
            Logger.d(TAG, "saveDeepLink() uri is null > returned: " + res);
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences();
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("deep_link_key", deepLink.toString());
            // commit writes synchronously and returns whether the write succeeded, which becomes
            // the result; a null link returns false and leaves any earlier saved link in place.
            res = edit.commit();
            Logger.d(TAG, "saveDeepLink() returned: " + res);
        }
        return res;
    }

    @Nullable
    private Uri getDeepLink() {
        Logger.v(TAG, "getDeepLink() ");
        Uri uri = null;
        // An absent key reads as empty and yields null, which restore treats as nothing to replay.
        String uriStr = getSharedPreferences().getString("deep_link_key", "");
        if (!uriStr.isEmpty()) {
            uri = Uri.parse(uriStr);
        }
        Logger.d(TAG, "getDeepLink() returned: " + uri);
        return uri;
    }

    private SharedPreferences getSharedPreferences() {
        // MODE_PRIVATE keeps the file readable only by this app; every read and write here goes
        // through this one preferences name.
        return mContext.getSharedPreferences(DEEP_LINK_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }
}
