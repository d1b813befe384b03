/*
 * Stands in for Facebook (its app and its servers), which the Facebook SDK's FacebookActivity
 * reaches and which can't be reached here. When the app starts FacebookActivity for a result, the
 * device answers as that screen does when the user approves: a login gets an access token for the
 * device's local Facebook user, made at its first login; a shared link is posted, and the device
 * prints it.
 */
package stubdevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.NativeProtocol;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.UUID;

/** Facebook's answers to the SDK's FacebookActivity. */
final class DeviceFacebook {

    /** The device's local Facebook user, made at its first login. */
    private static String sUserId;

    private DeviceFacebook() {
    }

    /**
     * @return what FacebookActivity hands back when the user approves the request, or null when
     * the intent is not for FacebookActivity
     */
    @SuppressWarnings("unchecked")
    static Intent answer(Intent request, PrintStream out) {
        if (request.getComponent() == null || !request.getComponent().getClassName().equals(FacebookActivity.class.getName())) {
            return null;
        }
        Bundle login = request.getBundleExtra("com.facebook.LoginFragment:Request");
        if (login == null) {
            // the web dialog's parameters: "link" for a feed post, "href" for a share
            Bundle params = NativeProtocol.getMethodArgumentsFromIntent(request).getBundle("params");
            out.println("[facebook: shared " + params.getString("link", params.getString("href")) + "]");
            Bundle posted = new Bundle();
            posted.putString("post_id", UUID.randomUUID().toString());
            return NativeProtocol.createProtocolResultIntent(request, posted, null);
        }
        if (sUserId == null) {
            sUserId = String.valueOf(new SecureRandom().nextLong() & Long.MAX_VALUE);
        }
        Object loginRequest = login.getParcelable("request");
        try {
            Method permissions = loginRequest.getClass().getDeclaredMethod("getPermissions");
            permissions.setAccessible(true);
            AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), FacebookSdk.getApplicationId(),
                    sUserId, (Collection<String>) permissions.invoke(loginRequest), null,
                    AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
            Method result = Class.forName("com.facebook.login.LoginClient$Result")
                    .getDeclaredMethod("createTokenResult", loginRequest.getClass(), AccessToken.class);
            result.setAccessible(true);
            out.println("[facebook: logged in as the device's user " + sUserId + "]");
            return new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, loginRequest, token));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
