/*
 * Drives a search screen: it builds search tags and a map zone from free-text input, and fetches
 * hot tags and member-name completions for the view. It reads and writes the shared search state
 * through an InternalContextClient. Hot tags are only requested after that client reports its
 * service connected, since they need the stored zone. onSearchRequest edits the internal context
 * in place and saves it only when at least one input changed it. Network results come back through
 * the listener callbacks and are forwarded to a weakly held view.
 */
package world.rive.presenters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import world.rive.RVError;
import world.rive.network.manager.HotTagsRequestManager;
import world.rive.network.manager.ProfilesFindRequestManager;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.HotTag;
import world.rive.network.model.base.Profile;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.model.profile.ProfilesFindResponse;
import world.rive.ui.BaseActivity;
import world.rive.utils.Logger;
import world.rive.utils.MapUtil;
import world.rive.utils.UIConstants;

public class SearchPresenter implements HotTagsRequestManager.HotTagsListListener, InternalContextClient.InternalContextClientListener, ProfilesFindRequestManager.ProfilesFindListener {

    private static final String TAG = SearchPresenter.class.getSimpleName();
    /**
     * Source and sink of the search state; getInternalContext may return null, and the public
     * methods here check for that before using it.
     */
    private final InternalContextClient mInternalContextClient;
    private final ProfilesFindRequestManager mProfilesFindRequestManager;
    /**
     * Weak so the screen can be collected while requests are in flight; every callback checks for
     * null before use.
     */
    private WeakReference<SearchViewInterface> mView;
    /**
     * Kept for the Geocoder and for the HotTagsRequestManager created on service connection.
     */
    private Context mContext;

    public SearchPresenter(@NonNull Context context, SearchViewInterface searchView) {
        mInternalContextClient = new InternalContextClient(context, this);
        mView = new WeakReference<>(searchView);
        mProfilesFindRequestManager = new ProfilesFindRequestManager(context, this);
        mContext = context;
    }

    /**
     * Converts the HotTag objects to their tag strings in the same order, preallocating the list
     * to the known size.
     */
    @Override
    public void onHotTagsListFetched(List<HotTag> hotTagList) {
        SearchViewInterface searchView = mView.get();
        if (searchView != null) {
            final int size = hotTagList.size();
            Logger.d(TAG, "hot tags list size " + size);
            List<String> hotTagsStringList = new ArrayList<>(size);
            for (int i = 0; i <size; i++) {
                hotTagsStringList.add(hotTagList.get(i).getTag());
            }
            searchView.onHotTagsFetched(hotTagsStringList);
        }
    }

    @Override
    public void onHotTagsListFailed(RVError.SimpleError simpleError) {
        Logger.w(TAG, " Unable to get hot tags " + simpleError);
        SearchViewInterface searchView = mView.get();
        if (searchView != null) {
            searchView.onHotTagsFailed(simpleError);
        }
    }

    /**
     * Both inputs are optional, but the search is saved and the results screen opened only if at
     * least one of them produced a change to the internal context.
     */
    public void onSearchRequest(String something, String somewhere) {
        Logger.v(TAG, "onSearchRequest() called with: something = [" + something + "], somewhere = [" + somewhere + "]");
        RvInternalContext internalContext = mInternalContextClient.getInternalContext();
        if (internalContext != null) {
            boolean isSearchValid = false;
            // The compound |= evaluates its right side every time, so handleSomewhereRequest still
            // runs when the tags were already set and both edits land in the same context.
            isSearchValid |= handleSomethingRequest(something, internalContext);
            isSearchValid |= handleSomewhereRequest(somewhere, internalContext);

            if (isSearchValid) {
                // Persists the edited context before navigating, so the results screen reads the
                // new tags and zone.
                mInternalContextClient.saveInternalContext(internalContext, true);
                SearchViewInterface searchView = mView.get();
                if (searchView != null) {
                    searchView.goToSearchResults();
                } else {
                    Logger.e(TAG, "onSearchRequest: View is unavailable");
                }
            } else {
                Logger.i(TAG, "onSearchRequest: Ignore search request");
            }

            // The query is tracked whether or not the search was valid, using the tags now in the
            // context together with the raw location text.
            BaseActivity.mRVTracker.track("Search", "Search_Query", "# "+internalContext.getContextRequestParam().getSearch().getTags()+" | @ "+somewhere);
        }
    }

