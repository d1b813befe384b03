/*
 * Caches the signed-in member's profile in a process-wide singleton and tells registered listeners
 * when a fetch succeeds or fails. The constructor starts a fetch through refresh, and the result
 * arrives in onProfilesGetSuccess or onProfilesGetFailure. Success replaces the cached profile and
 * then notifies every live listener. Listeners are held weakly and deduplicated with equals, and
 * the listener list is guarded by its own lock.
 */
package world.rive.manager;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import world.rive.RVError;
import world.rive.network.manager.ProfilesGetRequestManager;
import world.rive.network.model.base.Profile;
import world.rive.network.model.profile.ProfilesGetResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;

public class ProfileManagerSingleton implements ProfilesGetRequestManager.ProfilesGetListener {
    private final static String TAG = ProfileManagerSingleton.class.getSimpleName();
    private static ProfileManagerSingleton sInstance = null;
    private final ProfilesGetRequestManager mProfilesGetRequestManager;
    private final List<WeakReference<ProfileManagerListener>> mListenerList;
    private final Context mContext;
    private Profile mProfile;

    private ProfileManagerSingleton(Context context) {
        // The application context is kept, so a singleton that lives for the whole process does
        // not hold on to the caller's activity.
        mContext = context.getApplicationContext();
        mProfilesGetRequestManager = new ProfilesGetRequestManager(mContext, this);
        mListenerList = new ArrayList<>();
        // The first getsInstance call therefore triggers a network request; with no member id it
        // only logs.
        refresh();
    }

    public static ProfileManagerSingleton getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ProfileManagerSingleton(context);
        }
        return sInstance;
    }

    public synchronized Profile getProfile() {
        return mProfile;
    }

    public synchronized void refresh() {
        String memberId = SessionUtil.getMemberId(mContext);
        if(memberId == null){
            Logger.e(TAG, "refresh: member id is null, may be user is not connected");
            return;
        }
        // Requests the session member's profile with the size argument "large"; the answer comes
        // back through the listener callbacks below.
        mProfilesGetRequestManager.getProfile(memberId, "large");
    }

    public void setListener(ProfileManagerListener listener) {
        if (listener != null) {
            boolean found = false;
            synchronized (mListenerList) {
                // Compares each live referent with equals, so the same listener is registered at
                // most once.
                for (WeakReference<ProfileManagerListener> l : mListenerList) {
                    if (listener.equals(l.get())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    mListenerList.add(new WeakReference<>(listener));
                }
            }
        } else {
            Log.w(TAG, "setSearchListener: listener is null");
        }
    }

    public void removeListener(ProfileManagerListener listener) {
        if (listener != null) {
            synchronized (mListenerList) {
                Iterator<WeakReference<ProfileManagerListener>> iterator = mListenerList.iterator();
                while (iterator.hasNext()) {
                    // Removes every entry whose referent equals the listener.
                    if (listener.equals(iterator.next().get())) {
                        iterator.remove();
                    }
                }
            }
        } else {
            Log.w(TAG, "setSearchListener: listener is null");
        }
    }

    @Override
    public void onProfilesGetSuccess(ProfilesGetResponse profilesGetResponse) {
        // The cached profile is replaced before listeners are called, so getProfile inside a
        // callback already returns the new one.
        mProfile = profilesGetResponse.getProfile_get();

        synchronized (mListenerList) {
            for (WeakReference<ProfileManagerListener> l : mListenerList) {
                ProfileManagerListener listener = l.get();
                if (listener != null) {
                    listener.onProfileUpdated(mProfile);
                }
            }
        }

    }

    @Override
    public void onProfilesGetFailure(RVError.SimpleError error) {
        Logger.e(TAG, "onProfilesGetFailure: error " + error);

        synchronized (mListenerList) {
            for (WeakReference<ProfileManagerListener> l : mListenerList) {
                ProfileManagerListener listener = l.get();
                if (listener != null) {
                    listener.onProfileFail(error);
                }
            }
        }
    }

    /**
     * Clears the cached profile only; listeners stay registered and are not notified.
     */
    public void reset() {
        mProfile = null;
    }


    public interface ProfileManagerListener {
        void onProfileUpdated(Profile updatedProfile);

        void onProfileFail(RVError.SimpleError error);
    }

    public void updateLocalProfile(Profile newProfile) {
        Logger.d(TAG, "updateLocalProfile: ");
        // With no cached profile yet, newProfile is ignored rather than stored.
        if (mProfile != null) {
            mProfile.updateProfile(newProfile);
        }
    }
}
