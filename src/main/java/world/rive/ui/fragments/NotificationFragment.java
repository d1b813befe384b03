/*
 * Shows the notification list inside a swipe-to-refresh layout and keeps the refresh spinner in
 * step with the list's loading callbacks. onCreateView binds the views and starts the first load.
 * It routes the swipe gesture, the fetch menu action and a forced-refresh broadcast to the list's
 * fetchNewData. It also installs a DataUpdateListener that turns the spinner on when a full reload
 * starts and off when it ends or fails. The broadcast receiver is registered on the activity only
 * between onResume and onPause. List item clicks arrive through the PostListViewListener methods
 * and open a comment screen, a profile, a post dialog, an actions dialog or the main activity.
 */
package world.rive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import world.rive.network.model.internal.RvPostMini;
import world.rive.network.utils.ModelUtil;
import world.rive.network.utils.NetworkConstants;
import world.rive.network.utils.SessionUtil;
import world.rive.ui.NewCommentActivity;
import world.rive.ui.widgets.CardRecyclerViewAbstract;
import world.rive.ui.widgets.NotificationListView;
import world.rive.ui.widgets.PostListView;
import world.rive.utils.Logger;
import world.rive.utils.UIUtil;

/**
 * Notification Fragment
 * <ul>
 * <li>Contains the main view of the notification</li>
 * <li>Register for notification broadcast receiver</li>
 * </ul>
 *
 * @see NotificationListView
 */
