/*
 * Binds the avatar view inside one profile icon row to mAvatarView and clears that field on
 * unbind; if the row lacks the view, the error names the field.
 */
package world.rive.ui.widgets.cards;

import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;

public class NotificationActionCardView$ProfileIconViewHolder$$ViewBinder<T extends NotificationActionCardView.ProfileIconViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.avatar, "field 'mAvatarView'");
  }

  @Override public void unbind(T target) {
    target.mAvatarView = null;
  }
}
