/*
 * Binds CommentCardView's avatar row and comment text. It also reads the avatar height and width
 * from dimension resources into the card's int fields. getDimensionPixelSize converts each
 * dimension to whole pixels for the current screen density. unbind clears only the view fields, so
 * the two sizes stay set.
 */
package world.rive.ui.widgets.cards;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class CommentCardView$$ViewBinder<T extends CommentCardView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_avatar, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.comment_avatar, "field 'mAvatarView'");
    view = finder.findRequiredView(source, R.id.comment_textview, "field 'mCommentText'");
    target.mCommentText = finder.castView(view, R.id.comment_textview, "field 'mCommentText'");
    Resources res = finder.getContext(source).getResources();
    target.height = res.getDimensionPixelSize(R.dimen.comment_avatar_height);
    target.width = res.getDimensionPixelSize(R.dimen.comment_avatar_width);
  }

  @Override
  public void unbind(T target) {
    target.mAvatarView = null;
    target.mCommentText = null;
  }
}
