/*
 * Assigns the fragment's mAvatarNameView and mCommentContent from the
 * R.id.new_post_avatar_name_view and R.id.comment_content views. Each is looked up as required,
 * with a message naming its field, and then cast to its type. unbind sets both fields to null, so
 * the fragment keeps no view references after it.
 */
package world.rive.ui.fragments;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import world.rive.R;
import world.rive.ui.widgets.cards.AvatarNameView;

public class NewCommentFragment$$ViewBinder<T extends NewCommentFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_post_avatar_name_view, "field 'mAvatarNameView'");
    target.mAvatarNameView = (AvatarNameView) finder.castView(view, R.id.new_post_avatar_name_view, "field 'mAvatarNameView'");
    view = finder.findRequiredView(source, R.id.comment_content, "field 'mCommentContent'");
    target.mCommentContent = (EditText) finder.castView(view, R.id.comment_content, "field 'mCommentContent'");
  }

  @Override public void unbind(T target) {
    target.mAvatarNameView = null;
    target.mCommentContent = null;
  }
}
