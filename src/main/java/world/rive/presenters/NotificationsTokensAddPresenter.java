/*
 * Sends a push notification token to the server through a request manager created for each call,
 * and only logs the success or failure that comes back.
 */
package world.rive.presenters;

import android.content.Context;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.network.manager.NotificationsTokensAddRequestManager;
import world.rive.network.model.push_notifications.NotificationsTokensAddResponse;
import world.rive.utils.Logger;

public class NotificationsTokensAddPresenter implements NotificationsTokensAddRequestManager
        .NotificationsTokensAddListener {
    public static String TAG = NotificationsTokensAddPresenter.class.getSimpleName();
    private       Context                                                 mContext;
    /**
     * The view is held weakly, so this presenter does not keep it alive.
     */
    private       WeakReference<NotificationsTokensAddPresenterInterface> mView;

    public NotificationsTokensAddPresenter(Context context, NotificationsTokensAddPresenterInterface view) {
        mContext = context;
        mView = new WeakReference<>(view);
    }

    public void notificationsTokensAdd(@NonNull String token) {
        // Each call builds its own manager with this presenter as listener, so every call reports
        // back separately.
        NotificationsTokensAddRequestManager tokensAddRequestManager = new NotificationsTokensAddRequestManager(mContext,
                this);
        tokensAddRequestManager.notificationsTokensAdd(token);
    }

    @Override
    public void onNotificationsTokensAddSuccess(NotificationsTokensAddResponse response) {
        Logger.d(TAG, "onNotificationsTokensAddSuccess: ");
    }

    @Override
    public void onNotificationsTokensAddFailure(RVError.SimpleError error) {
        Logger.d(TAG, "onNotificationsTokensAddFailure: ");
    }

    public interface NotificationsTokensAddPresenterInterface {
        void onNotificationsTokensFailed(RVError.SimpleError simpleError);

        void onNotificationsTokensSucceed();
    }
}
