/*
 * Shows a dialog that offers to share a link to a saved map area on Facebook, Twitter, WhatsApp or
 * through the system share chooser. newInstance stores the area and a display mode; onCreate
 * builds the share URL from the area and loads the title and message string arrays; onCreateDialog
 * binds the views and picks the title and message for the mode. Each share handler builds its own
 * intent or SDK dialog, and the Facebook, Twitter and WhatsApp handlers record a tracking event. A
 * successful share on one of those three dismisses the dialog, with Facebook and Twitter results
 * arriving through onActivityResult.
 */
package world.rive.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.net.MalformedURLException;
import java.net.URL;

import world.rive.R;
import world.rive.RiveApplication;
import world.rive.network.model.base.Area;
import world.rive.network.utils.NetworkUtil;
import world.rive.tracking.RvTrackingManagerSingleton;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.utils.Logger;
import world.rive.utils.RvFontUtil;
import world.rive.utils.UIUtil;

public class ShareMapDialogFragment extends DialogFragment {
    private static final String TAG = ShareMapDialogFragment.class.getSimpleName();
    /**
     * Sent with the tweet composer intent so onActivityResult can tell its result apart from
     * others.
     */
    private static final int TWITTER_TWEET_REQUEST_CODE = 1111;

    /**
     * The display mode is used as an index into both string arrays, 0 for a normal share and 1 for
     * a new map, so each array needs at least two entries.
     */
    private static final int DISPLAY_MODE_NORMAL = 0;
    private static final int DISPLAY_MODE_NEW = 1;

    @Bind(R.id.title)
    CustomFontTextView mTitleView;
    @Bind(R.id.custom_message)
    CustomFontTextView mCustomMessage;
    @Bind(R.id.sun)
    TextView mSunView;
    @Bind(R.id.share_facebook)
    Button mFacebookButton;
    @Bind(R.id.share_options)
    ViewGroup mShareOptionsGroup;


    /**
     * Replaced on each Facebook click; onActivityResult forwards results to it only once it
     * exists.
     */
    private CallbackManager mFacebookCallBackManager;
    private String mUriString;
    private Area mArea;
    private String[] mShareTitleArray;
    private String[] mShareCustomMessageArray;
    private int mDisplayMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get args
        Bundle b = getArguments();
        // Falls back to the normal mode when the key is missing.
        mDisplayMode = b.getInt("display_mode", DISPLAY_MODE_NORMAL);
        mArea = b.getParcelable("extra_area");

        // The share URL is the generated map URL followed by the suffix string, and every share
        // method uses it.
        mUriString = NetworkUtil.generateMapUrl(getContext(), mArea.getName(), mArea.getMstoresDataMap());
        mUriString = mUriString + getString(R.string.share_url_suffix);

        // lets extract titles
        mShareTitleArray = getResources().getStringArray(R.array.share_title);
        // lets extract share message
        mShareCustomMessageArray = getResources().getStringArray(R.array.share_custom_message);

        //track screen
        UIUtil.trackScreen(getContext(), "SHAREMAP");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null root because the AlertDialog supplies the container for this view.
        View parent = LayoutInflater.from(getContext()).inflate(R.layout.fragment_share_map, null);
        ButterKnife.bind(this, parent);

        //set font typeface
        RvFontUtil.markAsIconContainer(mSunView, RiveApplication.mFontAwesomeTypeFace);

        //setup message
        setupCustomMessage();

        //set title
        mTitleView.setText(String.format(mShareTitleArray[mDisplayMode], mArea.getName()));

        //enable facebook button
        mFacebookButton.setEnabled(ShareDialog.canShow(ShareLinkContent.class));

        RvFontUtil.markAsIconContainer(mShareOptionsGroup, RvFontUtil.getTypeface(getActivity(), "FontAwesome.otf"));

        /**
         *  build alert dialog
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // set view
        builder.setView(parent);

        //create dialog
        AlertDialog alertDialog = builder.create();

        // hide title
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return alertDialog;
    } // onCreateDialog

    /**
     * sets up custom message
     */
    protected void setupCustomMessage() {
        String customMessageText = mShareCustomMessageArray[mDisplayMode];
        // An empty or null entry for the current mode hides the message view entirely.
        if (customMessageText != null && !customMessageText.isEmpty()) {
            mCustomMessage.setVisibility(View.VISIBLE);

            // lets get the name
            String areaName = mArea.getName();

            // lets set dynamic text for the custom message
            String customMessage = String.format(customMessageText, areaName);
            SpannableString styledCustomMessage = new SpannableString(customMessage);

            // Bolds and colors the first occurrence of the name in the formatted text; "Check out
            // %s!" with "Park" gives "Check out Park!", start 10, end 14.
            int startIndex = customMessage.indexOf(areaName);
            int endIndex = startIndex + areaName.length();

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge unstyled.
            styledCustomMessage.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledCustomMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCustomMessage.setText(styledCustomMessage);
        } else {
            mCustomMessage.setVisibility(View.GONE);
        }
    } // setupCustomMessage

    /**
     * initiate ShareMapDialogFragment
     *
     * @param area
     * @param isNew
     * @return
     */
    public static ShareMapDialogFragment newInstance(Area area, boolean isNew) {
        ShareMapDialogFragment shareMapDialogFragment = new ShareMapDialogFragment();

        // lets set args
        Bundle b = new Bundle();
        // The boolean becomes the array index used for the title and the message.
        b.putInt("display_mode", isNew ? DISPLAY_MODE_NEW : DISPLAY_MODE_NORMAL);
        b.putParcelable("extra_area", area);
        shareMapDialogFragment.setArguments(b);

        return shareMapDialogFragment;
    }

