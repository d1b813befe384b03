/*
 * Binds an ImageCardView: the image view and the video overlay text view are found by id and
 * stored in the target, and taps on the image go through a debounced listener to onImageClick,
 * while unbind clears both fields.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class ImageCardView$$ViewBinder<T extends ImageCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView' and method 'onImageClick'");
    target.mImageView = finder.castView(view, R.id.imageView, "field 'mImageView'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onImageClick(p0);
        }
      });
    // The overlay gets no click listener here, so only taps on the image reach onImageClick.
    view = finder.findRequiredView(source, R.id.video_overlay_tv, "field 'mVideoOverlay'");
    target.mVideoOverlay = finder.castView(view, R.id.video_overlay_tv, "field 'mVideoOverlay'");
  }

  @Override public void unbind(T target) {
    target.mImageView = null;
    target.mVideoOverlay = null;
  }
}
