/*
 * Shows a scrolling list of posts with pull-to-refresh, an empty-state view, a next-page progress
 * bar and a clickable line of trending hashtags. onCreateView inflates the layout, binds its views
 * and registers this fragment as the list's listener, data listener and touch listener. It then
 * creates the presenter that onStart and onStop start and stop. The list reports loading, success
 * and failure through callbacks, and most of these switch to the UI thread before touching views.
 * Search mode, set by the list, controls whether a cancel menu item is visible, and a scroll flag
 * lets a host block touch scrolling.
 */
package world.rive.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.utils.ModelUtil;
import world.rive.presenters.PostListFragmentPresenter;
import world.rive.presenters.SearchPresenter;
import world.rive.ui.NewCommentActivity;
import world.rive.ui.widgets.CardRecyclerViewAbstract;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.ui.widgets.FavoritesFragmentListener;
import world.rive.ui.widgets.PostListView;
import world.rive.utils.Logger;
import world.rive.utils.RvSpannableStringUtil;
import world.rive.utils.UIUtil;

public class PostListFragment extends Fragment implements PostListView.PostListViewListener,
        CardRecyclerViewAbstract.DataUpdateListener, SwipeRefreshLayout.OnRefreshListener, SearchPresenter.SearchViewInterface, RvSpannableStringUtil.RvUrlListener, View.OnTouchListener {

    private static final String TAG = PostListFragment.class.getSimpleName();
    /**
     * Request code matched in onActivityResult to send the comment screen's result back to the
     * list.
     */
    private static final int NEW_COMMENT_REQUEST = 2;

    @Bind(R.id.cards_recyclerview)
    PostListView mPostListView;
    @Bind(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.empty_view)
    FrameLayout mEmptyView;
    @Bind(R.id.main_content)
    CoordinatorLayout mCoordinatorLayout;
    @Bind(R.id.next_progress)
    ProgressBar mNextProgressBar;
    @Bind(R.id.hot_tags_text)
    CustomFontTextView mHotTagsTextView;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mSwipeContainer;
    /**
     * Stays null until the options menu is inflated, which is why enableSearchMode checks it
     * before use.
     */
    private MenuItem mCancelItem;
    private View mView;

    /**
     * True while a non-empty search context is shown. It sets the cancel item's visibility both
     * when the menu is created and on later changes.
     */
    private boolean mIsOnSearchMode = false;
    /**
     * Read by onTouch: when this is false, touches on the list are consumed and the user cannot
     * scroll it by hand.
     */
    private boolean mIsScrollEnabled = true;
    private PostListFragmentPresenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.v(TAG, "onCreateView() called with: " + "inflater = [" + inflater + "], container = [" + container + "], savedInstanceState = [" + savedInstanceState + "]");
        mView = inflater.inflate(R.layout.fragment_list, container, false);
        // Binding has to happen before any use of the annotated fields below, which are null until
        // then.
        ButterKnife.bind(this, mView);

        mPostListView.setListener(this);
        mPostListView.setDataListener(this);
        mPostListView.setOnTouchListener(this);

        // Forwards the list's scroll events to the optional outside listener, and drops them while
        // none is set.
        mPostListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onPostListScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrolled(dx, dy);
                }
            }
        });
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        mSwipeContainer.setOnRefreshListener(this);

        // Without a link movement method, the clickable spans set in onHotTagsFetched would not
        // respond to taps.
        mHotTagsTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // onStart and onStop use this presenter, and the fragment lifecycle runs onCreateView
        // before onStart.
        mPresenter = new PostListFragmentPresenter(getContext(),this);

        // The drag block is set at once if the app bar is already laid out. Otherwise it is set on
        // the next layout, and because the listener stays registered, it is set again on every
        // later layout change.
        if (ViewCompat.isLaidOut(mAppBarLayout)) {
            disableAppBarScroll();
        } else {
            mAppBarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    disableAppBarScroll();
                }
            });
        }

        return mView;
    }

    /**
     * Optional receiver of the list's scroll events; may be null.
     */
    private PostListScrollListener mOnScrollListener;

    public void setOnScrollListener(PostListScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        // The search item is always hidden; only the cancel item follows search mode.
        mCancelItem = menu.findItem(R.id.cancel);
        mCancelItem.setVisible(mIsOnSearchMode);
        menu.findItem(R.id.search).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Fetch-new and cancel are consumed here; any other item goes to the superclass.
        boolean result = true;
        if (item.getItemId() == R.id.action_fetch_new) {
            mPostListView.fetchNewData();
        } else if (item.getItemId() == R.id.cancel) {
            // Cancel clears the search, reloads fresh data and then hides its own menu item.
            mPostListView.clearSearch();
            mPostListView.fetchNewData();
            mIsOnSearchMode = false;
            mCancelItem.setVisible(mIsOnSearchMode);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    public static Fragment newInstance(FavoritesFragmentListener listener) {
        return new PostListFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPostListViewReady() {
        mPostListView.setFetchMode(0);

        mPostListView.setInternalContextIndex(0);
    }

    /**
     * Requires the app bar's layout params to be CoordinatorLayout params carrying an
     * AppBarLayout.Behavior, or the casts fail. canDrag returning false stops the user from
     * dragging the app bar itself, while goToTop can still expand it from code.
     */
    private void disableAppBarScroll() {
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        final AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(@NonNull AppBarLayout appBarLayout) {
                return false;
            }
        });
    }

    @Override
    public void goToNewCommentPostList(String postId) {
        Intent newCommentIntent = new Intent(getActivity(), NewCommentActivity.class);
        newCommentIntent.putExtra("post_id", postId);
        // Started for a result so that onActivityResult can pass the new comment back to the list.
        startActivityForResult(newCommentIntent, NEW_COMMENT_REQUEST);
    }

    @Override
    public void goToNewCommentNotifList(String postId) {
        // No possible action from this fragment
    }

    @Override
    public void goToProfile(String author_id) {
        UIUtil.goToProfile(TAG, getActivity(), author_id);
    }

    @Override
    public void onShowLocalisation(RvPostMini post) {
        // Showing a location opens the full-post dialog for that post's id.
        onGoToFullPost(post.getmPostId());
    }

    @Override
    public void enableSearchMode(boolean isSearchContextEmpty) {
        // Search mode is the opposite of an empty search context. For example,
        // isSearchContextEmpty true clears the mode and hides the cancel item, if the menu exists
        // yet.
        mIsOnSearchMode = !isSearchContextEmpty;
        if (mCancelItem != null) {
            mCancelItem.setVisible(mIsOnSearchMode);
        }
    }

    @Override
    public void onGoToActionDetail(String postId) {
        // Skipped when the fragment has no activity, because the dialog is shown through it.
        if (getActivity() != null) {
            UIUtil.showActionsDialogFragment(TAG, getActivity(), postId);
        }
    }

    @Override
    public void onGotoSearchResult() {

    }

    @Override
    public void onGoToFullPost(String postId) {

        UIUtil.showPostDialog(TAG, getFragmentManager(), postId, getContext(), "POSTDETAIL_FROMLIST");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == NEW_COMMENT_REQUEST) {
            // Every result for this request code is passed on together with the converted intent,
            // whatever its result code.
            mPostListView.onNewCommentResult(resultCode, ModelUtil.convertIntentToComment(data));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void launchSearch(@NonNull String searchTerm) {
        mPostListView.launchSearch(searchTerm);

    }

    @Override
    public void onDataUpdated() {
        // With no activity, the update is dropped, along with the refresh-indicator reset it would
        // have done.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disableRefreshProgress();
                    updateDisplay();
                }
            });
        }
    }

    @Override
    public void onDataFailedToUpdate() {
        // A failure ends the loading indicators the same way success does, and shows the empty
        // view if the list has no items.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    disableRefreshProgress();
                    updateDisplay();
                }
            });
        }
    }

    @UiThread
    private void disableRefreshProgress() {
        mNextProgressBar.setVisibility(View.GONE);
        // Posted to the container's queue, as in onNewDataLoading, so the calls that turn
        // refreshing on and off run in the order they were made.
        mSwipeContainer.post(new Runnable() {
            @Override
            public void run() {
                mSwipeContainer.setRefreshing(false);
            }
        });
    }

    private void updateDisplay() {
        // Example: zero posts after a failed first load shows the empty view, while one or more
        // posts hides it.
        if (mPostListView.getCount() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNextDataLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mNextProgressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onNewDataLoading() {
        Logger.d(TAG, "onNewDataLoading: ");

        // Posted rather than set directly; it is undone by the posted call in
        // disableRefreshProgress once data arrives or fails.
        mSwipeContainer.post(new Runnable() {
            @Override
            public void run() {
                mSwipeContainer.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A pull reloads fresh data. The spinner stops when onDataUpdated or onDataFailedToUpdate
        // follows.
        mPostListView.fetchNewData();
    }

    @Override
    public void goToSearchResults() {

    }

    @Override
    public void onHotTagsFetchingStart() {

    }

    @Override
    public void onHotTagsFetched(List<String> hotTagsList) {
        // Example: the tags "a" and "b" give "#a #b". The join puts a hash after each space, and
        // the leading "#" covers the first tag.
        if (!hotTagsList.isEmpty()) {
            mHotTagsTextView.setText(RvSpannableStringUtil.generateClickableMessage(getContext(), "#" + TextUtils.join(" #", hotTagsList), this, "trends"));
        } else {
            Logger.d(TAG, "onHotTagsFetched: no hot tags available");
            // the view's own resources: the answer may come once the fragment has left its activity
            mHotTagsTextView.setText(R.string.TRENDING_VIEW_NO_TRENDS_TEXT);
        }
    }

    public int[] getVisiblePostIndex() {
        return mPostListView.getVisiblePostIndex();
    }

    @Override
    public void onHotTagsFailed(RVError.SimpleError errorCause) {

    }

    @Override
    public void onProfilesFindSuccess(List<Profile> profileList) {

    }

    @Override
    public void onProfilesFindFailed(RVError.SimpleError errorCause) {

    }

    @Override
    public void gotoProfile(String memberId) {

    }

    @Override
    public void onHashTagClick(String hashTag) {
        // Hashtag taps from the trending text go to the presenter.
        mPresenter.onHashTagClick(hashTag);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with stop in onStop, so the presenter is active only while the fragment is
        // started.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        mPresenter.stop();
    }

    public void goToTop() {
        // Expands the app bar with animation as well as scrolling the list, so the header shows
        // again at the top.
        mAppBarLayout.setExpanded(true, true);
        mPostListView.scrollToTop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so the list cannot be scrolled by touch while
        // scrolling is disabled.
        return !mIsScrollEnabled;
    }

    public void enableScroll(boolean enable) {
        mIsScrollEnabled = enable;
    }

    /**
     * Implemented by a host that wants the list's scroll state changes and scroll deltas, as
     * forwarded from the listener set up in onCreateView.
     */
    public interface PostListScrollListener {
        void onPostListScrollStateChanged(int newState);

        void onScrolled(int dx, int dy);
    }
}
