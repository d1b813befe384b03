/*
 * Binds a LikeCardView: the like icon and the like count text are found by id, stored in the
 * target and each given a debounced click listener that calls its own handler, while unbind nulls
 * both fields.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class LikeCardView$$ViewBinder<T extends LikeCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.likes_image, "field 'mLikeImageView' and method 'onLikesImageClicked'");
    target.mLikeImageView = finder.castView(view, R.id.likes_image, "field 'mLikeImageView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLikesImageClicked(p0);
        }
      });
    // The text gets a listener separate from the icon's; both handlers in LikeCardView make the
    // same check before calling the listener, so either view opens the same details.
    view = finder.findRequiredView(source, R.id.likes_text, "field 'mLikeTextView' and method 'onLikesTextClicked'");
    target.mLikeTextView = finder.castView(view, R.id.likes_text, "field 'mLikeTextView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onLikesTextClicked(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mLikeImageView = null;
    target.mLikeTextView = null;
  }
}
