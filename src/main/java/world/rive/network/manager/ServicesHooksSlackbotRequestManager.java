package world.rive.network.manager;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

import world.rive.RVError;
import world.rive.utils.Logger;

/**
 * ServicesHooksSlackbotRequestManager Class that must be calling in order to send a message
 * To send a message, after ServicesHooksSlackbotRequestManager object creation,
 * you have to call the method servicesHooksSlackbot().
 * ServicesHooksSlackbotRequestManager class is extends RequestServicesHooksSlackbotManagerAbstract class.
 */
public class ServicesHooksSlackbotRequestManager extends RequestServicesHooksSlackbotManagerAbstract {

    /**
     * TAG
     */
    private static final String TAG = ServicesHooksSlackbotRequestManager.class
            .getSimpleName();
    /**
     * ServicesHooksSlackbotRequestManagerListener
     */
    ServicesHooksSlackbotRequestManagerListener mListener;

    /**
     * ServicesHooksSlackbotRequestManager Constructor
     *
     * @param context  a valid context
     * @param listener The listener to inform about success and failures.
     *                 Should not be null.
     */
    public ServicesHooksSlackbotRequestManager(@NonNull Context context,
                                               ServicesHooksSlackbotRequestManagerListener listener) {
        super(context);
        mListener = listener;
    }

    /**
     * Send A Message
     *
     * @param params the params parameters
     *               This method is called by servicesHooksSlackbot(String message)
     */
    @Override
    protected void executeRequest(RequestParameters params) {
        ServicesHooksSlackbotRequestManagerParam slackbotParam = (ServicesHooksSlackbotRequestManagerParam) params;
        TypedInput message = new TypedString(slackbotParam.mMessage);
        mService.servicesHooksSlackbot(message, new Callback<String>() {
            @Override
            public void success(String stringResponse, Response response) {
                if (mListener != null) {
                    if (stringResponse != null) {
                        if (stringResponse.equals("ok")) {
                            Logger.d(TAG, "executeRequest: response = ok ");
                            mListener.onServicesHooksSlackbotRequestManagerSuccess(stringResponse);
                        } else {
                            mListener.onServicesHooksSlackbotRequestManagerFailure(new RVError.SimpleError(
                                    RVError.REASON_REPORTING_ERROR,
                                    "Post reporting ended with error" + stringResponse)
                            );
                        }
                    } else {
                        mListener.onServicesHooksSlackbotRequestManagerFailure(new RVError.SimpleError(
                                RVError.REASON_NULL_RESPONSE,
                                "Response is null")
                        );
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (mListener != null) {
                    // Network errors come without a response
                    Response errorResponse = error.getResponse();
                    mListener.onServicesHooksSlackbotRequestManagerFailure(errorResponse != null
                            ? RVError.parseReason(errorResponse.getReason())
                            : RVError.parse(TAG, error));
                }
            }
        });
    }

    /**
     * Send Message to slackbots endPoint!
     *
     * @param message text message to report
     */
    public void servicesHooksSlackbot(String message) {
        ServicesHooksSlackbotRequestManagerParam params = new ServicesHooksSlackbotRequestManagerParam(
                message
        );
        setParams(params);
        executeRequest(params);
    }

    /**
     * ServicesHooksSlackbotRequestManagerParam class
     * This class contains all the parameters that are necessaries to send a message
     */
    private class ServicesHooksSlackbotRequestManagerParam extends
            RequestParameters {
        private String mMessage;

        public ServicesHooksSlackbotRequestManagerParam(String message) {
            this.mMessage = message;
        }
    }

    /**
     * ServicesHooksSlackbotRequestManagerListener Interface
     * Your class should implements this interface in order to be informed of
     * success and failures
     */
    public interface ServicesHooksSlackbotRequestManagerListener {
        /**
         * Callback method
         */
        void onServicesHooksSlackbotRequestManagerSuccess(String response);

        /**
         * Callback method
         *
         * @param reason RVError.SimpleError object representing the parsed error
         */
        void onServicesHooksSlackbotRequestManagerFailure(RVError.SimpleError reason);
    }
}
