/*
 * A word or tag search that filters a local string adapter by the last word typed. The adapter
 * starts empty and is attached at construction. Hot tags from the presenter replace it through
 * fillAdapter, with this view as click listener, and a clicked string goes to the listener as
 * onSomethingSelected. When hot-tag fetching starts and the presenter holds search tags, they are
 * written back into the text, which filters the list again. Profile callbacks do nothing here.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.adapters.StringArrayAdapter;
import world.rive.network.model.base.Profile;
import world.rive.presenters.SearchPresenter;
import world.rive.utils.Logger;

/**
 * Search for a single word.
 */
public class SomethingSearchEditText extends SearchEditTextAbstract implements
        SearchPresenter.SearchViewInterface,
        StringArrayAdapter.StringArrayAdapterListener {

    private static final String TAG = SomethingSearchEditText.class.getSimpleName();

    /**
     * Initially empty and without a click listener; it is attached in the constructor so the list
     * has an adapter before any hot tags arrive.
     */
    private StringArrayAdapter mSomethingAdapter =
            new StringArrayAdapter(new ArrayList<>(), null);
    private SearchPresenter mSearchPresenter;

    public SomethingSearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setListAdapter(mSomethingAdapter);
        setLeftDrawable(R.drawable.ic_hashtag);
        setEditTextHint(R.string.hint_search_something);
        mSearchPresenter = new SearchPresenter(getContext(), this);
    }

    @Override
    protected void buildAndConnectGoogleApiClient() {
        // Nothing needed.
    }

    @Override
    protected void beforeSearchTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void onSearchTextChanged(CharSequence charSequence, int start, int before,
            int count) {
        if (mSomethingAdapter != null) {
            Logger.v(TAG, "Something onTextChanged:");
            Filter filter = mSomethingAdapter.getFilter();

            String text = charSequence.toString();
            // Progress is shown for every edit and hidden when filtering ends.
            showLoadingProgress(true);
            // Android's Filter delivers completion on the main thread, so the progress bar can be
            // hidden directly here.
            Filter.FilterListener hideProgress = new Filter.FilterListener() {
                @Override
                public void onFilterComplete(int resultCount) {
                    showLoadingProgress(false);
                }
            };
            // An empty string also matches the second test, since lastIndexOf gives -1 and length
            // - 1 is -1. "foo " ends in a space, so the constraint is empty; "foo ba" splits into
            // "foo" and "ba", and "ba" is used.
            if (text.isEmpty() || text.lastIndexOf(" ") == text.length() - 1) {
                // An empty constraint is passed; what it shows is decided by the adapter's filter.
                filter.filter("", hideProgress);
            } else {
                // A leading space produces an empty first token, which is skipped because only the
                // last one is used. A trailing tab does not match the space test, but split drops
                // the trailing empty token, so "a\t" filters by "a".
                String[] tokens = text.split("\\s+");
                // If you have multiple input, get only the last one
                filter.filter(tokens[tokens.length - 1], hideProgress);
            }
        } else {
            Logger.w(TAG, "onTextChanged adapter is null");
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
        // resetSearch detached the list's adapter: the tags are listed again as the text changes.
        setListAdapter(mSomethingAdapter);
    }

    @Override
    public void onStringClick(String string) {
        Logger.d(TAG, "onStringClick: ");
        showLoadingProgress(false);
        // A listener must have been set before a click arrives; if the weakly held listener has
        // been collected, the click is dropped.
        ISearchEditText listener = mListener.get();
        if (listener != null) {
            listener.onSomethingSelected(string);
        }
    }

    @Override
    public void goToSearchResults() {

    }

    @Override
    public void onHotTagsFetchingStart() {
        Logger.d(TAG, "onHotTagsFetchingStart: ");
        // The text is restored only when the presenter holds search parameters; otherwise the
        // current text is left as it is.
        if (!mSearchPresenter.isSearchParamEmpty()) {
            Logger.d(TAG, "onCreate: search tagList is not empty");
            restoreSearch();
        }
    }

    public void restoreSearch() {
        List<String> tagList = mSearchPresenter.getSearchTagList();
        if (!tagList.isEmpty()) {
            // ["a","b"] becomes "a b". Setting the text runs the watcher, so the list is filtered
            // by "b". An empty tag list leaves the text unchanged.
            setSearchedText(TextUtils.join(" ", tagList));
        }
    }

    private void fillAdapter(List<String> tagList) {
        Logger.d(TAG, "fillAdapter: ");
        // The new adapter is not filtered here; the current text is applied only on the next edit.
        mSomethingAdapter = new StringArrayAdapter(tagList,this);
        setListAdapter(mSomethingAdapter);
    }

    @Override
    public void onHotTagsFetched(List<String> hotTagList) {
        Logger.d(TAG, "onHotTagsFetched: ");
        showLoadingProgress(false);
        fillAdapter(hotTagList);
    }

    @Override
    public void onHotTagsFailed(RVError.SimpleError simpleError) {
        // A failure only hides the progress bar; the previous adapter and its tags stay.
        showLoadingProgress(false);
    }

    /**
     * This view searches words, so the profile callbacks do nothing.
     */
    @Override
    public void onProfilesFindSuccess(List<Profile> profileList) {

    }

    @Override
    public void onProfilesFindFailed(RVError.SimpleError simpleError) {

    }

    @Override
    public void gotoProfile(String memberId) {

    }
}
