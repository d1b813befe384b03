/*
 * Base widget for searching: it inflates its layout into itself, binds the views, and wires a text
 * watcher that forwards every edit to three abstract hooks. Subclasses decide what to search and
 * put results in the list through setListAdapter. Selections go back through ISearchEditText, held
 * in a weak reference. The host must call onStart and onStop: they connect and disconnect the
 * optional Google client and attach and detach the scroll listener that hides the keyboard.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.ref.WeakReference;
import java.util.List;

import world.rive.R;
import world.rive.adapters.PlaceResultAdapter;
import world.rive.network.model.base.Profile;
import world.rive.threads.AutocompleteHandlerThread;
import world.rive.utils.Logger;

/**
 * It is a basic search widget.
 * <p>
 * It includes the search edit text with a list to show results.
 * <p>
 * It doesn't do the search. It leaves it to be implemented by the clients. It only takes care of
 * the UX.
 * <p>
 * This widget only takes care of showing the search view and trigger some events like
 * {@link ISearchEditText#onSomethingSelected(String)} or
 * {@link ISearchEditText#onPlaceResultSelected(PlaceResultAdapter.PlaceResult)}.
 */
public abstract class SearchEditTextAbstract extends LinearLayout implements
        AutocompleteHandlerThread.AutocompleteHandlerInterface, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = SearchEditTextAbstract.class.getSimpleName();

    /**
     * Because inflate attaches the layout to this view, the value stored here is this view itself.
     */
    private final View mView;

    /**
     * Held weakly so the widget does not keep its host alive. It is null until setSearchListener
     * is called, and subclasses call get() on it when a result is clicked.
     */
    public WeakReference<ISearchEditText> mListener;

    /**
     * These fields are package-private so the generated binder in the same package can assign
     * them.
     */
    @Bind(R.id.search_edit_text)
    EditText mSearchEditText;
    @Bind(R.id.search_edit_text_list_rv)
    RecyclerView mResultsList;
    @Bind(R.id.search_edit_text_outline)
    LinearLayout mSearchEditTextOutline;
    @Bind(R.id.progress)
    ProgressBar mProgress;
    @Bind(R.id.powered_by_google_logo)
    LinearLayout mGoogleLogo;

    /**
     * Set, if at all, by a subclass in buildAndConnectGoogleApiClient; when it stays null, onStart
     * and onStop skip it.
     */
    GoogleApiClient mGoogleApiClient;
    AutocompleteHandlerThread mAutocompleteHandlerThread;
    private LinearLayoutManager mLayoutManager;

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Logger.v(TAG,
                    "onScrolled() called with: " + "recyclerView = [" + recyclerView + "], dx = ["
                            + dx + "], dy = [" + dy + "]");
            // A positive dy means the list content moved up as the user scrolled down through the
            // results, so the keyboard is hidden to show more of them; upward scrolls leave it
            // alone.
            if (dy > 0) {
                // Scrolling.
                showInputMethod(false);
            }
        }
    };

    /**
     * Inflating and binding must come first, because every later step touches bound views. The
     * subclass hook runs before the autocomplete thread is built so the thread receives its
     * client. That hook runs before the subclass's own field initializers, so it cannot rely on
     * the subclass's fields.
     */
    public SearchEditTextAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, getLayout(), this);
        ButterKnife.bind(this);

        buildAndConnectGoogleApiClient();
        mAutocompleteHandlerThread = new AutocompleteHandlerThread(this, mGoogleApiClient);
        mLayoutManager = new LinearLayoutManager(getContext());
        mResultsList.setLayoutManager(mLayoutManager);
        // The watcher field is already set here, since all field initializers run before this
        // constructor body.
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        mResultsList.setHasFixedSize(true);
        mResultsList.addOnScrollListener(mScrollListener);
        showLoadingProgress(false);
    }

    private int getLayout() {
        return R.layout.layout_search_edit_text_abstract;
    }

    public void setListAdapter(RecyclerView.Adapter adapter) {
        Logger.d(TAG, "setListAdapter: ");
        mResultsList.setAdapter(adapter);
    }

    protected abstract void buildAndConnectGoogleApiClient();

    /**
     * setText("") runs the text watcher synchronously, so the subclass hooks see an empty string
     * while no adapter is attached. Progress is hidden afterwards, which also hides anything those
     * hooks showed. The subclass reset hook runs last.
     */
    public void resetSearch() {
        Logger.d(TAG, "resetSearch: ");
        setListAdapter(null);
        mSearchEditText.setText("");
        showList(false);
        showLoadingProgress(false);
        reset();
    }

    protected abstract void reset();

    /**
     * The connection callbacks are no-ops; the client is only connected and disconnected here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int errorCode) {
    }

    public void onStart() {
        Logger.d(TAG, "onStart: ");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        // Removing before adding keeps repeated onStart calls from registering the same scroll
        // listener twice, which would run it twice per scroll.
        mResultsList.removeOnScrollListener(mScrollListener);
        mResultsList.addOnScrollListener(mScrollListener);
    }

    public void onStop() {
        Logger.d(TAG, "onStop: ");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        // The scroll listener is removed here and added back in onStart.
        mResultsList.removeOnScrollListener(mScrollListener);
    }

    /**
     * Only logs the results; subclasses that handle place results must override this.
     */
    @Override
    public void onPlaceCompletionResult(List<PlaceResultAdapter.PlaceResult> placeResults) {
        Logger.v(TAG, "onPlaceCompletionResult() called with: " + "placeResults = [" + placeResults
                + "]");
    }

    /**
     * Only logs; subclasses that provide user completion override this.
     */
    @Override
    public void requestUserCompletion(String query) {
        Logger.d(TAG, "requestUserCompletion: ");
    }

    public boolean isResultListVisible() {
        Logger.d(TAG, "isResultListVisible: ");
        return mResultsList.getVisibility() == View.VISIBLE;
    }

    protected abstract void afterSearchTextChanged(Editable s);

    protected abstract void beforeSearchTextChanged(CharSequence s, int start, int count,
            int after);

    protected abstract void onSearchTextChanged(CharSequence s, int start, int before, int count);

    /**
     * Showing or hiding the list also hides the Google logo every time.
     */
    public void showList(boolean show) {
        Logger.v(TAG, "showList() called with: " + "show = [" + show + "]");
        mResultsList.setVisibility(show ? View.VISIBLE : View.GONE);
        showGoogleLogo(false);
    }

    public void setLeftDrawable(int resId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        mSearchEditText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setEditTextHint(int resId) {
        mSearchEditText.setHint(resId);
    }

    public void setSearchListener(ISearchEditText listener) {
        Logger.v(TAG, "setSearchListener() called with: " + "listener = [" + listener + "]");
        mListener = new WeakReference<>(listener);
    }

    public String getSearchedText() {
        return mSearchEditText.getText().toString();
    }

    public void setSearchedText(String text) {
        mSearchEditText.setText(text);
    }

    /**
     * Padding is applied on the left, right and bottom only; the top stays 0.
     */
    public void addSearchEditTextOutline(int padding) {
        mSearchEditTextOutline.setPadding(padding, 0, padding, padding);
    }

    public void removeSearchEditTextOutline() {
        mSearchEditTextOutline.setPadding(0, 0, 0, 0);
    }

    public void removeSearchListMargin() {
        // Height (0) is irrelevant if we set the weight to 1.
        LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1);
        layoutParameters.setMargins(0, 0, 0, 0);
        mResultsList.setLayoutParams(layoutParameters);
    }

    public void addSearchListMargin(int margin) {
        // Height (0) is irrelevant if we set the weight to 1.
        LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1);
        // With a margin of 16, the list gets 16 on the left and right, and the logo gets 16 on the
        // left, right and bottom.
        layoutParameters.setMargins(margin, 0, margin, 0);
        mResultsList.setLayoutParams(layoutParameters);
        LinearLayout.LayoutParams logoLayoutParameters = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        logoLayoutParameters.setMargins(margin, 0, margin, margin);
        mGoogleLogo.setLayoutParams(logoLayoutParameters);
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setSearchOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if (listener != null) {
            mSearchEditText.setOnEditorActionListener(listener);
        }
    }

    public void setSearchOnFocusChangeListener(OnFocusChangeListener listener) {
        if (listener != null) {
            mSearchEditText.setOnFocusChangeListener(listener);
        }
    }

    public void showInputMethod(boolean show) {
        Logger.d(TAG, "showInputMethod: ");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (show) {
            // SHOW_FORCED is used when showing; hiding uses the edit text's window token, which
            // needs the view to be attached to a window.
            imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        }
    }

    public void showLoadingProgress(boolean show) {
        mProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showGoogleLogo(boolean show) {
        mGoogleLogo.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Because this watcher is added in the constructor, the hooks run for every text change,
     * including setSearchedText and resetSearch.
     */
    TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            SearchEditTextAbstract.this.beforeSearchTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SearchEditTextAbstract.this.onSearchTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            SearchEditTextAbstract.this.afterSearchTextChanged(s);
        }
    };

    /**
     * Host callback for selections. Each subclass calls the method that matches its kind of
     * result.
     */
    public interface ISearchEditText {
        void onSomethingSelected(String something);

        void onPlaceResultSelected(PlaceResultAdapter.PlaceResult place);

        void onProfileResultSelected(Profile profile);
    }
}
