/*
 * Shows one member's profile: a header filled by a ProfilePresenter, a swipe-to-refresh list of
 * that member's posts, and navigation to follow lists, comments, posts and other profiles.
 * onCreateView reads the member id and follow mode from the arguments, falling back to the
 * logged-in member, then builds the presenter and wires the list and refresh listeners. The
 * presenter answers through the ProfilePresenterInterface callbacks, which fill the header and the
 * activity title. Two broadcast receivers trigger reloads: "profile_update" (registered from
 * onCreateView to onDestroyView) refetches the profile, and "context_display_update" (registered
 * from onResume to onPause) refetches the posts. The presenter's service runs between onStart and
 * onStop.
 */
package world.rive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.network.model.base.Profile;
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.utils.ModelUtil;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.ProfilePresenter;
import world.rive.ui.BaseActivity;
import world.rive.ui.FollowsActivity;
import world.rive.ui.NewCommentActivity;
import world.rive.ui.ProfileActivity;
import world.rive.ui.widgets.CardRecyclerViewAbstract;
import world.rive.ui.widgets.PostListView;
import world.rive.ui.widgets.profile.ProfileHeaderView;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIConstants;
import world.rive.utils.UIUtil;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProfileFragment#newInstance(String, int)} factory method to
 * create an instance of this fragment.
 */
