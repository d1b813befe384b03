/*
 * Runs RVError.parse over four failed calls made without any network: a network error, and three
 * HTTP errors that the http helper builds from a status and an optional JSON body. Each case
 * checks the code parse gives and the string resource chosen for it.
 */
package world.rive;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.mime.TypedString;

import com.google.gson.Gson;

import world.rive.network.model.RvResponse;

/**
 * A failed call becomes the code the managers branch on and the message a screen shows: a
 * recognised server reason wins over the HTTP status, which wins over the generic message.
 */
@RunWith(RobolectricTestRunner.class)
public class RVErrorTest {

    @Test
    public void failedCallsGiveTheirCodeAndMessage() {
        // A network error has no response at all, so only the error kind can decide the code.
        RVError.SimpleError network = RVError.parse("test",
                RetrofitError.networkError("http://localhost/x", new IOException("refused")));
        assertEquals(RVError.NETWORK_ERROR, network.errorCode);
        assertEquals(R.string.error_houston, network.errorMessageId);

        // A null body leaves only the status, so 404 alone maps to NOT_FOUND.
        RVError.SimpleError notFound = RVError.parse("test", http(404, null));
        assertEquals(RVError.NOT_FOUND, notFound.errorCode);
        assertEquals(R.string.error_bad_login, notFound.errorMessageId);

        // The reason carries detail after its colon, yet it still maps to the email-exists code.
        RVError.SimpleError emailUsed = RVError.parse("test",
                http(409, "{\"ok\":false,\"reason\":\"MemberEmailExists: a@b.org\"}"));
        assertEquals(RVError.REASON_MEMBER_EMAIL_EXISTS, emailUsed.errorCode);
        assertEquals(R.string.error_email_exists, emailUsed.errorMessageId);

        // An unrecognised reason falls back to the status: the code is 500 and the message is the
        // response's reason phrase.
        RVError.SimpleError unknown = RVError.parse("test",
                http(500, "{\"ok\":false,\"reason\":\"disk full\"}"));
        assertEquals(500, unknown.errorCode);
        assertEquals("Server Error", unknown.errorMessage);
        assertEquals(R.string.error_houston, unknown.errorMessageId);
    }

    /**
     * Builds a Retrofit HTTP error whose body can be read as RvResponse through Gson; the reason
     * phrase is "Server Error" only for 500 and "Refused" otherwise, and a null body gives a
     * response with no body.
     */
    private static RetrofitError http(int status, String body) {
        Response response = new Response("http://localhost/x", status,
                status == 500 ? "Server Error" : "Refused", Collections.<Header>emptyList(),
                body == null ? null : new TypedString(body));
        return RetrofitError.httpError("http://localhost/x", response, new GsonConverter(new Gson()), RvResponse.class);
    }
}
