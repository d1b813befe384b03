/*
 * Fills a CommentAdapter.CommentViewHolder: bind finds the required comment_avatar view and casts
 * it into mAvatarView, then reads the comment avatar height and width in pixels from the source's
 * resources into height and width. unbind clears only mAvatarView; the int sizes stay as they are.
 */
package world.rive.adapters;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.cards.AvatarNameCommentView;

public class CommentAdapter$CommentViewHolder$$ViewBinder<T extends CommentAdapter.CommentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_avatar, "field 'mAvatarView'");
    target.mAvatarView = finder.castView(view, R.id.comment_avatar, "field 'mAvatarView'");
    Resources res = finder.getContext(source).getResources();
    target.height = res.getDimensionPixelSize(R.dimen.comment_avatar_height);
    target.width = res.getDimensionPixelSize(R.dimen.comment_avatar_width);
  }

  @Override public void unbind(T target) {
    target.mAvatarView = null;
  }
}
