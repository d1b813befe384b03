/*
 * Search screen with three modes: free-text terms, a place and a member profile. Each mode has its
 * own search field, shown as one page of a ViewPager under a matching TabLayout tab. Tab and page
 * selections mirror each other, and every tab change goes through changeMode, which records
 * mCurrentSearchMode and resets the newly shown field. A search starts from the keyboard search
 * action, the toolbar search item or a picked suggestion. launchSearch reads the field for the
 * current mode and hands the query to SearchPresenter, whose goToSearchResults callback opens the
 * main screen on the map. The place field is started and stopped with the activity and when its
 * tab is entered or left.
 */
package world.rive.ui;

import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindDimen;
import butterknife.ButterKnife;

import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.adapters.PlaceResultAdapter;
import world.rive.network.model.base.Profile;
import world.rive.presenters.SearchPresenter;
import world.rive.ui.widgets.PlaceSearchEditText;
import world.rive.ui.widgets.ProfileSearchEditText;
import world.rive.ui.widgets.SearchEditTextAbstract;
import world.rive.ui.widgets.SomethingSearchEditText;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

public class SearchActivity extends BaseActivity implements SearchPresenter.SearchViewInterface, SearchEditTextAbstract.ISearchEditText {
    static final private String TAG = SearchActivity.class.getSimpleName();

    /**
     * The mode values double as tab indexes and pager positions. Their order must match the order
     * the tabs are added in onCreate and the cases in SearchPageAdapter, and SEARCH_MODE_COUNT is
     * the page count.
     */
    static private final int SEARCH_MODE_COUNT = 3;
    static private final int SOMETHING_MODE = 0;
    static private final int SOMEWHERE_MODE = 1;
    static private final int SOMEONE_MODE = 2;

    @Override
    public void onHotTagsFetchingStart() {
    }

    @Override
    public void onHotTagsFetched(List<String> tagList) {
    }

    @Override
    public void onHotTagsFailed(RVError.SimpleError error) {
    }

    @Override
    public void onProfilesFindSuccess(List<Profile> profileList) {
    }

    @Override
    public void onProfilesFindFailed(RVError.SimpleError error) {
    }

    @Override
    public void gotoProfile(String profileId) {
        UIUtil.goToProfile(TAG, this, profileId);
    }

    /**
     * Limits changeMode's argument to the three mode constants for annotation checks.
     */
    @IntDef({SOMETHING_MODE, SOMEWHERE_MODE, SOMEONE_MODE})
    @interface SearchMode {
    }

    @Bind(R.id.sliding_tabs)
    TabLayout mSearchTabLayout;

    @Bind(R.id.view_switcher)
    ViewPager mViewPager;

    @Bind(R.id.input_search_something)
    SomethingSearchEditText mSomethingEditText;

    @Bind(R.id.input_search_somewhere)
    PlaceSearchEditText mSomewhereEditText;

    @Bind(R.id.input_search_someone)
    ProfileSearchEditText mSomeoneEditText;

    @BindDimen(R.dimen.activity_horizontal_margin)
    int mEditTextPadding;

    private SearchPresenter mSearchPresenter;
    /**
     * Starts at 0, which is SOMETHING_MODE and matches the first tab and page, so no changeMode
     * call is needed at start.
     */
    private int mCurrentSearchMode;
    /**
     * Profile picked from the someone suggestions. launchSearch sends its id and then clears it,
     * so each pick serves one search.
     */
    private Profile mProfileSearch;
    /**
     * Shared by all three fields, so the keyboard search key runs launchSearch for whichever mode
     * is current.
     */
    private TextView.OnEditorActionListener mLaunchSearchEditorActionListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Created before the views are bound. The presenter reports back through the
        // SearchViewInterface methods of this activity.
        mSearchPresenter = new SearchPresenter(this, this);
        ButterKnife.bind(this);

        this.setTitle(RvFontUtil.convertToCustomFontSpannableString(getResources().getString(R.string.app_name),
                RiveApplication.mPatuaOneTypeFace));

        // Setting up tabs
        mSearchTabLayout.addTab(mSearchTabLayout.newTab().setIcon(R.drawable.ic_hashtag));
        mSearchTabLayout.addTab(mSearchTabLayout.newTab().setIcon(R.drawable.ic_location));
        mSearchTabLayout.addTab(mSearchTabLayout.newTab().setIcon(R.drawable.ic_buddy_white));