    /**
     * Skips the tag and zone logic entirely and opens the member's profile directly.
     */
    public void onSearchSomeone(String memberId) {
        BaseActivity.mRVTracker.track("Search", "Search_Query", "user");
        SearchViewInterface searchView = mView.get();
        if (searchView != null) {
            searchView.gotoProfile(memberId);
        }
    }

    /**
     * Replaces any existing search with a new SearchRequestParam whose tags come from splitting on
     * runs of whitespace. For example, "red  bikes" gives the tags red and bikes. A leading space,
     * as in " red", gives an empty first tag followed by red, since String.split keeps a leading
     * empty element.
     */
    private boolean handleSomethingRequest(String something, RvInternalContext internalContext) {
        Logger.v(TAG, "handleSomethingRequest() called with: something = [" + something + "], internalContext = [" + internalContext + "]");
        boolean res = false;
        if (isRequestValid(something)) {
            Logger.d(TAG, "handleSomethingRequest: handle something");
            ContextRequestParam contextRequestParam = internalContext.getContextRequestParam();
            SearchRequestParam search = new SearchRequestParam();
            String[] tagArray = something.split("\\s+");
            ArrayList<String> tags = new ArrayList<>(tagArray.length);
            Collections.addAll(tags, tagArray);
            search.setTags(tags);
            contextRequestParam.setSearch(search);
            res = true;
        } else {
            Logger.d(TAG, "handleSomethingRequest: 'something' is invalid");
        }
        return res;
    }

