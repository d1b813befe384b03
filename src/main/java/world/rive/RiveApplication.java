/*
 * Sets up process-wide services when the app process starts: crash reporting and the Twitter kit
 * through Fabric, the Facebook SDK, Urban Airship push with a custom notification factory, and
 * shared typefaces. It then tracks an AppLaunch event when the stored day key differs from today's
 * key, saved through SessionUtil. On a new day key it refetches location suggestions and
 * onboarding previews; on the same day it fetches them only when the stored copies are missing or
 * incomplete. The class is the listener for both presenters, but its callbacks only log or do
 * nothing. The nested factory folds stored push alerts into one notification under a fixed ID.
 */
package world.rive;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushMessage;
import com.urbanairship.push.notifications.DefaultNotificationFactory;
import com.urbanairship.util.UAStringUtil;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.List;

import world.rive.network.model.base.Area;
import world.rive.network.model.neighborhoods_suggestions.Country;
import world.rive.network.model.onboarding.OnbdPreviews;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.OnboardingPreviewsPresenter;
import world.rive.presenters.SuggestionsPresenter;
import world.rive.services.RegistrationIntentService;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.utils.Logger;
import world.rive.utils.MediaUtil;
import world.rive.utils.RvFontUtil;
import world.rive.utils.SuggestionUtil;

/**
 * android application
 */
public class RiveApplication extends Application implements SuggestionsPresenter.SuggestionsPresenterInterface, OnboardingPreviewsPresenter.OnbdPreviewsPresenterListener {
    public static Typeface mHelveticaNeueLightTypeFace;
    public static Typeface mGothamBook;
    public static Typeface mPatuaOneTypeFace;
    public static Typeface mFontAwesomeTypeFace;
    public static Typeface mBrandonMed;
    private static final String TAG = RiveApplication.class.getSimpleName();

