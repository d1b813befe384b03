/*
 * Binds AvatarNameView's avatar and name views and attaches a click handler to each. The avatar
 * view calls onTextClick and the name view calls onAvatarClick. Both handlers make the same
 * requestProfile call, so either tap has the same effect. unbind nulls both fields.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class AvatarNameView$$ViewBinder<T extends AvatarNameView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar_av, "field 'mAvatarView' and method 'onTextClick'");
    target.mAvatarView = finder.castView(view, R.id.avatar_av, "field 'mAvatarView'");
    // Debounced, so a quick double tap asks for the profile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.name_tv, "field 'mUsername' and method 'onAvatarClick'");
    target.mUsername = finder.castView(view, R.id.name_tv, "field 'mUsername'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mAvatarView = null;
    target.mUsername = null;
  }
}
