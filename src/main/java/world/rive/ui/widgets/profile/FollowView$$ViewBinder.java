/*
 * Binds FollowView's number and title text views for ButterKnife, failing with the given
 * description if either id is missing, and clears both fields on unbind.
 */
package world.rive.ui.widgets.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class FollowView$$ViewBinder<T extends FollowView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.follow_number, "field 'mFollowNumber'");
    target.mFollowNumber = finder.castView(view, R.id.follow_number, "field 'mFollowNumber'");
    view = finder.findRequiredView(source, R.id.follow_title, "field 'mFollowTitle'");
    target.mFollowTitle = finder.castView(view, R.id.follow_title, "field 'mFollowTitle'");
  }

  /**
   * There is no parent binder to call; unbind only drops the two references.
   */
  @Override public void unbind(T target) {
    target.mFollowNumber = null;
    target.mFollowTitle = null;
  }
}