        // Selecting a tab moves the pager and switches mode. Pager swipes come back here through
        // onPageSelected, which selects the matching tab.
        mSearchTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.d(TAG, "onTabSelected: " + tab.getPosition());
                int pos = tab.getPosition();
                mViewPager.setCurrentItem(pos);
                // The tab is already selected at this point, so this only reaches onTabReselected,
                // which does nothing, and the listeners do not loop.
                mSearchTabLayout.getTabAt(pos).select();
                changeMode(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Leaving the place tab stops the place field and hides its Google logo.
                // changeMode calls onStart on it again when that tab is entered.
                if (tab.getPosition() == SOMEWHERE_MODE) {
                    mSomewhereEditText.onStop();
                    mSomewhereEditText.showGoogleLogo(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mViewPager.setAdapter(new SearchPageAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSearchTabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mLaunchSearchEditorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                Logger.v(TAG, "Search mode " + mCurrentSearchMode + " onEditorAction ");
                boolean result = false;
                // Only the search action is consumed. Any other action returns false, so the field
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    launchSearch();
                    result = true;
                }
                return result;
            }
        };

        // Wires the views bound from the layout. SearchPageAdapter later builds fresh fields for
        // the pages and wires them again with these same methods.
        initSomething();
        initSomewhere();
        initSomeone();
        UIUtil.trackScreen(getBaseContext(), "SEARCH");
    }

    /**
     * Each init method registers this activity for suggestion picks and draws the outline using
     * the margin read at bind time. It also routes the keyboard search action to launchSearch and
     * shows the suggestion list.
     */
    private void initSomeone() {
        mSomeoneEditText.setSearchListener(this);
        mSomeoneEditText.addSearchEditTextOutline(mEditTextPadding);
        mSomeoneEditText.setSearchOnEditorActionListener(mLaunchSearchEditorActionListener);
        mSomeoneEditText.showList(true);
    }

    private void initSomething() {
        mSomethingEditText.setSearchListener(this);
        mSomethingEditText.addSearchEditTextOutline(mEditTextPadding);
        mSomethingEditText.setSearchOnEditorActionListener(mLaunchSearchEditorActionListener);
        mSomethingEditText.showList(true);
    }

