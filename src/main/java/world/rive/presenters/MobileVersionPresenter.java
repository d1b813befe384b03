/*
 * Sends the installed app's version name to the server and turns the status in the reply into one
 * view callback. checkMobileVersion reads the version name from the package manager and starts the
 * request with this presenter as listener. The success callback maps the status string to one view
 * method, and a request failure goes to the view's failure method. The view is held weakly, so
 * results are dropped once it is gone.
 */
package world.rive.presenters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;

import world.rive.RVError;
import world.rive.network.manager.MobileVersionRequestManager;
import world.rive.network.model.mobile_version.MobileVersionResponse;
import world.rive.utils.Logger;

public class MobileVersionPresenter implements MobileVersionRequestManager.MobileVersionListener {
    /**
     * Public and not final, unlike the tags in the other presenters.
     */
    public static String TAG = MobileVersionPresenter.class.getSimpleName();
    private WeakReference<MobileVersionInterface> mView;

    public MobileVersionPresenter(MobileVersionInterface view) {
        mView = new WeakReference<>(view);
    }

    public void checkMobileVersion(@NonNull Context context) {
        PackageInfo pInfo;
        try {
            // Reads this app's own package info; flag 0 asks for no extra data.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "checkMobileVersion: Name not found exception", e);
            // If the lookup fails, no request is sent and no callback ever reaches the view.
            return;
        }
        // A new request manager per check, with this presenter receiving its result.
        MobileVersionRequestManager mobileVersionRequestManager = new MobileVersionRequestManager(context, this);
        mobileVersionRequestManager.mobileVersion(pInfo.versionName);
    }

    @Override
    public void onMobileVersionSuccess(MobileVersionResponse response) {
        Logger.d(TAG, "onMobileVersionSuccess: response " + response.toString());
        MobileVersionInterface view = mView.get();
        if (view != null) {
            String status = response.getMobile_version().getStatus();
            // Matching is exact and case-sensitive; each listed status calls exactly one view
            // method.
            switch (status) {
                case "DEAD":
                    view.onMobileVersionStateDeadReceived();
                    break;
                case "DEPRECATED":
                    view.onMobileVersionStateDeprecatedReceived();
                    break;
                case "OUTDATED":
                    view.onMobileVersionStateOutDatedReceived();
                    break;

                case "UNRELEASED":
                    view.onMobileVersionStateUnrealisedReceived();
                    break;

                case "CURRENT":
                    view.onMobileVersionStateCurrentReceived();
                    break;
                default:
                    // Any status other than the five listed becomes a failure with code 2009 and
                    // the status in the message; for example "current" in lower case lands here.
                    view.onMobileVersionStateFailure(new RVError.SimpleError(2009, String.format("Illegal argument %s", status)));
            }
        }
    }

    @Override
    public void onMobileVersionFailure(RVError.SimpleError simpleError) {
        MobileVersionInterface view = mView.get();
        if (view != null) {
            view.onMobileVersionStateFailure(simpleError);
        }
    }

    /**
     * Exactly one of these methods is called per check, and none if the view has been collected.
     */
    public interface MobileVersionInterface {
        void onMobileVersionStateDeadReceived();

        void onMobileVersionStateDeprecatedReceived();

        void onMobileVersionStateOutDatedReceived();

        void onMobileVersionStateUnrealisedReceived();

        void onMobileVersionStateCurrentReceived();

        void onMobileVersionStateFailure(RVError.SimpleError simpleError);
    }
}