public class ProfileFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener,
    ProfilePresenter.ProfilePresenterInterface, PostListView.PostListViewListener,
    ProfileHeaderView.ProfileHeaderViewListener {

  private static final String TAG = ProfileFragment.class.getSimpleName();

  /**
   * Root of the inflated layout; it serves as the bind root and is returned from onCreateView.
   */
  private View mView;

  @Bind(R.id.profile_header_view) ProfileHeaderView mProfileHeader;

  @Bind(R.id.profile_list) PostListView mPostListView;

  @Bind(R.id.profile_list_refresh) SwipeRefreshLayout mPostListViewRefreshLayout;

  /**
   * Maps the post list's loading events onto the refresh spinner: new-data loading turns it on,
   * and success or failure turns it off.
   */
  private CardRecyclerViewAbstract.DataUpdateListener mPostlistDataListener;

  @Bind(R.id.appbar) AppBarLayout mProfileAppBar;
  /**
   * Registered on the context in onCreateView and unregistered in onDestroyView, so it outlives
   * pause and resume.
   */
  private ProfileChangeBroadcastReceiver mBroadcastReceiver;
  /**
   * Makes onPostListViewReady apply the profile filter and the first fetch only once per fragment
   * instance; nothing here resets it.
   */
  private boolean mIsPostListViewReady = false;

  private ProfilePresenter mProfilePresenter;

  /**
   * Taken from the arguments and handed to the header each time a profile loads successfully.
   */
  @UIConstants.FollowMode private int mFollowMode;

  /**
   * Refetches posts on "context_display_update", switching to the UI thread with runOnUiThread. It
   * does nothing when the action is null or the fragment is detached, and it only logs any other
   * action.
   */
  BroadcastReceiver mProfileBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if (action != null && getActivity() != null) {
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            switch (action) {
              case "context_display_update":
                mPostListView.fetchNewData();
                break;
              default:
                Logger.i(TAG, "run: unknown action" + action);
                break;
            }
          }
        });
      }
    }
  };

  /**
   * Builds a profile fragment for the given member, displayed with the given follow mode.
   *
   * @param memberId Member_id of the user
   * @param followerMode follow mode passed to the profile header
   */
  public static Fragment newInstance(@NonNull String memberId,
      @UIConstants.FollowMode int followerMode) {
    // These keys, "member_id" and "follow_mode", are the ones onCreateView reads back.
    Bundle bundle = new Bundle();
    bundle.putString("member_id", memberId);
    bundle.putInt("follow_mode", followerMode);

    ProfileFragment fragment = new ProfileFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    mView = inflater.inflate(R.layout.fragment_profile_fragments, container, false);

    // Must run before any @Bind field below is touched; it fills mProfileHeader, mPostListView,
    // mPostListViewRefreshLayout and mProfileAppBar.
    ButterKnife.bind(this, mView);

    final Bundle bundle = getArguments();
    String me = SessionUtil.getMemberId(getActivity());
    // Defaults to the logged-in member, so a fragment without arguments, or with a bundle lacking
    // "member_id", shows the user's own profile.
    String memberId = me;
    mFollowMode = UIConstants.FOLLOW_MODE_DEFAULT;

    if( bundle != null ) {
      memberId = bundle.getString("member_id", me);
      mFollowMode = bundle.getInt("follow_mode", UIConstants.FOLLOW_MODE_DEFAULT);
    }

    // Built with the chosen member id; trackScreen, the menu and every callback below rely on this
    // presenter existing.
    mProfilePresenter = new ProfilePresenter(getContext(), memberId, this);

    mPostListView.setListener(this);

    mPostlistDataListener = new CardRecyclerViewAbstract.DataUpdateListener() {
      @Override
      public void onDataUpdated() {
        Logger.d(TAG, "onDataUpdated: ");
        // post queues the spinner change on the view's message queue, so it runs on the UI thread.
        mPostListViewRefreshLayout.post(new Runnable() {
          @Override
          public void run() {
            mPostListViewRefreshLayout.setRefreshing(false);
          }
        });
      }

      @Override
      public void onDataFailedToUpdate() {
        Logger.d(TAG, "onDataFailedToUpdate: ");
        mPostListViewRefreshLayout.post(new Runnable() {
          @Override
          public void run() {
            mPostListViewRefreshLayout.setRefreshing(false);
          }
        });
      }

      // Loading a further page leaves the spinner alone; only a reload of new data shows it.
      @Override
      public void onNextDataLoading() {

      }

      @Override
      public void onNewDataLoading() {
        Logger.d(TAG, "onNewDataLoading: ");
        mPostListViewRefreshLayout.post(new Runnable() {
          @Override
          public void run() {
            mPostListViewRefreshLayout.setRefreshing(true);
          }
        });

      }
    };
    mPostListView.setDataListener(mPostlistDataListener);

    // A pull-to-refresh reloads only the posts, not the profile header.
    mPostListViewRefreshLayout.setOnRefreshListener(
        new SwipeRefreshLayout.OnRefreshListener() {
          @Override
          public void onRefresh() {
            updatePostList();
          }
        }
    );

    // This receiver is created and registered here and unregistered in onDestroyView, so a
    // profile update sent while another screen is on top (a follow from a member's profile) still
    // reaches it.
    mBroadcastReceiver = new ProfileChangeBroadcastReceiver();
    Logger.d(TAG, "onCreateView: mBroadcastReceive : register");
    // Registered on getContext(), so onDestroyView must unregister it on the same context.
    Intent intent = getContext().registerReceiver(mBroadcastReceiver, new IntentFilter("profile_update"));

    if(intent == null) {
      Logger.e(TAG, "onCreateView: intent pbs");
    }

    // Must come after the presenter is built, because it asks the presenter whether the profile is
    // the user's own.
    trackScreen();
    // Without this, onCreateOptionsMenu is never called and the fetch action never appears.
    setHasOptionsMenu(true);
    return mView;
  }

  /**
   * Reports "MYPROFILE" for the logged-in member's own profile and "USERWALL" for anyone else's.
   */
  private void trackScreen() {
    if (mProfilePresenter.isTheLoggedUser()) {
      UIUtil.trackScreen(getContext(), "MYPROFILE");
    } else {
      UIUtil.trackScreen(getContext(), "USERWALL");
    }
  }

  private void updatePostList() {
    mPostListView.fetchNewData();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Supplies R.id.action_fetch_new, which onOptionsItemSelected handles.
    inflater.inflate(R.menu.post_list_menu, menu);

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
    Logger.v(TAG, "onOffsetChanged() called with: " + "appBarLayout = [" + appBarLayout + "], verticalOffset = [" + verticalOffset + "]");
    // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0). Any collapse,
    // for example an offset of -120, disables it.
    if (verticalOffset == 0) {
      mPostListViewRefreshLayout.setEnabled(true);
    } else {
      mPostListViewRefreshLayout.setEnabled(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the removal in onPause, so the listener is attached only while the fragment is
    // resumed.
    mProfileAppBar.addOnOffsetChangedListener(this);
    registerBroadcastReceiver();
    // Each resume reloads both the profile and the posts.
    mProfilePresenter.fetchProfile();
    mPostListView.fetchNewData();
  }

  private void registerBroadcastReceiver() {
    final IntentFilter intentFilter = new IntentFilter("context_display_update");
    // Registered on the activity, which is also the context unregisterBroadcastReceiver uses.
    getActivity().registerReceiver(mProfileBroadcastReceiver, intentFilter);

  }

  @Override
  public void onPause() {
    super.onPause();
    mProfileAppBar.removeOnOffsetChangedListener(this);
    unregisterBroadcastReceiver();
  }

  /**
   * Catches the IllegalArgumentException thrown when the receiver is not registered, so an extra
   * call only logs a warning.
   */
  protected void unregisterBroadcastReceiver() {
    if (mProfileBroadcastReceiver != null) {
      try {
        Logger.d(TAG, "unregisterBroadcastReceiver: mProfileBroadcastReceiver : unregister");
        getActivity().unregisterReceiver(mProfileBroadcastReceiver);
      } catch (IllegalArgumentException ie) {
        Logger.w(TAG, "unregisterBroadcastReceiver: mProfileBroadcastReceiver unregister failed ", ie);
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Unregisters the receiver registered in onCreateView. A receiver that is not registered
    // throws IllegalArgumentException, which is caught and logged here.
    try {
      Logger.d(TAG, "onDestroyView: mBroadcastReceive : unregister");
      getContext().unregisterReceiver(mBroadcastReceiver);
    } catch (IllegalArgumentException ie) {
      Logger.e(TAG, "onPause: mBroadcastReceiver unregister failed ", ie);
    }
  }

  @Override
  public void onGotProfileSuccess(Profile profile) {
    // The header needs to know whether this is the user's own profile and the follow mode from the
    // arguments.
    mProfileHeader.fillProfileHeader(profile, mProfilePresenter.isTheLoggedUser(), mFollowMode);
    final FragmentActivity activity = getActivity();
    if ( activity != null ) {
      // The user's own profile gets the fixed profile title; other members get their display name.
      // Both use the custom typeface, and the title is set only while the fragment is attached.
      if (profile.getId().equals(SessionUtil.getMemberId(activity))) {
        activity.setTitle(RvFontUtil.convertToCustomFontSpannableString(
            getResources().getString(R.string.title_profile),
            RiveApplication.mPatuaOneTypeFace));
      } else {

        String name = profile.getDisplayName();

        activity.setTitle(RvFontUtil.convertToCustomFontSpannableString(name,
            RiveApplication.mPatuaOneTypeFace));
      }
    }

    addPersistentProperty(profile);
    // The header listener is attached only after a successful load, so header clicks reach this
    // fragment once data is shown.
    mProfileHeader.setListener(this);
  }

  /**
   * Acts only on the logged-in member's own profile. It records the screen name, or
   * "no_screen_name" when that is null or empty, and the name as persistent tracker properties,
   * and sets "$first_name" to the name.
   */
  private void addPersistentProperty(Profile profile) {
    if ( profile.getId().equals(SessionUtil.getMemberId(getContext())) ) {
      if ( profile.getScreen_name() != null  && !profile.getScreen_name().isEmpty() ) {
        BaseActivity.mRVTracker.addPersistentProperty("user_screen_name", profile.getScreen_name());
      } else {
        BaseActivity.mRVTracker.addPersistentProperty("user_screen_name", "no_screen_name");
      }
      BaseActivity.mRVTracker.addPersistentProperty("user_name", profile.getName());
      BaseActivity.mRVTracker.setProfileFieldValue("$first_name", profile.getName());
    }
  }

  @Override
  public void onGotProfileFailure(RVError.SimpleError simpleError) {
    final FragmentActivity activity = getActivity();
    if ( activity != null ) {
      // A failed load leaves the title showing the unknown-text string.
      activity.setTitle(RvFontUtil.convertToCustomFontSpannableString(
          getResources().getString(R.string.unknown_text),
          RiveApplication.mPatuaOneTypeFace));
    }
    Logger.e(TAG, "onGotProfileFailure " + simpleError.toString());
  }

  @Override
  public void onProfileGetFollowSuccess(boolean follow) {
    updateFollowUnfollowDisplay(follow);
  }

  private void updateFollowUnfollowDisplay(boolean follow) {
    mProfileHeader.updateFollowUnfollowOptionButton(follow);
  }

  /**
   * A failed follow-state fetch leaves the header's button as it is.
   */
  @Override
  public void onProfileGetFollowFailure(RVError.SimpleError simpleError) {
  }

  @Override
  public void onProfilesFollowUnfollowSuccess() {
    // After a follow or unfollow succeeds, refetches the profile with the argument true, as the
    // other refresh paths do.
    mProfilePresenter.fetchProfile(true);
  }

  @Override
  public void onProfilesFollowUnfollowFailure(RVError.SimpleError simpleError) {
    // Redraws the button from the presenter's isFollowed value instead of the state the user
    // clicked.
    updateFollowUnfollowDisplay(mProfilePresenter.isFollowed());

  }

  @Override
  public void onFollowersButtonClick() {
    // Opens the follow list in "Followers" mode for the presenter's member;
    // onFollowingsButtonClick does the same with "Following".
    Intent intent = new Intent(getActivity(), FollowsActivity.class);
    intent.putExtra("follow_type", "Followers");
    intent.putExtra("member_id", mProfilePresenter.getMemberId());
    startActivity(intent);
  }

  @Override
  public void onFollowingsButtonClick() {
    Intent intent = new Intent(getActivity(), FollowsActivity.class);
    intent.putExtra("follow_type", "Following");
    intent.putExtra("member_id", mProfilePresenter.getMemberId());
    startActivity(intent);
  }

  @Override
  public void goToEditProfile() {
    UIUtil.goToEditProfile(TAG, getActivity());
  }

  @Override
  public void onFollowUnfollowButtonClicked() {
    mProfilePresenter.toggleFollowUnfollow();
  }

  @Override
  public void onPostListViewReady() {
    // The first call scopes the list to this member and loads it; later calls do nothing.
    if (!mIsPostListViewReady) {
      mPostListView.filterByProfile(mProfilePresenter.getMemberId());
      mPostListView.fetchNewData();
      mIsPostListViewReady = true;
    }
  }

  @Override
  public void goToNewCommentPostList(String postId) {
    Intent intent = new Intent(getActivity(), NewCommentActivity.class);
    intent.putExtra("post_id", postId);
    // The result comes back in onActivityResult under the same request code.
    startActivityForResult(intent, NetworkConstants.REQUEST_NEW_COMMENT_POST_LIST);
  }

  @Override
  public void goToNewCommentNotifList(String postId) {

  }

  @Override
  public void goToProfile(String author_id) {
    Intent intent = new Intent(getContext(), ProfileActivity.class);
    intent.putExtra("member_id", author_id);
    startActivity(intent);
  }

  @Override
  public void onShowLocalisation(RvPostMini rvPostMini) {
    // Showing a post's location opens the full post dialog for that post.
    onGoToFullPost(rvPostMini.getmPostId());
  }

  @Override
  public void enableSearchMode(boolean on) {
  }

  @Override
  public void onGoToActionDetail(String actionId) {
    if (getActivity() != null) {
      UIUtil.showActionsDialogFragment(TAG, getActivity(), actionId);
    }
  }

  @Override
  public void onGotoSearchResult() {
    if (getActivity() != null) {
      UIUtil.goToMainActivity(getActivity(), "action_show_map");
    }
  }

  @Override
  public void onGoToFullPost(String postId) {
    if (getActivity() != null) {
      UIUtil.showPostDialog(TAG, getActivity()
              .getSupportFragmentManager(), postId, getContext(), "POSTDETAIL_FROMPROFILE");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    switch (requestCode) {
      case NetworkConstants.REQUEST_NEW_COMMENT_POST_LIST:
        // Turns the returned intent into a comment and hands it, with the result code, to the post
        // list.
        mPostListView.onNewCommentResult(resultCode, ModelUtil
                .convertIntentToComment(data));
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);

    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Stays true for the fetch action; any other item takes the parent's answer.
    boolean ret = true;

    switch (item.getItemId()) {
      case R.id.action_fetch_new:
        updatePostList();
        // The menu refresh reloads both posts and profile, whereas the swipe refresh reloads only
        // posts.
        mProfilePresenter.fetchProfile(true);
        break;
      default:
        ret = super.onOptionsItemSelected(item);
    }


    return ret;
  }

  @Override
  public void goToSearchResults() {
    UIUtil.goToMainActivity(getActivity(), "action_show_map");
  }

  public void launchSearch(@NonNull String hashtag, boolean isUserWall) {
    // Delegates the hashtag search to the presenter, which holds the member context.
    mProfilePresenter.launchSearch(hashtag, isUserWall);
  }

  @Override
  public void onStop() {
    // The service is stopped before super.onStop, mirroring onStart, which starts it after
    // super.onStart.
    mProfilePresenter.stopService();

    super.onStop();
  }

  @Override
  public void onStart() {
    super.onStart();

    mProfilePresenter.startService();
  }

  /**
   * An inner (non-static) class so it can reach mProfilePresenter. It refetches the profile on
   * "profile_update".
   */
  public class ProfileChangeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("profile_update")) {
        Logger.d(TAG, "onReceive: Broadcast received");
        mProfilePresenter.fetchProfile(true);
      }
    }
  }

}