    private void initSomewhere() {
        mSomewhereEditText.setSearchListener(this);
        mSomewhereEditText.addSearchEditTextOutline(mEditTextPadding);
        mSomewhereEditText.setSearchOnEditorActionListener(mLaunchSearchEditorActionListener);
        mSomewhereEditText.showList(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus goes to the something field on every resume, whatever tab is showing.
        mSomethingEditText.requestFocus();
    }

    @Override
    protected void onStop() {
        // Stops the place field before the activity stops. onStart calls its onStart again after
        // super.onStart.
        mSomewhereEditText.onStop();
        super.onStop();
    }

    /**
     * Does nothing when the mode is unchanged. Otherwise it hides every field's loading progress,
     * stores the mode, empties the newly selected field and raises the keyboard for it. Example:
     * swiping from page 0 to page 1 gives changeMode(1), which clears the place field and calls
     * its onStart, undoing the onStop done when its tab was left.
     */
    private void changeMode(@SearchMode int newSearchMode) {
        if (newSearchMode != mCurrentSearchMode) {
            mSomewhereEditText.showLoadingProgress(false);
            mSomeoneEditText.showLoadingProgress(false);
            mSomethingEditText.showLoadingProgress(false);

            mCurrentSearchMode = newSearchMode;
            switch (newSearchMode) {
                case SOMETHING_MODE:
                    mSomethingEditText.setSearchedText("");
                    mSomethingEditText.showInputMethod(true);
                    break;
                case SOMEWHERE_MODE:
                    mSomewhereEditText.setSearchedText("");
                    mSomewhereEditText.showInputMethod(true);
                    mSomewhereEditText.onStart();
                    break;
                case SOMEONE_MODE:
                    mSomeoneEditText.setSearchedText("");
                    mSomeoneEditText.showInputMethod(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The search item keeps its action but shows no icon.
        menu.findItem(R.id.search).setIcon(null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home and search are handled here and report true. Other items fall through to the
        // superclass.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                UIUtil.goToMainActivity(this);
                break;
            case R.id.search:
                launchSearch();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mSomewhereEditText.onStart();
    }

    /**
     * Turns the current mode's field into a request, or shows a toast when there is nothing to
     * search. warning stays 0 when a request went out; Android never uses 0 as a resource id, so 0
     * safely means no toast.
     */
    private void launchSearch() {
        int warning = 0;
        switch (mCurrentSearchMode) {
            case SOMEWHERE_MODE:
            case SOMETHING_MODE:
                String something = "";
                String somewhere = "";
                // Only the current mode's text is sent, and the other part stays empty. Example:
                // place mode with "  Paris " gives onSearchRequest("", "Paris"), while a blank
                // field gives the empty-search toast.
                if (mCurrentSearchMode == SOMEWHERE_MODE) {
                    somewhere = mSomewhereEditText.getSearchedText().trim();
                } else {
                    something = mSomethingEditText.getSearchedText().trim();
                }
                Logger.v(TAG, "launchSearch launchSearch something '" + something + "' somewhere '" + somewhere + "'");
                if (!something.isEmpty() || !somewhere.isEmpty()) {
                    mSearchPresenter.onSearchRequest(something, somewhere);
                } else {
                    Logger.w(TAG, "launchSearch Trying to menu_send empty something");
                    warning = R.string.warning_empty_search;
                }
                break;
            case SOMEONE_MODE:
                // Are we dealing with a not completed profile ?
                if (mProfileSearch == null && mSomeoneEditText.getItemCount() == 1) {
                    // When nothing was picked but the list holds exactly one suggestion, that
                    // suggestion is used as if it had been picked.
                    mProfileSearch = mSomeoneEditText.getItemAtPosition(0);
                }
                if (mProfileSearch != null) {
                    mSearchPresenter.onSearchSomeone(mProfileSearch.getId());
                    // Cleared so the next search needs a new pick or a single suggestion.
                    mProfileSearch = null;
                } else {
                    Logger.d(TAG, "launchSearch: profile search empty");
                    // An empty field gives the empty-search warning. Typed text with no picked
                    // profile gives the invalid-member warning.
                    warning = mSomeoneEditText.getSearchedText().isEmpty() ? R.string.warning_empty_search : R.string.warning_invalid_member;
                }
                break;
            default:
                break;
        }
        if (warning != 0)
            Toast.makeText(this, warning, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        mSearchPresenter.destroy();
        super.onDestroy();
    }

    @Override
    public void goToSearchResults() {
        Logger.v(TAG, "goToSearchResults() called with: " + "");
        // Releases the presenter before leaving for the main screen, passing action_show_map.
        mSearchPresenter.destroy();
        UIUtil.goToMainActivity(SearchActivity.this, "action_show_map");
    }

    @Override
    public void onPlaceResultSelected(PlaceResultAdapter.PlaceResult result) {
        // Fills the place field with the picked place's full text and searches at once.
        // launchSearch still reads whichever field belongs to the current mode.
        mSomewhereEditText.setSearchedText(result.mFullText.toString());
        launchSearch();
    }

    @Override
    public void onProfileResultSelected(Profile mSelectedProfile) {
        mSomeoneEditText.setSearchedText(mSelectedProfile.getDisplayName());
        // The picked profile is stored before launchSearch, so the someone branch sends its id
        // rather than the typed name.
        mProfileSearch = mSelectedProfile;
        launchSearch();
    }

    @Override
    public void onSomethingSelected(String searchedText) {
        // replace removes every # in the suggestion, not only a leading one.
        if(searchedText.startsWith("#")){
            searchedText = searchedText.replace("#","");
        }
        // First remove the last not full term and then add the successful one
        String currentText = mSomethingEditText.getSearchedText().trim();
        if (!currentText.isEmpty()) {
            // The last whitespace-separated term is treated as a partial word. Example: with text
            // "hello wor" and pick "world", "world" starts with "wor", so the trailing word is
            // replaced, giving "hello world ". With text "hello" and pick "foo" there is no prefix
            // match, so the pick is appended, giving "hello foo ".
            String[] allTerms = currentText.split("\\s+");
            String lastTerm = allTerms[allTerms.length - 1];
            if (searchedText.startsWith(lastTerm)) {
                // The pattern \w+$ matches only the trailing run of letters, digits and
                // underscores, so only that run is replaced.
                currentText = currentText.replaceFirst("\\w+$", searchedText);

            } else {
                currentText += " " + searchedText;
            }
            // A trailing space is added so the next typed term starts as a new word.
            mSomethingEditText.setSearchedText(currentText + " ");

        } else {
            mSomethingEditText.setSearchedText(searchedText + " ");

        }
        mSomethingEditText.showLoadingProgress(false);
    }

    /**
     * Serves one search field per mode. The object returned from instantiateItem is the view
     * itself, which is why isViewFromObject compares the two directly.
     */
    private class SearchPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return SEARCH_MODE_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page builds a new field with the base context and stores it in the mode's
            // field, replacing the layout-bound view. It then rewires the field with the same init
            // method used in onCreate.
            SearchEditTextAbstract editText = null;
            switch (position) {
                case SOMETHING_MODE:
                    mSomethingEditText = new SomethingSearchEditText(getBaseContext(), null);
                    initSomething();
                    container.addView(mSomethingEditText);
                    editText = mSomethingEditText;
                    break;
                case SOMEWHERE_MODE:
                    // The current place field is stopped before it is replaced by the new
                    // instance.
                    mSomewhereEditText.onStop();
                    mSomewhereEditText = new PlaceSearchEditText(getBaseContext(), null);
                    initSomewhere();
                    container.addView(mSomewhereEditText);
                    editText = mSomewhereEditText;
                    break;
                case SOMEONE_MODE:
                    mSomeoneEditText = new ProfileSearchEditText(getBaseContext(), null);
                    initSomeone();
                    container.addView(mSomeoneEditText);
                    editText = mSomeoneEditText;
                    break;
            }
            return editText;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Removes the field view from the pager. The activity field keeps its reference until
            // that page is built again.
            container.removeView((SearchEditTextAbstract) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages never move or disappear, so a data-set change keeps the existing fields.
            return POSITION_UNCHANGED;
        }
    }
}