    /**
     * Called when the application is starting, before any activity, service, or receiver objects (excluding content providers) have been created.
     * Implementations should be as quick as possible (for example using lazy initialization of state) since the time spent in this function directly impacts the performance of starting the first activity, service, or receiver in a process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Read from a boolean resource, so builds can switch crash reporting off through resources
        // rather than code.
        boolean isCrashReportingEnabled = getResources().getBoolean(R.bool.enable_crash_reporting);

        SessionUtil.upgradeLoginProtocol(this);
        //init crash reporting
        Crashlytics crashlytics ;
        if (isCrashReportingEnabled) {
            crashlytics = new Crashlytics();
            Fabric.with(this, crashlytics);
        } else {
            // When reporting is off, a Crashlytics kit with its core disabled is still built,
            // because the Fabric call below takes a kit in both cases along with the Twitter kit.
            crashlytics = new Crashlytics.Builder().core(new CrashlyticsCore.Builder().disabled(true).build()).build();
        }
        // Consumer key and secret come from string resources, so no key value sits in this code.
        final TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumer_key), getString(R.string.twitter_secret_key));
        Fabric.with(this, crashlytics, new Twitter(authConfig));
        FacebookSdk.sdkInitialize(getApplicationContext());

        Logger.d(TAG, "onCreate: isCrashReportingEnabled " + isCrashReportingEnabled);
        //Init Urban Airship
        UAirship.takeOff(this,
                new UAirship.OnReadyCallback() {
                    // The custom factory and settings below take effect only once this callback
                    // runs after take-off completes.
                    @Override
                    public void onAirshipReady(UAirship airship) {
                        // Take off complete, use the takeOff instance
                        // to configure the app
                        airship.getPushManager().setUserNotificationsEnabled(true);
                        // Turned off so that opening a notification does not launch the app's main
                        // activity on its own.
                        airship.getAirshipConfigOptions().autoLaunchApplication = false;
                        airship.getPushManager().setNotificationFactory(new UACustomNotificationFactory(getApplicationContext()));
                    }
                }
        );

        // Loaded once per process into public static fields so any view can reuse the same
        // Typeface instances instead of reading the asset files again.
        mHelveticaNeueLightTypeFace = RvFontUtil.getTypeface(this, "helvetica_neue_light_cond.otf");

        mGothamBook = RvFontUtil.getTypeface(this, "gotham_book_regular.otf");

        mPatuaOneTypeFace = RvFontUtil.getTypeface(this, "patua_one_regular.otf");

        mFontAwesomeTypeFace = RvFontUtil.getTypeface(this, "FontAwesome.otf");

        mBrandonMed = RvFontUtil.getTypeface(this, "brandon_med.otf");

        // On the first launch ever, this tracks AppLaunch and saves today's key, so the same-day
        // check below sees today and does not send a second AppLaunch event in the same start.
        if (SessionUtil.isAppFirstLaunch(this)) {
            Log.i(TAG, "onCreate: app first launch");
            RvTrackingManagerSingleton.getInstance(getBaseContext()).track("AppLaunch", "AppLaunch", "");
            SessionUtil.saveAppFirstLaunch(this, false);
            SessionUtil.saveAppLaunchDate(this, getCurrentDateFormatDDMMYY());
        } else {
            Log.d(TAG, "onCreate: not first launch ");
        }

        // On a new day key the event is tracked again, the key is moved to today, and both
        // suggestions and onboarding previews are fetched whatever is stored, giving a once-a-day
        // refresh.
        if (!isSameDay(this)) {
            Log.d(TAG, "onCreate: AppLaunch event tracking called ");
            RvTrackingManagerSingleton.getInstance(getBaseContext()).track("AppLaunch", "AppLaunch", "");
            SessionUtil.saveAppLaunchDate(this, getCurrentDateFormatDDMMYY());
            Logger.d(TAG, "onCreate: recover suggestions once a day ");
            SuggestionsPresenter suggestionsPresenter = new SuggestionsPresenter(getApplicationContext(),this);
            suggestionsPresenter.getAllSuggestions();
            OnboardingPreviewsPresenter previewsPresenter= new OnboardingPreviewsPresenter(getApplicationContext(),this);
            previewsPresenter.getOnbdPreviews();
        } else {
            Log.d(TAG, "onCreate: AppLaunch event tracking not called ");
            // On the same day, suggestions are fetched only when none are stored or a stored entry
            // is incomplete; this branch also runs on the first launch, because the date was just
            // saved.
            List<Country> countries = SessionUtil.getSuggestions(getApplicationContext());
            if (countries != null && !countries.isEmpty()) {
                // The fetch runs when a stored city misses a value.
                if(SuggestionUtil.isSuggestionsListIncomplete(countries)) {
                    Logger.d(TAG, "onCreate: suggestions are missing values ");
                    SuggestionsPresenter suggestionsPresenter = new SuggestionsPresenter(getApplicationContext(),this);
                    suggestionsPresenter.getAllSuggestions();
                }
            } else {
                Logger.d(TAG, "onCreate: no suggestions found in the SP ");
                SuggestionsPresenter suggestionsPresenter = new SuggestionsPresenter(getApplicationContext(),this);
                suggestionsPresenter.getAllSuggestions();
            }
            OnbdPreviews previews=SessionUtil.getOnboardingPreviews(getApplicationContext());
            if(previews == null || !previews.hasContent()){
                OnboardingPreviewsPresenter previewsPresenter= new OnboardingPreviewsPresenter(getApplicationContext(),this);
                previewsPresenter.getOnbdPreviews();
            }
        }

        // Started on every process start, whichever branch ran above.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

    }


    /**
     * True when the stored launch key equals today's key from getCurrentDateFormatDDMMYY; today's
     * key is also passed as the second argument of the lookup.
     */
    public boolean isSameDay(Context context) {
        String currentDate = getCurrentDateFormatDDMMYY();
        String lastDate = SessionUtil.getAppLaunchDate(context, currentDate);
        Log.i(TAG, "isSameDay: last date: " + lastDate + " - current date:" + currentDate);
        return currentDate.equals(lastDate);
    }

