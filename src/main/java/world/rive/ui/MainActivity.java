/*
 * Hosts the map fragment under a search bar and navigation buttons, and links the screen to push
 * notifications and a shared search context. onCreate builds the fragment, registers a receiver
 * for token broadcasts, uploads the push channel id and parses the launch intent; onNewIntent
 * parses later intents the same way. Search requests go through an InternalContextClient that is
 * restarted in onStart and destroyed in onStop. A tag search that arrives before its service is
 * ready waits in mPendingContextRequestParam until onInternalContextServiceConnected applies it.
 * The search text and toggle mirror the context's request, and they are refreshed on connect and
 * on each context_update broadcast while the activity is resumed.
 */
package world.rive.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.manager.RvDeepLinkManager;
import world.rive.network.model.base.Area;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.internal.RvInternalContext;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.InternalContextClient;
import world.rive.presenters.NotificationsTokensAddPresenter;
import world.rive.presenters.SessionLogoutPresenter;
import world.rive.services.RvFavoriteService;
import world.rive.ui.fragments.RVMapFragment;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.utils.DebugTools;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

/**
 * Activity that displays the {@link RVMapFragment} along with the search bar
 * and the navigation buttons.
 */
public class MainActivity extends BaseActivity implements
        SessionLogoutPresenter.MainPresenterInterface,
        NotificationsTokensAddPresenter.NotificationsTokensAddPresenterInterface,
        InternalContextClient.InternalContextClientListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Values of the display_mode extra. handleMapSearch accepts list and map, handleTagSearch
     * accepts tag, and any other value is only logged.
     */
    public static final String CURRENT_DISPLAY_MODE = "current";

    public static final String LIST_DISPLAY_MODE = "list";

    public static final String MAP_DISPLAY_MODE = "map";

    public static final String TAG_DISPLAY_MODE = "tag";

    @Bind(R.id.search_src_text)
    CustomFontTextView mSearchtext;

    @Bind(R.id.search_src_btn)
    ToggleButton mSearchButton;

    @Bind(R.id.main_content)
    ViewGroup mMainViewGroup;

    /**
     * Marked nullable because the layout may lack these views; onCreate creates the debug tools
     * only when the debug button is present.
     */
    @Nullable
    @Bind(R.id.debug_button)
    View mDebugButton;

    @Nullable
    @Bind(R.id.tool_list)
    ViewGroup mToolListView;

    /**
     * Set in onCreate before the launch intent is parsed, because parseIntent, handleMapSearch and
     * onBackPressed all call into it.
     */
    private RVMapFragment mFragment;

    /**
     * List of listeners to notify of main page changes
     */
    private List<WeakReference<RvMainListener>> mRvMainListeners = new ArrayList<>();

    /**
     * Retries the token upload when a notifications_tokens_add broadcast arrives. This covers the
     * case where the push channel id was still empty at the first attempt.
     * callNotificationsTokensAdd unregisters this receiver once an upload has been sent.
     */
    private BroadcastReceiver mNotificationTokenBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("notifications_tokens_add")) {
                Logger.d(TAG, "onReceive: broadcast receiver ");
                callNotificationsTokensAdd();
            }
        }
    };
    private InternalContextClient mInternalContextClient;
    /**
     * A tag search waiting to be written into the internal context. handleTagSearch sets it, and
     * handlePendingSearch clears it, but only after it has obtained a context.
     */
    private ContextRequestParam mPendingContextRequestParam;

    /**
     * Registered between onResume and onPause. A push broadcast that carries a notification
     * message shows a Snackbar whose action opens the notification list; a broadcast without that
     * extra is ignored.
     */
    private BroadcastReceiver mPushBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action != null && action.equals("notifications_push_received")) {
                final PushMessage pushMessage = intent.getParcelableExtra("notification_message");
                if (pushMessage != null) {
                    // The Snackbar is built and shown on the UI thread, anchored to
                    // mMainViewGroup.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Snackbar snackbar = Snackbar.make(mMainViewGroup, R.string.title_new_notification_received, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.action_show, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The refresh broadcast goes out before opening the
                                            // notification list, so a list already open reloads.
                                            Intent intent = new Intent("force_notification_Refresh");
                                            sendBroadcast(intent);
                                            UIUtil.goToNotification(TAG, MainActivity.this);
                                        }
                                    });
                            snackbar.setActionTextColor(getResources().getColor(R.color.colorAccent));
                            snackbar.show();
                        }
                    });

                }
            }
        }
    };

    /**
     * Keeps the search bar in step with the shared context while the activity is resumed. Updates
     * are skipped until the service is ready, and onInternalContextServiceConnected then refreshes
     * the display itself.
     */
    private BroadcastReceiver mContextChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.v(TAG, "mContextChangeReceiver onReceive() called with: " + "context = [" + context + "], action = [" + action + "]");

            // update search text request when there is a context change
            if (mInternalContextClient.isServiceReady()) {
                updateSearchDisplay();
            }

        }
    };

    /**
     * Listener interface for consumers to check when back button has been pressed
     */
    public interface onBackPressedInterface {
        boolean onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.v(TAG, "onCreate() called with: " + "savedInstanceState = [" + savedInstanceState + "]");

        super.onCreate(savedInstanceState);
        // The client is created here but restarted in onStart and destroyed in onStop, so its
        // connection follows the started state rather than the whole activity lifetime.
        mInternalContextClient = new InternalContextClient(this, this);

        setContentView(R.layout.activity_main);
        // Binding must follow setContentView so the ids resolve, and the font markers below use
        // the bound fields.
        ButterKnife.bind(this);

        RvFontUtil.markAsIconContainer(mSearchButton, RiveApplication.mFontAwesomeTypeFace);
        RvFontUtil.markAsIconContainer(mSearchtext, RiveApplication.mPatuaOneTypeFace);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment left under the same tag, for example after the activity is recreated, is
        // removed in the same transaction that adds the new one. This leaves one map fragment, and
        // mFragment refers to it.
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment != null) {
            ft.remove(fragment);
        }

        mFragment = (RVMapFragment) RVMapFragment.newInstance();
        ft.add(R.id.container, mFragment, TAG);
        ft.commit();

        /**
         * View debug tools
         */
        if (mDebugButton != null) {
            new DebugTools(getApplication(), mToolListView);
        }
        UIUtil.trackScreen(getBaseContext(), "MAIN");

        // Registered before the first upload attempt, so a later token broadcast can trigger a
        // retry. If this first attempt already has a channel id, callNotificationsTokensAdd
        // unregisters the receiver right away.
        IntentFilter intentFilter = new IntentFilter("notifications_tokens_add");
        registerReceiver(mNotificationTokenBroadcastReceiver, intentFilter);

        callNotificationsTokensAdd();

        // Parsed only after mFragment is assigned, because the map actions call into it.
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            parseIntent(launchIntent);
        }

        /**
         * (Re)start services
         */
        startService(new Intent(this, RvFavoriteService.class));

    }

    @Override
    protected void onStart() {
        super.onStart();

        mInternalContextClient.restart();
    }

    @Override
    protected void onStop() {
        // Destroyed before super.onStop, mirroring the restart in onStart.
        mInternalContextClient.destroy();

        super.onStop();
    }

    /**
     * Show tool list layout
     */
    @OnClick(R.id.debug_button)
    public void onDebugClick() {
        assert mToolListView != null;
        // Toggles the tool list between visible and gone, so a hidden list takes no layout space.
        if (mToolListView.getVisibility() == View.VISIBLE) {
            mToolListView.setVisibility(View.GONE);
        } else {
            mToolListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uploads the push channel id through the presenter when the push manager reports a non-empty
     * one; the results arrive in onNotificationsTokensSucceed or onNotificationsTokensFailed,
     * which only log. With no id yet, nothing is sent and the token receiver stays registered to
     * try again on the next broadcast.
     */
    private void callNotificationsTokensAdd() {
        UAirship shared = UAirship.shared();
        PushManager pushManager = shared.getPushManager();
        String channelId = pushManager.getChannelId();
        if (channelId != null && !channelId.isEmpty()) {
            Logger.d(TAG, "onCreate: mChannelId is not null or empty" + channelId);
            NotificationsTokensAddPresenter notificationsTokensAddPresenter =
                    new NotificationsTokensAddPresenter(this, this);
            notificationsTokensAddPresenter.notificationsTokensAdd(channelId);

            if (mNotificationTokenBroadcastReceiver != null) {
                // Unregistering throws IllegalArgumentException when the receiver is not currently
                // registered; that case is logged and execution continues.
                try {
                    unregisterReceiver(mNotificationTokenBroadcastReceiver);
                } catch (IllegalArgumentException e) {
                    Logger.e(TAG, "unregisterBroadcastReceiver: ", e);
                }
            }
        } else {
            Logger.d(TAG, "onCreate: mChannelId is null or empty");
        }

    }

    @Override
    protected void onDestroy() {
        Logger.v(TAG, "onDestroy() called");

        /**
         * Stop services
         */
        stopService(new Intent(this, RvFavoriteService.class));

        // A successful upload may already have unregistered the token receiver, hence the caught
        // exception.
        if (mNotificationTokenBroadcastReceiver != null) {
            try {
                unregisterReceiver(mNotificationTokenBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, "unregisterBroadcastReceiver: ", e);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter notificationIntentFilter = new IntentFilter("notifications_tokens_add");
        registerReceiver(mNotificationTokenBroadcastReceiver, notificationIntentFilter);
        IntentFilter pushIntentFilter = new IntentFilter("notifications_push_received");
        // The push and context receivers are unregistered in onPause; the token receiver is
        // registered again on every resume without a matching unregister here.
        registerReceiver(mPushBroadcastReceiver, pushIntentFilter);
        IntentFilter contextIntentFilter = new IntentFilter("context_update");
        registerReceiver(mContextChangeReceiver, contextIntentFilter);

    }

    @Override
    protected void onPause() {
        // Exceptions are swallowed, so a pause without a matching registration does not crash the
        // activity.
        try {
            unregisterReceiver(mPushBroadcastReceiver);
        } catch (IllegalArgumentException e) {
        }
        try {
            unregisterReceiver(mContextChangeReceiver);
        } catch (IllegalArgumentException e) {
        }
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.v(TAG, "onNewIntent() called with: " + "intent = [" + intent + "]");

        super.onNewIntent(intent);
        // setIntent comes first because the show_search branch of parseIntent reads its extras
        // through getIntent() rather than from its argument.
        setIntent(intent);
        parseIntent(intent);
    }

    /**
     * Try to parse intent action and perform the right action
     *
     * @param intent {@link Intent}
     */
    private void parseIntent(Intent intent) {

        String action = intent.getAction();

        if (action == null) {
            Logger.w(TAG, "parseIntent: action is null, ignoring new intent");
        } else {
            Logger.d(TAG, "parseIntent: action " + action);

            // Each action reads different extras. action_show_map uses data_map; show_search needs
            // display_mode plus data_map or extra_search; user_profile needs none; the
            // notification action needs a type and may carry a deep link.
            switch (action) {
                case "action_show_map": {
                    // hide favarites
                    UIUtil.hideFavoritesDialog(TAG, getSupportFragmentManager());
                    // extract additional data
                    if (intent.hasExtra("data_map")) {
                        Area dataMap = intent.getParcelableExtra("data_map");
                        // With an Area the map moves there in map mode; without one the current
                        // map is only refreshed.
                        mFragment.goToMap(dataMap, MAP_DISPLAY_MODE);
                    } else {
                        mFragment.refreshMap();
                    }
                }
                break;

                case "show_search": {
                    // hide favarites
                    UIUtil.hideFavoritesDialog(TAG, getSupportFragmentManager());

                    /**
                     * Get the search parameters
                     */
                    Bundle extras = getIntent().getExtras();
                    // Without display_mode the request is dropped, since both search handlers
                    // switch on the mode.
                    if (extras == null || !extras.containsKey("display_mode")) {
                        Logger.d(TAG, "parseIntent: action " + action + " but no valid arguments " + extras);
                        break;
                    }
                    // Look for a MAP action
                    if (extras.containsKey("data_map")) {

                        // Check mode
                        String mode = extras.getString("display_mode");

                        // Extract data
                        handleMapSearch(mode, (Area) extras.get("data_map"));
                    } else if (extras.containsKey("extra_search")) {

                        // Check mode
                        String mode = extras.getString("display_mode");

                        // Extract data
                        handleTagSearch(mode, (SearchRequestParam) extras.get("extra_search"));
                    }
                }
                break;

                case "user_profile":
                    Logger.d(TAG, "onCreate: Intent with action: ACTION_SHOW_PROFILE");
                    UIUtil.goToProfile(TAG, this, SessionUtil.getMemberId(this));
                    break;

                case "action_mixpanel_notification": {
                    if (intent.hasExtra("mixpanel_notification_type")) {
                        Logger.d(TAG, "parseIntent: mixpanel notification spotted");
                        // The click is tracked before any deep link is handled; a missing or empty
                        // deep link ends the branch after tracking.
                        mRVTracker.track("NotifPush",
                                "notif_clicked",
                                intent.getStringExtra("mixpanel_notification_type"));
                        String deepLink = intent.getStringExtra("deep_link_key");
                        if (deepLink != null && !deepLink.isEmpty()) {
                            RvDeepLinkManager rvDeepLinkManager = new RvDeepLinkManager(this);
                            rvDeepLinkManager.handleUri(this, Uri.parse(deepLink));
                        }
                    } else {
                        Logger.e(TAG, "parseIntent: mixpanel EXTRA_MIXPANEL_NOTIFICATION_TYPE is missing");
                    }
                }
                break;

                default:
                    Logger.d(TAG, "parseIntent: unhandled action " + action);
                    break;
            }
        }
    }

    /**
     * Perform a search based on a given {@link Area}.
     * <p/>
     * This method is able to trigger either a map display or a list display depending on the display
     * mode
     *
     * @param displayMode desired display mode
     * @param area        to show
     */
    public void handleMapSearch(final String displayMode, final Area area) {
        Logger.v(TAG, "handleMapSearch() called with: " + "displayMode = [" + displayMode + "], area = [" + area + "]");

        // Determine which screen to launch depending on the mode
        switch (displayMode) {
            case LIST_DISPLAY_MODE:
            case MAP_DISPLAY_MODE:
                // Run on UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFragment.goToMap(area, displayMode);
                    }
                });

                break;
            default: {
                Logger.w(TAG, "handleMapSearch: unknown display mode " + displayMode);
            }
        }
    }

    /**
     * Perform a tag search based on a {@link SearchRequestParam}.
     * <p/>
     * The request is kept pending and applied to the internal context as soon as the service is ready.
     *
     * @param displayMode        desired display mode
     * @param searchRequestParam searchRequestParam definition to use when performing search
     */
    public void handleTagSearch(String displayMode, SearchRequestParam searchRequestParam) {
        Logger.v(TAG, "handleTagSearch() called with: "
                + "displayMode = [" + displayMode + "], searchRequestParam = ["
                + searchRequestParam + "]");

        // Determine which screen to launch depending on the mode
        switch (displayMode) {
            case TAG_DISPLAY_MODE:
                Logger.d(TAG, "handleTagSearch: handle tag request");
                // The request is stored first and applied now only if the service is ready;
                // otherwise onInternalContextServiceConnected applies it later. A newer tag search
                // replaces a pending older one.
                mPendingContextRequestParam = new ContextRequestParam(searchRequestParam);
                if (mInternalContextClient.isServiceReady()) {
                    handlePendingSearch();
                }

                break;
            default: {
                Logger.w(TAG, "handleTagSearch: unknown display mode " + displayMode);
            }
        }
    }

    private void goToChoseAuthenticationActivity() {
        UIUtil.goToChoseAuthentication(TAG, this, null);
        // finish closes this screen right after the authentication screen is launched.
        finish();
    }

    @Override
    public void onLogoutSuccess() {
        // Success and failure take the same path: the progress dialog is hidden and the user is
        // sent to authentication.
        hideProgressDialog();
        Logger.d(TAG, "onLogoutSuccess: ");
        goToChoseAuthenticationActivity();
    }

    @Override
    public void onLogoutFailure(RVError.SimpleError error) {
        hideProgressDialog();
        Logger.e(TAG, "onLogoutFailure: " + error.toString());
        goToChoseAuthenticationActivity();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called. Back goes to the fragment first, and the exit
        // dialog appears only when the fragment does not consume it. While the fragment is not
        // visible, back does nothing here.
        if (mFragment.isVisible()) {
            if (!mFragment.onBackPressed()) {
                Logger.d(TAG, "onBackPressed: visible " + mFragment.getClass().getSimpleName());
                openExitConfirmationMessage();
            }
        }
    }


    @Override
    public void onNotificationsTokensSucceed() {
        Logger.d(TAG, "onNotificationsTokensSucceed: ");
    }

    @Override
    public void onNotificationsTokensFailed(RVError.SimpleError error) {
        Logger.d(TAG, "onNotificationsTokensFailed: ");
    }

    /**
     * Only the positive button finishes the activity; cancel just dismisses the dialog.
     */
    public void openExitConfirmationMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.exit_confirmation_message))
                .setTitle(getString(R.string.exit_confirmation_title))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.button_text_exit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        // Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onInternalContextServiceConnected() {
        // The display is refreshed first, and then any tag search queued before the connection is
        // written into the context.
        updateSearchDisplay();

        // handle pending requests
        handlePendingSearch();

    }

    private void handlePendingSearch() {
        if (mPendingContextRequestParam != null) {
            RvInternalContext internalContext = mInternalContextClient.getInternalContext();
            // With no context available yet, the request stays pending for a later call.
            if (internalContext != null) {
                internalContext.setContextRequestParam(mPendingContextRequestParam);
                // The request is saved back through the client, and the pending field is cleared
                // only after that save call.
                mInternalContextClient.saveInternalContext(internalContext);
                mPendingContextRequestParam = null;
            }
        }
    }

    @Override
    public void onInternalContextServiceDisconnected() {

    }

    @OnClick({R.id.go_to_profile})
    public void onGoToProfile(View v) {
        UIUtil.goToProfile(TAG, this);
    }

    @OnClick({R.id.go_to_new_post})
    public void onGoToNewPost(View v) {
        UIUtil.goToNewPost(TAG, this);
    }

    @OnClick({R.id.go_to_notification})
    public void onGoToNotification(View v) {
        UIUtil.goToNotification(TAG, this);
    }

    private void updateSearchDisplay() {
        Logger.v(TAG, "updateSearchDisplay() called with: ");
        if (mInternalContextClient.isServiceReady()) {
            // run on UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RvInternalContext internalContext = mInternalContextClient.getInternalContext();
                    if (internalContext != null) {
                        String searchFormatted = UIUtil.getSearchFormatted(internalContext.getContextRequestParam(), "");
                        mSearchtext.setText(searchFormatted);
                        mSearchButton.setChecked(!searchFormatted.isEmpty());
                    }
                }
            });
        }
    }

    @OnTouch({R.id.search_src_btn})
    public boolean onSearchButtonTouch(View v, MotionEvent event) {
        Logger.v(TAG, "onSearchButtonTouch() called with: " + "v = [" + v + "], event = [" + event + "]");
        // Acts only on ACTION_DOWN, so each press triggers one action. Returning true for every
        // event consumes it, so the ToggleButton never runs its own click toggle, and its checked
        // state comes only from updateSearchDisplay.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mSearchButton.isChecked()) {
                performCancel();
            } else {
                performSearch();
            }
        }
        return true;
    }

    @OnClick({R.id.search_src_text})
    public void onSearchTextClick(View v) {
        performSearch();
    }

    @NonNull
    private void performCancel() {
        // The bar is not changed here; it is redrawn only by updateSearchDisplay.
        mInternalContextClient.clearSearchRequestParam(true);
    }

    @NonNull
    private void performSearch() {
        // Tracked before navigating. A tap on the search text and a press on the unchecked search
        // button both lead here.
        mRVTracker.track("Search",
                "Search_GotoSearch",
                "mapview_button");
        UIUtil.goToSearchActivity(TAG, this);
    }

    /**
     * Listener for main page changes, meant to be held in mRvMainListeners through weak
     * references.
     */
    public interface RvMainListener {
        void onPagedChanged();
    }
}