public class NotificationFragment extends Fragment
        implements PostListView.PostListViewListener {

    /**
     * The tag.
     */
    private static final String TAG = NotificationFragment.class.getSimpleName();

    /**
     * The M notification list view refresh layout.
     */
    @Bind(R.id.notification_list_refresh)
    SwipeRefreshLayout mNotificationListViewRefreshLayout;

    /**
     * The M notification list view.
     */
    @Bind(R.id.notification_list)
    NotificationListView mNotificationListView;

    /**
     * The M notification data listener.
     */
    private CardRecyclerViewAbstract.DataUpdateListener mNotificationDataListener;

    /**
     * The mNotificationBroadcastReceiver broadcast receiver listening for forced
     * notification refreshes.
     */
    BroadcastReceiver mNotificationBroadcastReceiver = new BroadcastReceiver() {
        // The work is still routed through runOnUiThread so the list view is only touched on the
        // UI thread. It is skipped entirely once the fragment is detached, because getActivity()
        // is then null.
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (action != null && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only "force_notification_Refresh" is in the filter built by
                        // registerBroadcastReceiver, so in practice the default branch only logs.
                        switch (action) {
                            case "force_notification_Refresh":
                                mNotificationListView.fetchNewData();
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
     * Gets instance.
     *
     * @return the instance
     */
    public static Fragment newInstance() {
        // Takes no arguments; all setup happens in onCreateView.
        return new NotificationFragment();
    }

    /**
     * oncreateview.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        // Must run first: mNotificationListView and the refresh layout stay null until they are
        // bound here.
        ButterKnife.bind(this, view);

        // Item clicks in the list are reported back to this fragment through the
        // PostListViewListener methods below.
        mNotificationListView.setListener(this);

        mNotificationListViewRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateNotificationList();
            }
        });

        // Each callback posts the spinner change to the refresh layout's queue, so it runs on the
        // UI thread whichever thread the list view reports from.
        mNotificationDataListener = new CardRecyclerViewAbstract.DataUpdateListener() {
            @Override
            public void onDataUpdated() {
                mNotificationListViewRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationListViewRefreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            public void onDataFailedToUpdate() {
                mNotificationListViewRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationListViewRefreshLayout.setRefreshing(false);
                    }
                });
            }

            // Loading a further page leaves the pull-to-refresh spinner alone; only a full reload
            // (onNewDataLoading) shows it.
            @Override
            public void onNextDataLoading() {
            }

            @Override
            public void onNewDataLoading() {
                mNotificationListViewRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationListViewRefreshLayout.setRefreshing(true);
                    }
                });
            }
        };

        // Set before fetchNewData so that the very first load already drives the spinner through
        // onNewDataLoading.
        mNotificationListView.setDataListener(mNotificationDataListener);
        mNotificationListView.fetchNewData();

        // Records a screen view under the "NOTIFCENTER" name.
        UIUtil.trackScreen(getContext(), "NOTIFCENTER");
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.post_list_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Register broadcast receiver.
     */
    private void registerBroadcastReceiver() {
        // The action string must match the case label in onReceive exactly, including letter case,
        // or forced refreshes only get logged.
        IntentFilter intentFilter = new IntentFilter("force_notification_Refresh");
        getActivity().registerReceiver(mNotificationBroadcastReceiver, intentFilter);
    }

    /**
     * On resume.
     */
    @Override
    public void onResume() {
        // Pairs with the unregister in onPause, so broadcasts are only handled while the fragment
        // is in the foreground. The notification reset gets the application context.
        registerBroadcastReceiver();
        SessionUtil.resetNotifications(getContext().getApplicationContext());
        super.onResume();
    }

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        // Undoes the registration from onResume; the helper swallows the exception raised if no
        // registration happened.
        unregisterBroadcastReceiver();
        super.onPause();
    }

    /**
     * Handles results from activities started by this fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one goToNewCommentNotifList starts NewCommentActivity with. The
        // result code and the comment rebuilt from the returned intent go to the list view.
        switch (requestCode) {
            case NetworkConstants.REQUEST_NEW_COMMENT_NOTIF_LIST:
                mNotificationListView.onNewCommentResult(resultCode, ModelUtil.convertIntentToComment(data));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * On options item selected boolean.
     *
     * @param item the item
     * @return the boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_fetch_new:
                // The menu action only refreshes while the refresh layout is visible, but it
                // reports the item as handled (true) either way.
                if (mNotificationListViewRefreshLayout.getVisibility() == View.VISIBLE) {
                    updateNotificationList();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Unregister broadcast receiver
     */
    protected void unregisterBroadcastReceiver() {
        if (mNotificationBroadcastReceiver != null) {
            try {
                Logger.d(TAG, "onDestroy: mNotificationBroadcastReceiver : unregister");
                getActivity().unregisterReceiver(mNotificationBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                // This happens if the receiver wasn't registered
                Logger.w(TAG, "onPause: mNotificationBroadcastReceiver unregister failed ", e);
            }
        }
    }

    /**
     * Updates the list of notifications.
     */
    private void updateNotificationList() {
        // Shared by the swipe gesture and the menu action. The spinner follows through
        // mNotificationDataListener rather than being set here.
        mNotificationListView.fetchNewData();
    }

    /**
     * On post list view ready.
     */
    @Override
    public void onPostListViewReady() {

    }

    /**
     * Not handled here.
     *
     * @param postId the post id
     */
    @Override
    public void goToNewCommentPostList(String postId) {

    }

    /**
     * Go to new comment notif list.
     *
     * @param postId the post id
     */
    @Override
    public void goToNewCommentNotifList(String postId) {
        // The post id travels under "post_id", and request code 1 routes the result to
        // onActivityResult's first case.
        Intent intent = new Intent(getActivity(), NewCommentActivity.class);
        intent.putExtra("post_id", postId);
        startActivityForResult(intent, NetworkConstants.REQUEST_NEW_COMMENT_NOTIF_LIST);
    }

    /**
     * Go to the author's profile.
     */
    @Override
    public void goToProfile(String author_id) {
        UIUtil.goToProfile(TAG, getActivity(), author_id);
    }

    /**
     * Shows the full post.
     *
     * @param rvPostMini the rv post mini
     */
    @Override
    public void onShowLocalisation(RvPostMini rvPostMini) {
        // A location request from a notification opens the full post dialog for that post's id
        // rather than a map.
        onGoToFullPost(rvPostMini.getmPostId());
    }

    /**
     * Search mode is not supported here.
     */
    @Override
    public void enableSearchMode(boolean b) {
        // Do nothing
    }

    /**
     * On go to action detail.
     *
     * @param postId the post id
     */
    @Override
    public void onGoToActionDetail(String postId) {
        // The getActivity() check keeps late clicks after detach from reaching UIUtil with a null
        // activity.
        if (getActivity() != null) {
            UIUtil.showActionsDialogFragment(TAG, getActivity(), postId);
        }
    }

    /**
     * goto search results.
     */
    @Override
    public void onGotoSearchResult() {
        if (getActivity() != null) {
            // Opens the main activity with the "action_show_map" action.
            UIUtil.goToMainActivity(getActivity(), "action_show_map");
        }
    }

    /**
     * Go to post detail.
     *
     * @param postId the post id
     */
    @Override
    public void onGoToFullPost(String postId) {
        // The dialog goes into the activity's support fragment manager, tagged with
        // "POSTDETAIL_FROMNOTIFCENTER" as its origin.
        if (getActivity() != null) {
            UIUtil.showPostDialog(TAG, getActivity().getSupportFragmentManager(),
                    postId, getContext(), "POSTDETAIL_FROMNOTIFCENTER");
        }
    }
}