    /**
     * The key is day, then zero-based month, then year, joined with no separators. For example, 5
     * March 2021 gives "522021". The key can be ambiguous: 11 January 2021 and 1 November 2021
     * both give "1102021", so a day change can go unseen. It is used only for equality checks,
     * never parsed.
     */
    public String getCurrentDateFormatDDMMYY() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        return "" + day + month + year;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, after the super call, so classes in secondary dex files
        // can be loaded before onCreate uses them.
        MultiDex.install(this);
    }

    /**
     * The callbacks below are required by the two presenter interfaces; here they only log or are
     * empty, so fetched data is not used in this class.
     */
    @Override
    public void onGotSuggestionsSuccess(List<Country> city) {
        Logger.v(TAG, "onGotSuggestionsSuccess() called with: city = [" + city + "]");
    }

    @Override
    public void onCurrentAreaFound(Area area) {

    }

    @Override
    public void onCurrentAreaNotFound() {

    }

    @Override
    public void onOnboardingPreviewsReceived(OnbdPreviews previews) {

    }

    @Override
    public void onOnboardingPreviewsFailed() {

    }

    @Override
    public void goToChooseNeighborhood() {

    }

    @Override
    public void goToMap(@Nullable Area area) {

    }

    @Override
    public void onProcessFailed(RVError.SimpleError error) {
        Logger.w(TAG, "onProcessFailed: " + error.toString());
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.w(TAG, "onTrimMemory: level " + level);
        switch (level) {
            // Only the most severe trim level clears media through MediaUtil; every other level is
            // only logged before the super call.
            case TRIM_MEMORY_COMPLETE:
                MediaUtil.onLowMemory(this);
                break;
            default:
                break;
        }
        super.onTrimMemory(level);
    }

    /**
     * Builds push notifications under one shared ID; alerts are kept in a list stored through
     * SessionUtil so a later push can show earlier ones too.
     */
    private static class UACustomNotificationFactory extends DefaultNotificationFactory {

        private static final int INBOX_LIMIT = 5;
        private final Context mContext;

        /**
         * Notification factory constructor.
         *
         * @param context The application context.
         */
        public UACustomNotificationFactory(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        public Notification createNotification(@NonNull PushMessage message, int notificationId) {
            // A push without alert text yields no notification and is not added to the stored
            // list, since the save at the end is never reached.
            if (UAStringUtil.isEmpty(message.getAlert())) {
                return null;
            }
            NotificationCompat.BigTextStyle defaultStyle = new NotificationCompat.BigTextStyle()
                    .bigText(message.getAlert());


            // The big-text style is the default; it is replaced by an inbox style below once three
            // or more alerts are stored.
            NotificationCompat.Builder builder = createNotificationBuilder(message, notificationId, defaultStyle);

            int numNotif = 0;
            List<String> notificationMessageList = SessionUtil.getUANotificationList(mContext);
            // The new alert is appended before counting, so numNotif includes it; for example, two
            // stored alerts plus this one give 3, which switches to the inbox layout.
            notificationMessageList.add(message.getAlert());
            numNotif = notificationMessageList.size();
            if (numNotif > 2) {
                builder.setContentTitle(mContext.getResources().getQuantityString(R.plurals.notification_pending_count, numNotif, numNotif));
                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                inboxStyle.setBigContentTitle(mContext.getString(R.string.title_last_notifications));
                int index = 0;
                for (String notificationMessage : notificationMessageList.subList(Math.max(0, numNotif - INBOX_LIMIT), numNotif)) {
                    inboxStyle.addLine(notificationMessage);
                    index++;

                    // The inbox shows at most INBOX_LIMIT lines, taken from the end of the list,
                    // so the latest messages are shown. For example, with 8 stored messages 5
                    // lines appear and the summary says 3 more.
                    if (index == INBOX_LIMIT) {
                        break;
                    }
                }
                // For example, with 3 alerts all 3 lines fit, index equals numNotif and no summary
                // line is set.
                if (index < numNotif) {
                    int summary = numNotif - index;
                    inboxStyle.setSummaryText(mContext.getResources().getQuantityString(R.plurals.notification_more_count, summary, summary));
                }

                // The badge number is the full count, not only the lines listed.
                builder.setNumber(numNotif);
                builder.setStyle(inboxStyle);
            }

            // Saved in every non-empty case, including when one or two alerts keep the big-text
            // style, so the count grows with each push.
            SessionUtil.setUANotifications(mContext, notificationMessageList);
            return builder.build();
        }

        /**
         * Always returns the same ID, so each new notification replaces the previous one.
         *
         * @param message The push message.
         * @return The int notification ID.
         */
        @Override
        public int getNextId(PushMessage message) {
            return 1;
        }
    }

}
