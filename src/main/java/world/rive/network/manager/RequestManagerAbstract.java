package world.rive.network.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import retrofit.RestAdapter;

import world.rive.R;
import world.rive.RVError;
import world.rive.network.api.IDefaultApiService;
import world.rive.network.model.session.SessionParcelable;
import world.rive.utils.Logger;

/**
 * RequestManagerAbstract class manages the requests sent to the rive server
 */
public abstract class RequestManagerAbstract {
	private static final String TAG = RequestManagerAbstract.class.getSimpleName();
	final IDefaultApiService mSessionService;
	protected RestAdapter mRestAdapter;
	protected Context mContext;
	private SessionManagerSingleton mSessionManagerSingleton;
	private RequestParameters mParams;
	private UserReconnectionBroadcastReceiver mBroadcastReceiver;

	public RequestManagerAbstract(@NonNull Context context, @NonNull String endpoint) {
		this.mContext = context;
		mRestAdapter = init(endpoint);
		// The session service always uses the default api endpoint
		RestAdapter mCreateSessionRestAdapter = init(context.getResources().getString(R.string
				.default_api_url));
		this.mSessionService = mCreateSessionRestAdapter.create(IDefaultApiService.class);
		prepare();
		mBroadcastReceiver = new UserReconnectionBroadcastReceiver();
		mSessionManagerSingleton = SessionManagerSingleton.getInstance(context);
	}

	/**
	 * If true an automatic re-session is requested, if at session expiration
	 *
	 * @return true or false
	 */
	public boolean isAutoLogin() {
		return mSessionManagerSingleton.ismIsAutoLogin();
	}

    /**
     * Create a simple session.
     *
     * @param username username to send to the server
     */
    public void createSimpleSession(@NonNull String username) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_reconnected");
        intentFilter.addAction("user_reconnected_failed");
        intentFilter.addAction("create_session");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        /*
        The broadcast receiver updates the RequestParameters when a new session is created
        and unregisters itself once a broadcast has been handled.
        */
        mSessionManagerSingleton.createSimpleSession(mContext, username);
    }

    /**
     * Reconnect the user when a request fail of type SESSION_EXPIRED
     */
    public void reconnectUser() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_reconnected_failed");
        intentFilter.addAction("user_reconnected");
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        mSessionManagerSingleton.reconnectUser(mContext);
    }

    /**
     * Unregister broadcast receiver, is previously register via registerReceiver();
     */
    public void unregisterBroadcastReceiver() {
        try {
            mContext.unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "unregisterBroadcastReceiver: ", e);
        }
    }

	/**
	 * Create an RestAdapter for the given endpoint
	 *
	 * @param endpoint the server endpoint
	 *
	 * @return the RestAdapter for this endpoint
	 */
	private RestAdapter init(String endpoint) {
		return RetrofitHolderSingleton.getInstance().getRestAdapterForEndpoint(endpoint);
	}

    /**
     * readyToRequest is true if RestAdapter IsPrepared
     */
    protected boolean isReadyToRequest() {
        return mRestAdapter != null && isPrepared();
    }

    /**
     * Return the object containing the latest request parameters
     *
     * @return RequestParameters
     */
    public RequestParameters getParams() {
        return mParams;
    }

    /**
     * Set the request parameters
     */
    public void setParams(RequestParameters requestParameters) {
        mParams = requestParameters;
    }

    /**
     * Protected method called when the user has been reconnected
     */
    protected abstract void onUserReconnected();

    /**
     * Protected method called when the user reconnection failed
     */
    protected abstract void onUserReconnectedFailed(RVError.SimpleError error);

    /**
     * Method that must be called to recall the request
     */
    protected abstract void executeRequest(RequestParameters params);

    /**
     * Prepare the RestAdapter
     */
    abstract protected void prepare();

    /**
     * True if the RestAdapter is configured
     *
     * @return true if RestAdapter is prepared
     */
    abstract protected boolean isPrepared();

    public boolean onError(RVError.SimpleError error) {
        boolean isRetrying = false;
        switch (error.errorCode) {
            case RVError.REASON_MSG_AUTH_EXPIRED:
                Logger.e(TAG, "Session expired, create new session");
                reconnectUser();
                isRetrying = true;
                break;
            default:
                Logger.e(TAG, error.toString());
        }
        return isRetrying;
    }

    /**
     * Class use to store mSessionSalt, mSessionId, mData, mMemberSalt, and mMemberId
     */
    protected abstract static class RequestParameters {
        private String mSessionId;

        private String mSessionSalt;

        private String mMemberSalt;

        private String mMemberId;

        private String mData;

        public RequestParameters() {

        }

        public RequestParameters(String data) {
            this.mData = data;
        }

        public String getmData() {
            return mData;
        }

        public String getmSessionId() {
            return mSessionId;
        }

        public void setmSessionId(String mSessionId) {
            this.mSessionId = mSessionId;
        }

        public String getmSessionSalt() {
            return mSessionSalt;
        }

        public void setmSessionSalt(String mSessionSalt) {
            this.mSessionSalt = mSessionSalt;
        }

        public String getmMemberSalt() {
            return mMemberSalt;
        }

        public void setmMemberSalt(String mMemberSalt) {
            this.mMemberSalt = mMemberSalt;
        }

        public String getmMemberId() {
            return mMemberId;
        }

        public void setmMemberId(String mMemberId) {
            this.mMemberId = mMemberId;
        }
    }

    /**
     * User reconnection broadcast receiver
     */
    public class UserReconnectionBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("create_session")) {
                SessionParcelable sessionParcelable = intent.getExtras().getParcelable("session");
                mParams.setmSessionId(sessionParcelable.getmSessionId());
                mParams.setmSessionSalt(sessionParcelable.getmSessionSalt());
                mParams.setmMemberId(sessionParcelable.getmMemberId());
                mParams.setmMemberSalt(sessionParcelable.getmMemberSalt());
                Logger.d(TAG, "onReceive: Create Session received");
                onUserReconnected();
            } else if (intent.getAction().equals("user_reconnected")) {
                Logger.d(TAG, "onReceive: User Reconnected broadcast received");
                if (isAutoLogin()) {
                    executeRequest(getParams());
                }
                onUserReconnected();
            } else if (intent.getAction().equals("user_reconnected_failed")) {
                Logger.d(TAG, "onReceive: User Reconnected Failed broadcast received");
                RVError.SimpleError simpleError = intent.getExtras().getParcelable("simple_error");
                onUserReconnectedFailed(simpleError);
            }
            unregisterBroadcastReceiver();
        }
    }
}
