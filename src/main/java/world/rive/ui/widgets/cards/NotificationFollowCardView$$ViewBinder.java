/*
 * Binds the follow card's avatar and name views after the shared base views, and reads the
 * following-you message string from the source's resources. unbind clears the two view fields
 * after the base fields; the message string stays set.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class NotificationFollowCardView$$ViewBinder<T extends NotificationFollowCardView> extends NotificationCardViewAbstract$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Base fields come first so the shared icon and time views are bound.
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.profile_avatar_view, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.profile_avatar_view, "field 'mAvatarView'");
    view = finder.findRequiredView(source, R.id.profile_screen_name_tv, "field 'mUsernameTextView'");
    target.mUsernameTextView = finder.castView(view, R.id.profile_screen_name_tv, "field 'mUsernameTextView'");
    target.mFollowingYouString = finder.getContext(source).getResources().getString(R.string.message_is_following_you);
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mAvatarView = null;
    target.mUsernameTextView = null;
  }
}
