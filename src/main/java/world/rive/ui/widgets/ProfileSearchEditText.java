/*
 * A search field that suggests profiles while the user types. Each edit that leaves at least one
 * character shows the progress bar and passes the text, with the value 2, to the autocomplete
 * thread built by the base class. Results come back through onProfilesFindSuccess, which swaps in
 * a new adapter that reports clicks to this view. A click hides the progress bar and is passed to
 * the listener the base class holds weakly. The Google client hook, the hot-tag callbacks and
 * gotoProfile do nothing here.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.adapters.ProfileAdapter;
import world.rive.network.model.base.Profile;
import world.rive.presenters.SearchPresenter;
import world.rive.utils.Logger;

/**
 * Search for a profile by text.
 */
public class ProfileSearchEditText extends SearchEditTextAbstract implements
        ProfileAdapter.ProfileAdapterOnClickListener, SearchPresenter.SearchViewInterface {

    private static final String TAG = ProfileSearchEditText.class.getSimpleName();
    /**
     * Minimum text length before suggestions are requested; at 1, any non-empty text triggers a
     * request.
     */
    private static final int COMPLETION_THRESHOLD_SOMEONE = 1;

    /**
     * Starts empty with no click listener and is not attached to the result list, so until
     * fillAdapter replaces it, only getItemCount and getItemAtPosition read it.
     */
    private ProfileAdapter mSomeoneAdapter =
            new ProfileAdapter(getContext(), new ArrayList<>(), null);
    /**
     * Field initializers run after the superclass constructor returns, so getContext() is already
     * available here.
     */
    private SearchPresenter mSearchPresenter = new SearchPresenter(getContext(), this);

    public ProfileSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLeftDrawable(R.drawable.ic_buddy_white);
        setEditTextHint(R.string.hint_search_someone);
    }

    @Override
    protected void buildAndConnectGoogleApiClient() {
        // Nothing needed.
    }

    @Override
    protected void beforeSearchTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void gotoProfile(String memberId) {
        // Nothing needed.
    }

    @Override
    protected void onSearchTextChanged(CharSequence charSequence, int start, int before,
            int count) {
        String text = charSequence.toString();
        // Typing "a" gives length 1, which meets the threshold and requests suggestions; deleting
        // back to "" clears the current adapter instead.
        if (text.isEmpty() || text.length() < COMPLETION_THRESHOLD_SOMEONE) {
            Logger.v(TAG, "Someone onTextChanged: text is empty or threshold not reached");
            if (mSomeoneAdapter != null) {
                mSomeoneAdapter.clear();
            }
        } else {
            // The progress bar stays visible until a find result, a find failure or a profile
            // click hides it.
            showLoadingProgress(true);
            // Ask for profile suggestions matching the text
            mAutocompleteHandlerThread.requestAutocompleteValues(text, 2);
        }
    }

    @Override
    protected void afterSearchTextChanged(Editable s) {
        // The search action is only offered while the edit text has content.
        if (s == null || s.length() == 0) {
            mSearchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        } else {
            mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        }
    }

    @Override
    protected void reset() {
        // Nothing needed.
    }

    public int getItemCount() {
        return mSomeoneAdapter.getItemCount();
    }

    public Profile getItemAtPosition(int position) {
        return mSomeoneAdapter.getItem(position);
    }

    @Override
    public void onProfileClick(Profile profile) {
        Logger.d(TAG, "onProfileClick: ");
        showLoadingProgress(false);
        // A listener must have been set with setSearchListener before a click arrives; if the
        // weakly held listener has been collected, the click is dropped.
        ISearchEditText listener = mListener.get();
        if (listener != null) {
            listener.onProfileResultSelected(profile);
        }
    }

    @Override
    public void requestUserCompletion(String query) {
        Logger.d(TAG, "requestUserCompletion: ");
        // Passes the query to the presenter, which was created with this view as its callback
        // target.
        mSearchPresenter.requestUserCompletion(query);
    }

    @Override
    public void goToSearchResults() {

    }

    @Override
    public void onHotTagsFetchingStart() {

    }

    @Override
    public void onHotTagsFetched(List<String> hotTagList) {

    }

    @Override
    public void onHotTagsFailed(RVError.SimpleError simpleError) {

    }

    private void fillAdapter(List<Profile> profileList) {
        Logger.d(TAG, "fillAdapter: ");
        // A new adapter is built for each batch of results, with this view as its click listener.
        // Reassigning the field makes getItemCount and getItemAtPosition read the latest results.
        mSomeoneAdapter = new ProfileAdapter(this.getContext(), profileList,this);
        setListAdapter(mSomeoneAdapter);
    }

    @Override
    public void onProfilesFindSuccess(List<Profile> profileList) {
        Logger.d(TAG, "onProfilesFindSuccess: ");
        showLoadingProgress(false);
        fillAdapter(profileList);
    }

    @Override
    public void onProfilesFindFailed(RVError.SimpleError simpleError) {
        // A failure only hides the progress bar, so the previous suggestions stay in the list.
        showLoadingProgress(false);
    }
}