    /**
     * on twitter click handler
     *
     * @param view
     */
    @OnClick(R.id.share_twitter)
    public void onTwitterClick(View view) {
        // pull these out of strings.xml
        TwitterAuthConfig authConfig = new TwitterAuthConfig(getString(R.string.twitter_consumer_key),
                getString(R.string.twitter_secret_key));
        // Fabric is set up with the keys from string resources on every click, before the composer
        // is built.
        Fabric.with(getContext(), new TwitterCore(authConfig), new TweetComposer());

        Intent intent = null;
        try {
            intent =
                    new TweetComposer.Builder(getContext())
                            .url(new URL(mUriString))
                            .text(String.format(getString(R.string.SHARE_TWITTER_TEXT), ""))
                            .createIntent();
        } catch (MalformedURLException e) {
            Logger.e(TAG, "onTwitterClick: ", e);
            Toast.makeText(getContext(), String.format(getString(R.string.error_fail_to_share), getString(R.string.twitter_name)), Toast.LENGTH_SHORT).show();
        }
        if (intent != null) {
            startActivityForResult(intent, TWITTER_TWEET_REQUEST_CODE);
        }
        trackEvent("twitter");
    }

    /**
     * launches Whatsapp for sharing
     *
     * @param view
     */
    @OnClick(R.id.share_whatsapp)
    public void onWhatsappClick(View view) {
        // A plain-text ACTION_SEND carrying the area name and URL, limited by setPackage to the
        // package named in whatsapp_package_name.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.SHARE_WHATSAPP_TEXT, mArea.getName(), mUriString));
        sendIntent.setType("text/plain");

        // set package name
        sendIntent.setPackage(getString(R.string.whatsapp_package_name));
        try {
            // The dialog is dismissed only when the activity starts; if no matching app is
            // installed, ActivityNotFoundException leads to a toast and the dialog stays open.
            startActivity(sendIntent);
            dismiss();
        } catch (ActivityNotFoundException ex) {
            Logger.e(TAG, "onWhatsappClick: ", ex);
            Toast.makeText(getContext(), String.format(getString(R.string.error_fail_to_share), getString(R.string.whatsapp_name)), Toast.LENGTH_SHORT).show();
        }
        trackEvent("whatsapp");
    }

    /**
     * facebook on click handler
     *
     * @param view
     */
    @OnClick(R.id.share_facebook)
    public void onFacebookClick(View view) {
        Logger.d(TAG, "onFacebookClick: share uri " + mUriString);

        // A new callback manager per click; registerCallback ties this share dialog's result to
        // the callback once onActivityResult forwards it.
        mFacebookCallBackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);

        FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Success dismisses the dialog; cancel leaves it open for another choice.
                dismiss();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getContext(), String.format(getString(R.string.error_fail_to_share), getString(R.string.facebook_name)), Toast.LENGTH_SHORT).show();
            }
        };

        shareDialog.registerCallback(mFacebookCallBackManager, callback);

        // Checked again at click time; when link content cannot be shown, only a toast appears.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(mUriString))
                    .setContentTitle(getString(R.string.SHARE_FB_TITLE))
                    .setContentDescription(getString(R.string.SHARE_FB_SUMMARY))
                    .setImageUrl(Uri.parse(getString(R.string.share_content_image)))
                    .build();
            shareDialog.show(linkContent);
        } else {
            //show toast
            Toast.makeText(getContext(), String.format(getString(R.string.error_fail_to_share), getString(R.string.facebook_name)), Toast.LENGTH_SHORT).show();
        }
        trackEvent("fb");
    } // onFacebookClick

    /**
     * handles other on click with android share api
     *
     * @param view
     */
    @OnClick(R.id.share_other)
    public void onOtherClick(View view) {
        // Unlike the other share buttons, this path neither tracks an event nor dismisses the
        // dialog.
        UIUtil.showShareTextActivity(getContext(), R.string.share_place_using, mUriString);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        super.onActivityResult(requestCode, resultCode, data);

        // Every result, Twitter's included, is passed to the Facebook manager once it exists; the
        // manager acts on the request codes it handles.
        if (mFacebookCallBackManager != null) {
            mFacebookCallBackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == TWITTER_TWEET_REQUEST_CODE) {
            handleTwitterResult(resultCode);
        }
    }

    /**
     * handles twitter result
     *
     * @param resultCode
     */
    protected void handleTwitterResult(int resultCode) {
        Logger.d(TAG, "handleTwitterResult: resultCode " + resultCode);
        // RESULT_OK dismisses the dialog, RESULT_CANCELED keeps it open, and any other code is
        // only logged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                // dismiss
                dismiss();
                break;
            case Activity.RESULT_CANCELED:
                break;
            default:
                Logger.e(TAG, "onActivityResult: unexpected twitter result code " + resultCode);
                break;
        } // switch
    }

    /**
     * tracks share clicks
     *
     * @param platform one of (twitter, fb, whatsapp)
     */
    private void trackEvent(String platform) {
        // Category and action are fixed, and the platform label tells the share targets apart.
        RvTrackingManagerSingleton.getInstance(getContext()).track("Map", "ShareMap", platform);
    }
} // ShareMapDialogFragment
