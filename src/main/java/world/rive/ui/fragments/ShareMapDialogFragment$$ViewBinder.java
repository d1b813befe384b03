/*
 * Assigns ShareMapDialogFragment's five view fields from the dialog layout and attaches click
 * listeners that forward the four share buttons to the fragment's handlers. Only the Facebook
 * button is bound both as a field and as a click target. The Twitter, WhatsApp and other buttons
 * get a listener but no field. unbind clears only the five fields.
 */
package world.rive.ui.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

// Generated code from Butter Knife. Do not modify!
public class ShareMapDialogFragment$$ViewBinder<T extends world.rive.ui.fragments.ShareMapDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup throws if the id is missing from the layout; the description string names
        // the member for that error.
        view = finder.findRequiredView(source, R.id.title, "field 'mTitleView'");
        target.mTitleView = finder.castView(view, R.id.title, "field 'mTitleView'");
        view = finder.findRequiredView(source, R.id.share_options, "field 'mShareOptionsGroup'");
        target.mShareOptionsGroup = finder.castView(view, R.id.share_options, "field 'mShareOptionsGroup'");
        // Kept as a field as well as a click target, so the fragment can enable or disable this
        // button.
        view = finder.findRequiredView(source, R.id.share_facebook, "field 'mFacebookButton' and method 'onFacebookClick'");
        target.mFacebookButton = finder.castView(view, R.id.share_facebook, "field 'mFacebookButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onFacebookClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.custom_message, "field 'mCustomMessage'");
        target.mCustomMessage = finder.castView(view, R.id.custom_message, "field 'mCustomMessage'");
        view = finder.findRequiredView(source, R.id.sun, "field 'mSunView'");
        target.mSunView = finder.castView(view, R.id.sun, "field 'mSunView'");
        // No field is assigned for the Twitter, WhatsApp and other buttons, so unbind has nothing
        // to clear for them.
        view = finder.findRequiredView(source, R.id.share_twitter, "method 'onTwitterClick'");
        // The debouncing listener drops clicks that follow one another too quickly, so one quick
        // double tap does not open the composer twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onTwitterClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_whatsapp, "method 'onWhatsappClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onWhatsappClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.share_other, "method 'onOtherClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onOtherClick(p0);
            }
        });
    }

    /**
     * Only fields are nulled; the click listeners remain attached to their views.
     */
    @Override public void unbind(T target) {
        target.mTitleView = null;
        target.mShareOptionsGroup = null;
        target.mFacebookButton = null;
        target.mCustomMessage = null;
        target.mSunView = null;
    }
}
