/*
 * Sends a session logout request and relays the result to a weakly held view. sessionLogout starts
 * the request. On success the profile singleton is reset before the view hears of it; on failure
 * only the error is passed on.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.manager.ProfileManagerSingleton;
import world.rive.network.manager.SessionsLogoutRequestManager;

public class SessionLogoutPresenter implements SessionsLogoutRequestManager.SessionsLogoutListener {
    private static final String TAG = PositionPresenter.class.getSimpleName();

    private WeakReference<MainPresenterInterface> mView;
    private SessionsLogoutRequestManager mSessionsLogoutRequestManager;
    private Context mContext;


    public SessionLogoutPresenter(@NonNull Context context, MainPresenterInterface view) {
        mContext = context;
        mView = new WeakReference<>(view);
        mSessionsLogoutRequestManager = new SessionsLogoutRequestManager(context, this);
    }

    /**
     * The profile reset runs even when the view has already been collected, so stored profile data
     * is cleared whether or not anything is shown.
     */
    @Override
    public void onSessionsLogoutSuccess() {
        MainPresenterInterface view = mView.get();
        ProfileManagerSingleton profileManagerSingleton = ProfileManagerSingleton.getsInstance(mContext);
        profileManagerSingleton.reset();

        if (view != null) {
            view.onLogoutSuccess();
        }
    }

    @Override
    public void onSessionsLogoutFailure(RVError.SimpleError error) {
        MainPresenterInterface view = mView.get();
        if (view != null) {
            view.onLogoutFailure(error);
        }
    }

    /**
     * Interface to handle client data and view update from presenter
     */
    public interface MainPresenterInterface {
        /**
         * Logout successful
         */
        void onLogoutSuccess();

        /**
         * Unable to logout
         *
         * @param error - error returned from server
         */
        void onLogoutFailure(RVError.SimpleError error);

    }

    /**
     * Execute a logout request
     */
    public void sessionLogout() {
        // Asynchronous; the outcome arrives later through onSessionsLogoutSuccess or
        // onSessionsLogoutFailure.
        mSessionsLogoutRequestManager.sessionLogout();
    }
}
