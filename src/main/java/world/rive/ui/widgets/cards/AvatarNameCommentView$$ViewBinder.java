/*
 * Binds AvatarNameCommentView's views: it runs the parent binder first for the avatar, the name
 * and their clicks, then adds the comment text view. unbind clears in the same order.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class AvatarNameCommentView$$ViewBinder<T extends AvatarNameCommentView> extends AvatarNameView$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.comment_textview, "field 'mCommentText'");
    target.mCommentText = finder.castView(view, R.id.comment_textview, "field 'mCommentText'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    target.mCommentText = null;
  }
}
