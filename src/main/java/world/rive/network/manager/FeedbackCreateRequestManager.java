/*
 * Sends a feedback message together with a user string to the server, tagged with the fixed value
 * "device_android". feedbackCreate stores the parameters and sends them at once. The callback then
 * reports success only when the body is present and OK; every other outcome becomes an
 * RVError.SimpleError. Both reconnect hooks only log, so a failure that onError takes over is
 * neither resent nor reported from this class.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.RvResponse;
import world.rive.utils.Logger;

/**
 * Request manager creating a feedback on the RV servers.
 */
public class FeedbackCreateRequestManager extends RequestDefaultApiAbstract {
	private static final String TAG = FeedbackCreateRequestManager.class.getSimpleName();

	/**
	 * Package-private and possibly null. Every callback checks it before use.
	 */
	FeedbackCreateListener mListener;

	public FeedbackCreateRequestManager(@NonNull Context context, FeedbackCreateListener listener) {
		super(context);
		mListener = listener;
	}

	@Override
	protected void executeRequest(RequestParameters params) {
		// Unlike the login managers, this method reads the params argument rather than getParams.
		final FeedbackCreateParam parameters = (FeedbackCreateParam) params;

		mService.feedbackCreate(parameters.mMessage, parameters.mUser, "device_android", new Callback<RvResponse>() {
			@Override
			public void success(RvResponse dataResponse, Response response) {
				// A null body and a body with isOk false both go to the failure branch.
				if (dataResponse != null && dataResponse.isOk()) {
					Logger.v(TAG, " success ");

					if (mListener != null)
						mListener.onFeedbackCreateSuccess();
				} else {
					Logger.w(TAG, " failed" + dataResponse);
					// A null body gets a REASON_NULL_RESPONSE error. Otherwise the server's reason
					// field is parsed.
					RVError.SimpleError error = dataResponse != null ? RVError.parseReason(dataResponse.getReason())
							: new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Data response is null");

					if (mListener != null)
						mListener.onFeedbackCreateFailure(error);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				RVError.SimpleError simpleError = RVError.parse(TAG, error);

				// If onError returns true, the listener gets no failure from this path.
				if (onError(simpleError)) {
					return;
				}

				// The failure is only logged when a listener is set.
				if (mListener != null) {
					Logger.e(TAG, "failure :" + error.getMessage());
					mListener.onFeedbackCreateFailure(simpleError);
				}
			}
		});
	}


	public void feedbackCreate(@NonNull String message, @NonNull String user) {
		Logger.d(TAG, "feedbackCreate: ");
		FeedbackCreateParam params = new FeedbackCreateParam(message, user);
		// Stored before sending so that the base class can read it through getParams.
		setParams(params);
		executeRequest(params);
	}

	@Override
	protected void onUserReconnected() {
		// Only logs, so nothing is resent after a reconnect.
		Logger.d(TAG, "onUserReconnected: ");
	}

	@Override
	protected void onUserReconnectedFailed(RVError.SimpleError error) {
		// Only logs, so the listener is never told that a reconnect failed.
		Logger.d(TAG, "onUserReconnectedFailed: ");

	}

	/**
	 * Request parameters.
	 */
	private class FeedbackCreateParam extends RequestManagerAbstract.RequestParameters {
		private String mMessage;
		private String mUser;

		public FeedbackCreateParam(@NonNull String message, @NonNull String user) {
			mMessage = message;
			mUser = user;
		}

	}

	/**
	 * Response listener implemented by all passive callers.
	 */
	public interface FeedbackCreateListener {
		void onFeedbackCreateSuccess();
		void onFeedbackCreateFailure(RVError.SimpleError simpleError);
	}
}
