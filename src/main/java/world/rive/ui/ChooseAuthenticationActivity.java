/*
 * Landing screen where the user chooses how to sign in. onCreate binds views, loads onboarding
 * images and texts from two resource arrays, and hands them to an OnBoardingManager that runs only
 * between onResume and onPause. The login and create-account buttons pass this activity's intent
 * extras on to the next screen and finish this one. The Facebook and Twitter buttons build their
 * presenters, SDK clients and callbacks on the first tap. Results flow back through
 * onActivityResult into those clients, then into the presenters, and finally into the listener
 * methods here, which redirect after login or show an error.
 */
package world.rive.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import world.rive.R;
import world.rive.RVError;
import world.rive.RiveApplication;
import world.rive.manager.RvDeepLinkManager;
import world.rive.presenters.AuthFacebookLoginPresenter;
import world.rive.presenters.AuthTwitterLoginPresenter;
import world.rive.ui.widgets.OnBoardingManager;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

public class ChooseAuthenticationActivity extends BaseActivity implements
        AuthFacebookLoginPresenter.FacebookLoginPresenterListener, AuthTwitterLoginPresenter.TwitterLoginPresenterListener {
    private static final String TAG = ChooseAuthenticationActivity.class.getSimpleName();
    @Bind(R.id.image_switcher)
    ImageSwitcher mOnBoardImageSwitcher;
    @Bind(R.id.motto_text)
    TextView mOnboardTextView;
    @Bind(R.id.facebook_logo)
    TextView mFacebookLogo;
    @Bind(R.id.twitter_logo)
    TextView mTwitterLogo;
    /**
     * Filled from resources by the binder; together the two strings form the read permissions
     * requested from Facebook.
     */
    @BindString(R.string.permission_public_profile)
    String mPermissionPublicProfile;
    @BindString(R.string.permission_email)
    String mPermissionEmail;
    private OnBoardingManager mOnBoardingManager;
    private AuthFacebookLoginPresenter mFacebookLoginPresenter;
    private CallbackManager mFacebookCallbackManager;
    private AuthTwitterLoginPresenter mTwitterAuthRequestManager;
    private TwitterAuthClient mTwitterAuthClient;
    private Callback<TwitterSession> mTwitterSessionCallback;
    private RvDeepLinkManager mRVDeepLinkManager;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_authetification);
        ButterKnife.bind(this);
        mOnboardTextView.setTypeface(RiveApplication.mPatuaOneTypeFace);
        mRVDeepLinkManager = new RvDeepLinkManager(this);

        // Ids are copied into a list before the array is recycled, because a recycled TypedArray
        // must not be read again.
        TypedArray typedArray  = getResources().obtainTypedArray(R.array.onboarding_images);
        List<Integer> imageList = convertToResourceIdList(typedArray);
        typedArray.recycle();

        // The text array goes through the same conversion, reusing the variable once the image
        // array has been recycled.
        typedArray = getResources().obtainTypedArray(R.array.onboarding_text);
        List<Integer> textList = convertToResourceIdList(typedArray);
        typedArray.recycle();

        RvFontUtil.markAsIconContainer(mFacebookLogo, RiveApplication.mFontAwesomeTypeFace);
        RvFontUtil.markAsIconContainer(mTwitterLogo, RiveApplication.mFontAwesomeTypeFace);

        mOnBoardingManager = new OnBoardingManager(this, mOnBoardImageSwitcher, mOnboardTextView, imageList, textList);

        UIUtil.trackScreen(getBaseContext(), "LANDINGSCREEN");
    }

    /**
     * Copies each entry's resource id in order. An entry that is not a resource reference becomes
     * -1, the default passed to getResourceId. For example, a three-item array yields a list of
     * three ids.
     */
    private List<Integer> convertToResourceIdList(TypedArray typedArray) {
        List<Integer> imageList = new ArrayList<>(typedArray.length());
        for (int i = 0; i < typedArray.length(); i++) {
            imageList.add(typedArray.getResourceId(i, -1));
        }
        return imageList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Onboarding starts on resume, and onPause stops it before super.onPause, so it runs only
        // while the screen is in the foreground.
        mOnBoardingManager.start();
    }

    @Override
    protected void onPause() {
        mOnBoardingManager.stop();
        super.onPause();
    }

    @OnClick(R.id.login_button)
    public void gotologin(View v) {
        Intent i = new Intent(this, LoginActivity.class);
        // putExtras(Intent) copies every extra of the intent that started this screen, so the
        // login screen receives them too. finish() then takes this screen off the back stack.
        i.putExtras(getIntent());
        startActivity(i);
        finish();
    }

    @OnClick(R.id.create_account_button)
    public void goToCreateAccount(View v){
        Intent i = new Intent(this, CreateAccountActivity.class);
        i.putExtras(getIntent());
        startActivity(i);
        finish();
    }

    @OnClick(R.id.facebook_button)
    public void goToFacebookLogIn(View v){

        // The presenter, callback manager and login callback are built only on the first tap.
        // Later taps reuse them, so the callback is registered with LoginManager once.
        if(mFacebookLoginPresenter == null) {

            mFacebookLoginPresenter = new AuthFacebookLoginPresenter(getBaseContext(), this);
            mFacebookCallbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // A successful Facebook result does not log in yet. The presenter
                            // first checks the granted permissions and answers through
                            // onLoginPermissionsAccepted or onLoginPermissionDenied.
                            mFacebookLoginPresenter.verifyPermission(getBaseContext(), loginResult);
                        }

                        @Override
                        public void onCancel() {
                            showDialogMessage(R.string.facebook_cancel);
                            Logger.e(TAG, "facebook : onCancel: ");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            showDialogMessage(R.string.error_houston);
                            Logger.e(TAG, "facebook : onError: ", error);
                        }
                    });
        }

        // Every tap starts a fresh login request for the two permissions, and the outcome comes
        // back through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList(mPermissionPublicProfile, mPermissionEmail));


    }

    @OnClick(R.id.twitter_button)
    public void goToTwitterLogIn(View v){

        // Same lazy setup for Twitter: the presenter, auth client and session callback are created
        // on the first tap and then reused.
        if(mTwitterAuthRequestManager == null) {
            mTwitterAuthRequestManager = new AuthTwitterLoginPresenter(this, this);
            mTwitterAuthClient = new TwitterAuthClient();
            mTwitterSessionCallback = new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> newResult) {

                    Logger.v(TAG, "success() called with: result = [" + newResult + "]");
                    // The session's user id, token and secret go to the presenter, which answers
                    // through onLoginWithTwitterSuccess or onLoginWithTwitterFailure.
                    TwitterSession result = newResult.data;

                    TwitterAuthToken authToken = result.getAuthToken();
                    mTwitterAuthRequestManager.loginWithTwitter(String.valueOf(result.getUserId()),
                            authToken.token,
                            authToken.secret);
                }

                @Override
                public void failure(TwitterException e) {

                    showDialogMessage(R.string.error_houston);
                    Logger.w(TAG, "failure: twitter ", e);
                }
            };
        }

        mTwitterAuthClient.authorize(this, mTwitterSessionCallback);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each manager exists only after its button has been tapped, hence the null checks; the
        // result is offered to every manager that exists.
        if(mFacebookCallbackManager != null)
            mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        if(mTwitterAuthClient != null)
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoginPermissionDenied(int stringResId) {
        showDialogMessage(stringResId);
    }

    @Override
    public void onLoginWithFacebookSuccess() {
        Logger.d(TAG, "onLoginWithFacebookSuccess: ");
        // Both providers end in the same postLoginRedirect call once the backend login succeeds.
        UIUtil.postLoginRedirect(this);
    }

    @Override
    public void onLoginWithFacebookFailure(RVError.SimpleError simpleError) {
        // errorMessageId is a string resource id, shown through BaseActivity's message dialog.
        showDialogMessage(simpleError.errorMessageId);
        Logger.e(TAG, "onLoginWithFacebookFailure: " + simpleError.toString());
    }

    @Override
    public void onLoginPermissionsAccepted(LoginResult loginResult) {
        // Once permissions are accepted, the access token's user id and token go to the presenter,
        // which reports through onLoginWithFacebookSuccess or onLoginWithFacebookFailure.
        mFacebookLoginPresenter.loginWithFacebook(loginResult.getAccessToken().getUserId(),
                loginResult.getAccessToken().getToken());
    }

    @Override
    public void onLoginWithTwitterSuccess() {
        Logger.d(TAG, "onLoginWithTwitterSuccess: ");
        UIUtil.postLoginRedirect(this);
    }

    @Override
    public void onLoginWithTwitterFailure(RVError.SimpleError simpleError) {
        showDialogMessage(simpleError.errorMessageId);
        Logger.w(TAG, "onLoginWithTwitterFailure: ");
    }
}
