package world.rive.network.api;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

/**
 * The Slack hook that receives the feedback messages. The body is sent as given; the hook answers
 * with plain text.
 */
public interface IServicesHooksSlackbotService {

    @POST("/hook")
    void servicesHooksSlackbot(@Body TypedInput message, Callback<String> callback);
}
