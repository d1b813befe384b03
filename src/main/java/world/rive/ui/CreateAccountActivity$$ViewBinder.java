/*
 * Connects the create-account layout's views to the activity's fields and click handler. bind
 * looks up each view in source through the finder, casts it into the matching field on target, and
 * wires the create button to createAccount. unbind clears the same four fields so the target no
 * longer holds the views. bind must run before any of those fields is read.
 */
package world.rive.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class CreateAccountActivity$$ViewBinder<T extends world.rive.ui.CreateAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.create_account_email_edittext, "field 'mEmailEditText'");
    target.mEmailEditText = finder.castView(view, R.id.create_account_email_edittext, "field 'mEmailEditText'");
    view = finder.findRequiredView(source, R.id.create_account_screenname_edittext, "field 'mScreenNameEditText'");
    target.mScreenNameEditText = finder.castView(view, R.id.create_account_screenname_edittext, "field 'mScreenNameEditText'");
    view = finder.findRequiredView(source, R.id.create_account_password_edittext, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.create_account_password_edittext, "field 'mPasswordEditText'");
    // The description names both the field and the method because this one view fills
    // mCreateAccountButton and also receives the click handler. The finder uses that text when it
    // reports a missing view.
    view = finder.findRequiredView(source, R.id.create_account_button, "field 'mCreateAccountButton' and method 'createAccount'");
    target.mCreateAccountButton = finder.castView(view, R.id.create_account_button, "field 'mCreateAccountButton'");
    // ButterKnife's DebouncingOnClickListener filters out rapid repeat clicks, so a quick double
    // tap calls createAccount once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.createAccount(p0);
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listener stays attached to the button view.
   */
  @Override public void unbind(T target) {
    target.mEmailEditText = null;
    target.mScreenNameEditText = null;
    target.mPasswordEditText = null;
    target.mCreateAccountButton = null;
  }
}
