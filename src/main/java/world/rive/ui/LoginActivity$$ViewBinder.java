/*
 * Wires the login screen's views into LoginActivity. bind fetches the username field, the password
 * field and the login button into target's fields, and attaches click listeners that forward to
 * loginUser and onForgotPasswordClick. unbind nulls the three fields only; both listeners stay on
 * their views.
 */
package world.rive.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class LoginActivity$$ViewBinder<T extends world.rive.ui.LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_username_edittext, "field 'mUsernameEditText'");
    target.mUsernameEditText = finder.castView(view, R.id.login_username_edittext, "field 'mUsernameEditText'");
    view = finder.findRequiredView(source, R.id.login_password_edittext, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.login_password_edittext, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.login_button, "field 'mLoginButton' and method 'loginUser'");
    target.mLoginButton = finder.castView(view, R.id.login_button, "field 'mLoginButton'");
    // The debouncing listener filters rapid repeat clicks, so a quick double tap does not start
    // two login attempts.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.loginUser(p0);
      }
    });
    // The forgot-password button has no matching field, so its view is used only to attach the
    // listener, and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.login_forgot_pass_button, "method 'onForgotPasswordClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onForgotPasswordClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mUsernameEditText = null;
    target.mPasswordEditText = null;
    target.mLoginButton = null;
  }
}
