/*
 * Binds NotificationPostCardView's views for ButterKnife on top of its parent binder. It looks up
 * three required views by id, casts them into the target's fields, sends debounced avatar clicks
 * to onAvatarClick and loads the posted-message format string from resources. unbind clears the
 * three view references after the parent has cleared its own.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.CustomFontTextView;

public class NotificationPostCardView$$ViewBinder<T extends NotificationPostCardView> extends NotificationCardViewAbstract$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binding runs first, so the inherited fields are set before this class's own are
    // bound.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.action_context, "field 'mActionContext'");
    target.mActionContext = finder.castView(view, R.id.action_context, "field 'mActionContext'");
    view = finder.findRequiredView(source, R.id.action_card, "field 'mRvCard'");
    target.mRvCard = finder.castView(view, R.id.action_card, "field 'mRvCard'");
    view = finder.findRequiredView(source, R.id.action_solo_avatar, "field 'mActionAvatar' and method 'onAvatarClick'");
    target.mActionAvatar = finder.castView(view, R.id.action_solo_avatar, "field 'mActionAvatar'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onAvatarClick(p0);
        }
      });
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    // Read through the source's context; unbind leaves this string set, because it clears only
    // view references.
    target.mHasPostedString = res.getString(R.string.NOTIFICATION_HAS_POSTED);
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mActionContext = null;
    target.mRvCard = null;
    target.mActionAvatar = null;
  }
}
