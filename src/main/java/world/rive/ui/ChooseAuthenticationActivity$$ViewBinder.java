/*
 * Wires the sign-in screen. It binds four view fields: the image switcher, the motto text and the
 * two logo labels. It routes the login, create-account, Facebook and Twitter buttons to the
 * activity's handlers through ButterKnife's DebouncingOnClickListener, which damps rapid repeat
 * taps. It also reads two permission strings from resources. Unbind clears only the four view
 * fields; the listeners and strings are left in place.
 */
package world.rive.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class ChooseAuthenticationActivity$$ViewBinder<T extends ChooseAuthenticationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_switcher, "field 'mOnBoardImageSwitcher'");
    target.mOnBoardImageSwitcher = finder.castView(view, R.id.image_switcher, "field 'mOnBoardImageSwitcher'");
    view = finder.findRequiredView(source, R.id.motto_text, "field 'mOnboardTextView'");
    target.mOnboardTextView = finder.castView(view, R.id.motto_text, "field 'mOnboardTextView'");
    view = finder.findRequiredView(source, R.id.facebook_logo, "field 'mFacebookLogo'");
    target.mFacebookLogo = finder.castView(view, R.id.facebook_logo, "field 'mFacebookLogo'");
    view = finder.findRequiredView(source, R.id.twitter_logo, "field 'mTwitterLogo'");
    target.mTwitterLogo = finder.castView(view, R.id.twitter_logo, "field 'mTwitterLogo'");
    // Click targets are looked up with findRequiredView as well, so a layout missing any of the
    // four buttons fails here just as a missing field would.
    view = finder.findRequiredView(source, R.id.login_button, "method 'gotologin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotologin(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.create_account_button, "method 'goToCreateAccount'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToCreateAccount(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.facebook_button, "method 'goToFacebookLogIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToFacebookLogIn(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.twitter_button, "method 'goToTwitterLogIn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToTwitterLogIn(p0);
      }
    });
    // The permission strings come from the source's context resources rather than from views,
    // which is why unbind has nothing to clear for them.
    Resources res = finder.getContext(source).getResources();
    target.mPermissionPublicProfile = res.getString(R.string.permission_public_profile);
    target.mPermissionEmail = res.getString(R.string.permission_email);
  }

  @Override public void unbind(T target) {
    target.mOnBoardImageSwitcher = null;
    target.mOnboardTextView = null;
    target.mFacebookLogo = null;
    target.mTwitterLogo = null;
  }
}
