/*
 * Shows the onboarding welcome screen: a title that greets the user by screen name when one is
 * stored, a horizontally paged strip of preview images, and a continue button leading to the
 * suggestions screen. Previews come from the session cache when it has content. Otherwise a
 * presenter fetches them and returns them through onOnboardingPreviewsReceived, which fills the
 * pager only while the view still exists.
 */
package world.rive.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import world.rive.R;
import world.rive.adapters.OnboardingPreviewsAdapter;
import world.rive.network.model.onboarding.OnbdPreviews;
import world.rive.network.utils.SessionUtil;
import world.rive.presenters.OnboardingPreviewsPresenter;
import world.rive.utils.Logger;
import world.rive.utils.UIUtil;

/**
 * Welcome screen for onboarding : introduction text and image previews
 */
public class WelcomeFragment extends Fragment implements OnboardingPreviewsPresenter.OnbdPreviewsPresenterListener {

    private static final String TAG = WelcomeFragment.class.getSimpleName();

    @Bind(R.id.welcome_title_tv)
    TextView mTitle;
    @Bind(R.id.welcome_view_pager)
    ViewPager mPreviewsPages;

    private View mView;

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_welcome, container, false);
        // Binding must happen before mTitle and mPreviewsPages are touched below.
        ButterKnife.bind(this, mView);

        //analytics
        UIUtil.trackScreen(getContext().getApplicationContext(), "ONBD_WELCOME");

        // A non-empty stored screen name is substituted into the first-name title format;
        // otherwise the plain title is used.
        String screenName = SessionUtil.getScreenName(getContext());
        if(!screenName.isEmpty()) {
            mTitle.setText(getString(R.string.ONBD_WELCOME_TITLE_FIRST_NAME, screenName));
        } else {
            mTitle.setText(getString(R.string.ONBD_WELCOME_TITLE));
        }

        //init previews feed
        OnbdPreviews previews = SessionUtil.getOnboardingPreviews(getContext().getApplicationContext());

        if(previews != null && previews.hasContent()) {
            initPreviews(previews);
        } else {
            // The presenter is held only locally, and its result returns to this fragment through
            // the listener methods.
            OnboardingPreviewsPresenter previewsPresenter = new OnboardingPreviewsPresenter(getContext().getApplicationContext(), this);
            previewsPresenter.getOnbdPreviews();
        }

        return mView;
    }

    /**
     * Centers one preview on screen by padding the pager equally on both sides, then attaches a
     * new adapter, replacing any earlier one.
     */
    private void initPreviews(OnbdPreviews previews) {
        //horizontal layout manager
        LinearLayoutManager layoutManager= new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Turning off clipping lets neighbouring pages draw into the padding, so the edges of
        // adjacent previews show beside the centered one.
        mPreviewsPages.setClipToPadding(false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        float previewWidth = getResources().getDimension(R.dimen.onboarding_preview_width);

        // Example: a 1080 px wide screen with an 800 px preview gives (1080 - 800) / 2 = 140 px on
        // each side.
        int padding = Math.round((deviceWidth - previewWidth) / 2f);

        mPreviewsPages.setPadding(padding, 0, padding, 0);
        // ViewPager takes the page margin in pixels, so the gap is 10 px regardless of screen
        // density.
        mPreviewsPages.setPageMargin(10);

        OnboardingPreviewsAdapter mPreviewsAdapter = new OnboardingPreviewsAdapter(getContext(), previews);
        mPreviewsPages.setAdapter(mPreviewsAdapter);
    }

    @OnClick(R.id.welcome_continue_button)
    public void onContinueClicked() {
        // Navigation is delegated to UIUtil with the hosting activity.
        UIUtil.goToSuggestionActivity(getActivity());
    }

    /* --OnbdPreviewsPresenter.OnbdPreviewsPresenterListener--------------------------------------*/

    @Override
    public void onOnboardingPreviewsReceived(OnbdPreviews previews) {

        Logger.d(TAG, "onOnboardingPreviewsReceived: ");

        // Late results are applied only while the fragment has its views, so they are not
        // touched after it has gone (it is not visible yet when the answer beats the first layout).
        if(getView() != null && (previews != null && previews.hasContent())) {
            initPreviews(previews);
        }

    }

    @Override
    public void onOnboardingPreviewsFailed() {

        // Failure is only logged, and the pager stays without an adapter.
        Logger.d(TAG, "onOnboardingPreviewsFailed: ");
    }
}
