/*
 * Pages through a member's followers or followings for a view, five profiles per request.
 * getFollows records the member and list type, builds the matching request manager with this
 * presenter as its listener, and asks for the page at mCurrentCursor. The success callbacks store
 * the cursor that comes with each page and pass the profiles to the view. fetchNext asks for more
 * only when that cursor is non-empty and differs from the one last requested, and it reuses the
 * member and type, so getFollows must run first. The view is held weakly, and every use of it is
 * skipped once it has been collected.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.List;

import world.rive.RVError;
import world.rive.network.manager.ProfilesFollowersRequestManager;
import world.rive.network.manager.ProfilesFollowingRequestManager;
import world.rive.network.model.followers_followings.FollowProfile;
import world.rive.network.model.followers_followings.ProfilesFollowersResponse;
import world.rive.network.model.followers_followings.ProfilesFollowingResponse;
import world.rive.utils.Logger;

public class FollowsPresenter implements ProfilesFollowersRequestManager.ProfilesFollowersListener,
        ProfilesFollowingRequestManager.ProfilesFollowingsListener {

    private static final String TAG = FollowsPresenter.class.getSimpleName();
    /**
     * Held weakly so the presenter does not keep the view alive; each use calls get() and does
     * nothing on null.
     */
    private WeakReference<FollowsListener> mView;
    private ProfilesFollowersRequestManager mProfilesFollowersRequestManager;
    private ProfilesFollowingRequestManager mProfilesFollowingRequestManager;

    private Context mContext;
    /**
     * Page size sent with every followers or followings request.
     */
    private int limit = 5;

    private String mMemberId;
    private String mFollowsType;

    /**
     * mCurrentCursor comes from the latest successful response and is sent with each request;
     * mPreviousCursor is the last cursor fetchNext accepted. Both start empty, so the first
     * getFollows sends an empty cursor and fetchNext refuses until a response supplies one.
     */
    private String mCurrentCursor = "", mPreviousCursor = "";

    @Override
    public void onProfilesFollowersSuccess(ProfilesFollowersResponse parsedResponse) {
        // Overwriting the cursor here is what lets the next fetchNext see a new value; a null or
        // empty cursor in the response stops further paging.
        mCurrentCursor = parsedResponse.getFollowers().getCursor();
        Logger.d(TAG, "onProfilesFollowersSuccess: mCurrentCursor" + mCurrentCursor);
        FollowsListener view = mView.get();
        if (view != null) {
            view.onGotFollowsSuccess(parsedResponse.getFollowers().getList());
        }
    }

    @Override
    public void onProfilesFollowersFailure(RVError.SimpleError simpleError) {
        // A failure leaves mCurrentCursor unchanged, so clearing mPreviousCursor lets fetchNext
        // retry it: cursor X accepted, request fails, previous is now empty, and X counts as new
        // again.
        mPreviousCursor = "";
        FollowsListener view = mView.get();
        if (view != null) {
            view.onGotFollowsFailure(simpleError);
        }
    }

    @Override
    public void onProfilesFollowingsSuccess(ProfilesFollowingResponse parsedResponse) {
        mCurrentCursor = parsedResponse.getFollowing().getCursor();
        Logger.d(TAG, "onProfilesFollowingsSuccess: mCurrentCursor" + mCurrentCursor);
        FollowsListener view = mView.get();
        if (view != null) {
            view.onGotFollowsSuccess(parsedResponse.getFollowing().getList());
        }
    }

    @Override
    public void onProfilesFollowingsFailure(RVError.SimpleError simpleError) {
        // Same retry rule as the followers failure path.
        mPreviousCursor = "";
        FollowsListener view = mView.get();
        if (view != null) {
            view.onGotFollowsFailure(simpleError);
        }
    }

    /**
     * Fetch the next page of follows, starting at the cursor of the previous response.
     *
     * @return true if a new page is being fetched
     */
    public boolean fetchNext() {
        boolean fetched;
        // isNewCursor also stores the cursor as previous, so a second fetchNext before the
        // response arrives returns false and sends no duplicate request.
        if (isNewCursor()) {
            FollowsListener view = mView.get();
            if (view != null)
                view.notifyNextLoading();
            Logger.v(TAG, "fetchNextData: fetching new follows");
            // Builds a new request manager on each call, using the member and type from the last
            // getFollows.
            getFollows(mMemberId, mFollowsType);
            fetched = true;
        } else {
            Logger.v(TAG, "fetchNextData: aborting");
            fetched = false;
        }
        return fetched;
    }

    /**
     * Check if the current cursor exists and is not the same as the previous one,
     * and remember it as the previous one if so.
     *
     * @return true if the cursor is new and not fetched before
     */
    private boolean isNewCursor() {
        // Example: current X, previous empty gives true and previous becomes X; called again
        // before any response, X equals X gives false.
        boolean newCursor = mCurrentCursor != null && !mCurrentCursor.isEmpty()
                && !mCurrentCursor.equals(mPreviousCursor);
        if (newCursor) {
            mPreviousCursor = mCurrentCursor;
        }
        return newCursor;
    }

    public FollowsPresenter(Context context, FollowsListener view) {
        mView = new WeakReference<>(view);
        mContext = context;
    }

    public void getFollows(@NonNull String memberId, @NonNull String followsType) {
        mMemberId = memberId;
        mFollowsType = followsType;
        // Only the exact string "Followers" selects followers; any other value requests
        // followings.
        if (mFollowsType.equals("Followers")) {
            mProfilesFollowersRequestManager = new ProfilesFollowersRequestManager(mContext, this);
            getFollowers(mMemberId);
        } else {
            mProfilesFollowingRequestManager = new ProfilesFollowingRequestManager(mContext, this);
            getFollowing(mMemberId);
        }
    }

    private void getFollowers(@NonNull String memberId) {
        Logger.d(TAG, "getFollowers: " + memberId);
        // getFollows, the only caller, assigns this manager just before the call.
        if (mProfilesFollowersRequestManager != null) {
            mProfilesFollowersRequestManager.getFollowers(memberId, limit, mCurrentCursor);
        }
    }

    private void getFollowing(@NonNull String memberId) {
        Logger.d(TAG, "getFollowing: " + memberId);
        if (mProfilesFollowingRequestManager != null) {
            mProfilesFollowingRequestManager.getFollowing(memberId, limit, mCurrentCursor);
        }
    }

    /**
     * Clear the current cursor and reset the view.
     */
    public void reset() {
        // mPreviousCursor is cleared too. The cleared cursor makes the next getFollows() request
        // the first page, and fetchNext() stays false until a new cursor arrives.
        mCurrentCursor = "";
        mPreviousCursor = "";
        FollowsListener view = mView.get();
        if (view != null) {
            // Lets the view clear what it shows, matching the cleared cursors.
            view.reset();
        }
    }

    /**
     * Implemented by the view; each success call carries one page of profiles, and
     * notifyNextLoading fires just before a fetchNext request is sent.
     */
    public interface FollowsListener {
        void onGotFollowsSuccess(List<FollowProfile> parsedResponse);

        void onGotFollowsFailure(RVError.SimpleError simpleError);

        void notifyNextLoading();

        void reset();
    }
}
