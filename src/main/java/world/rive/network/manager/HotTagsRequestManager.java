/*
 * Fetches a list of hot tags for a zone from the hot API. requestList builds a request from an
 * empty search context, a zone and a count. The search context's beforedt is set to the current
 * timestamp in seconds. executeRequest stores the parameters and sends them with an encoded path
 * derived from the request's JSON. Results and errors go to the HotTagsListListener. A reconnect
 * does nothing here, while a failed reconnect is passed to the listener.
 */
package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import world.rive.RVError;
import world.rive.network.model.base.ContextRequestParam;
import world.rive.network.model.base.HotTag;
import world.rive.network.model.base.SearchRequestParam;
import world.rive.network.model.base.ZoneRequestParam;
import world.rive.network.model.hotapi.HotTagsRequest;
import world.rive.network.model.hotapi.HotTagsResponse;
import world.rive.network.utils.SessionUtil;
import world.rive.utils.Logger;
import world.rive.utils.RvDateUtil;

/**
 * Manager for retrieving the hot tags list from the API.
 */
public class HotTagsRequestManager extends RequestHotApiManagerAbstract {
	private static final String TAG = HotTagsRequestManager.class.getSimpleName();

	private HotTagsListListener mHotTagsListListener;

	public HotTagsRequestManager(@NonNull Context context, HotTagsListListener hotTagsListListener) {
		super(context);
		mHotTagsListListener = hotTagsListListener;
	}

	@Override
	protected void onUserReconnected() {

	}

	@Override
	protected void onUserReconnectedFailed(RVError.SimpleError error) {
		// A failed reconnect reaches the listener as a hot tags failure.
		if (mHotTagsListListener != null)
			mHotTagsListListener.onHotTagsListFailed(error);

	}


	/**
	 * Execute hot tag list retrieving request.
	 */
	public void requestList(@NonNull ZoneRequestParam zone, int nb){
		SearchRequestParam search = new SearchRequestParam();
		ContextRequestParam crp = new ContextRequestParam(search);
		// A new timestamp is taken on every call, so two requests with the same zone and nb can
		// still differ.
		crp.setBeforedt(RvDateUtil.getCurrentRvTimestampSec());

		// nb is passed through unchecked into the request.
		HotTagsRequest htr = new HotTagsRequest(crp, zone, nb);

		executeRequest(new HotTagsParameters(htr));
	}

	/**
	 * Executes the hot tags request.
	 */
	@Override
	protected void executeRequest(RequestManagerAbstract.RequestParameters params) {
		// Stored before the type check, so parameters of another type are still stored even though
		// nothing is sent.
		setParams(params);

		// Parameters of any other type are dropped: no request is sent and no listener is called.
		if (params instanceof HotTagsParameters) {
			final HotTagsParameters htp = (HotTagsParameters) params;

			// Computed from the JSON of the same request object that is sent as the body.
			String authPathEncoded = SessionUtil.getEncodedDataPath(htp.hotTagsRequest.toJsonString(), mContext);
			mService.hotTags(authPathEncoded, htp.hotTagsRequest, new Callback<HotTagsResponse>() {
				@Override
				public void success(HotTagsResponse hotTagsResponse, Response response) {
					Logger.v(TAG, "hotTags hotTagsResponse " + hotTagsResponse);

					if (hotTagsResponse != null) {
						if (hotTagsResponse.isOk()) {
							Logger.v(TAG, " success " + hotTagsResponse.toString());

							// The list from getHot_tags is handed to the listener exactly as
							// received.
							if (mHotTagsListListener != null)
								mHotTagsListListener.onHotTagsListFetched(hotTagsResponse.getHot_tags());
						} else {
							Logger.w(TAG, " failed" + hotTagsResponse.toString());

							if (mHotTagsListListener != null)
								mHotTagsListListener.onHotTagsListFailed(RVError.parseReason(hotTagsResponse.getReason()));
						}
					} else {
						Logger.w(TAG, " success : Response is null");

						// A missing body becomes a REASON_NULL_RESPONSE error.
						if (mHotTagsListListener != null)
							mHotTagsListListener.onHotTagsListFailed(new RVError.SimpleError(RVError.REASON_NULL_RESPONSE, "Hot Tags response is null"));

					}

				}

				@Override
				public void failure(RetrofitError error) {
					RVError.SimpleError simpleError = RVError.parse(TAG, error);
					Logger.v(TAG, "hotTags simpleError " + simpleError);

					// When onError returns true the base class is handling the error: it sends the
					// stored request again once the session is renewed.
					if (onError(simpleError)) {
						return;
					}

					// Reached only when onError returns false.
					if (mHotTagsListListener != null) {
						mHotTagsListListener.onHotTagsListFailed(simpleError);
					}

				}
			});

		}

	}


	/**
	 * Listener to notify about the result of the hot tags request.
	 */
	public interface HotTagsListListener {
		void onHotTagsListFetched(List<HotTag> tags);

		void onHotTagsListFailed(RVError.SimpleError error);
	}

	/**
	 * Wraps the hot tags request so executeRequest can recognise it by type.
	 */
	private class HotTagsParameters extends RequestParameters {
		public HotTagsRequest hotTagsRequest;

		public HotTagsParameters(HotTagsRequest hotTagsRequest) {
			this.hotTagsRequest = hotTagsRequest;
		}
	}

}