    /**
     * Geocodes the text and moves the context zone to the first matching address. It returns true
     * only when the geocoder finds a match, a current zone exists, and MapUtil derives a non-null
     * zone that differs from the current one.
     */
    private boolean handleSomewhereRequest(String somewhere, RvInternalContext internalContext) {
        Logger.v(TAG, "handleSomewhereRequest() called with: somewhere = [" + somewhere + "], internalContext = [" + internalContext + "]");
        boolean res = false;
        if (isRequestValid(somewhere)) {
            Logger.d(TAG, "handleSomewhereRequest: handle somewhere");
            Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());

            try {
                // The Geocoder call blocks the calling thread until the lookup returns, and asks
                // for at most one result.
                List<Address> fromLocationName = geocoder.getFromLocationName(somewhere, 1);
                if (fromLocationName == null || fromLocationName.isEmpty()) {
                    Logger.d(TAG, "handleSomewhereRequest: geocoder.getFromLocationName failed ");
                } else {
                    Address address = fromLocationName.get(0);
                    ZoneRequestParam zone = internalContext.getZone();
                    if (zone != null) {
                        ZoneRequestParam newZone = MapUtil.pointToZone(zone, (float) address.getLatitude(), (float) address.getLongitude());
                        // A derived zone equal to the current one does not count as a change, so
                        // searching the place already shown does not by itself make the search
                        // valid.
                        if (newZone != null && !zone.equals(newZone)) {
                            internalContext.setZone(newZone);
                            res = true;
                        } else {
                            Logger.d(TAG, "handleSomewhereRequest: invalid new zone");
                        }
                    } else {
                        Logger.d(TAG, "handleSomewhereRequest: internal zone is null");
                    }
                }
            } catch (IOException e) {
                // A geocoding I/O failure is logged and leaves res false, so the location part
                // simply does not contribute to the search.
                Logger.e(TAG, "handleSomewhereRequest: ", e);
            }
        } else {
            Logger.d(TAG, "handleSomewhereRequest: 'somewhere' is invalid");
        }
        return res;
    }

    /**
     * Whitespace-only input passes this check; only null and the empty string are rejected.
     */
    private boolean isRequestValid(String request) {
        return request != null && !request.isEmpty();
    }

    /**
     * Delegates to the context client; nothing here checks whether the service is connected yet.
     */
    public boolean isSearchParamEmpty() {
        return mInternalContextClient.isInternalContextSearchTagsEmpty();
    }

    @NonNull
    public List<String> getSearchTagList() {
        return mInternalContextClient.getSearchRequestTag();
    }

    /**
     * Delegates to getSearchRequestTag, the same call getSearchTagList makes.
     */
    @NonNull
    public List<String> getSearchOrTagList() {
        return mInternalContextClient.getSearchRequestTag();
    }

    @NonNull
    public String getSearchAuthorId() {
        return mInternalContextClient.getSearchRequestAuthor();
    }

    /**
     * Creates a fresh HotTagsRequestManager per connection and asks for the default count of tags
     * around the stored zone. The view is told fetching has started only after the request has
     * been issued.
     */
    @Override
    public void onInternalContextServiceConnected() {
        RvInternalContext internalContext = mInternalContextClient.getInternalContext();
        if (internalContext != null && internalContext.getZone() != null) {
            HotTagsRequestManager htrm = new HotTagsRequestManager(mContext, this);
            htrm.requestList(internalContext.getZone(), UIConstants.DEFAULT_HOT_TAGS_COUNT);
            SearchViewInterface searchViewInterface = mView.get();
            if (searchViewInterface != null) {
                searchViewInterface.onHotTagsFetchingStart();
            }
        } else {
            Logger.e(TAG, "internalContext or current zone not found");
        }
    }

    @Override
    public void onInternalContextServiceDisconnected() {
        // do nothing
    }

    /**
     * Releases the context client; the presenter has no other teardown.
     */
    public void destroy() {
        mInternalContextClient.destroy();
    }

    public void clearSearchRequestParam() {
        mInternalContextClient.clearSearchRequestParam(false);
    }

    /**
     * A null response becomes a REASON_NULL_RESPONSE error and a not-ok response becomes
     * UNKNOWN_ERROR carrying the response text. Only an ok response passes its profile list on.
     */
    @Override
    public void onProfilesFindSuccess(ProfilesFindResponse response) {
        Logger.v(TAG, "onProfilesFindSuccess() called with: response = [" + response + "]");
        SearchViewInterface searchView = mView.get();
        if (searchView != null) {
            if (response != null) {
                if (response.isOk()) {
                    searchView.onProfilesFindSuccess(response.getProfile_find().getProfiles());
                } else {
                    searchView.onProfilesFindFailed(new RVError.SimpleError(RVError.UNKNOWN_ERROR, response.toString()));
                }
            } else {
                searchView.onProfilesFindFailed(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, ""));
            }
        }
    }

    @Override
    public void onProfilesFindFailure(RVError.SimpleError error) {
        Logger.v(TAG, "onProfilesFindFailure() called with: error = [" + error + "]");
        SearchViewInterface searchView = mView.get();
        if (searchView != null) {
            searchView.onProfilesFindFailed(error);
        }
    }

    /**
     * Sends the raw query as typed; results arrive through onProfilesFindSuccess or
     * onProfilesFindFailure.
     */
    public void requestUserCompletion(String query) {
        mProfilesFindRequestManager.profilesFind(query);
    }


    /**
     * Navigation, hot-tag and completion events the presenter sends to the search screen.
     */
    public interface SearchViewInterface {

        /**
         * Fetching of hot tags started
         */
        void onHotTagsFetchingStart();

        /**
         * Hot tags fetched
         * @param hotTags - list of hot tags
         */
        void onHotTagsFetched(List<String> hotTags);

        /**
         * Unable to fetch hot tags
         * @param error - error returned from server
         */
        void onHotTagsFailed(RVError.SimpleError error);


        void goToSearchResults();

        void gotoProfile(String memberId);

        void onProfilesFindFailed(RVError.SimpleError error);

        void onProfilesFindSuccess(List<Profile> profiles);
    }
}
