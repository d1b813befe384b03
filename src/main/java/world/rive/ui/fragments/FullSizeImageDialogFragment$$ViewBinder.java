/*
 * Connects the fragment's mFullImageView field to the R.id.full_image view. bind looks up the
 * required view, with the field name used in the lookup's message, and casts it to PhotoView.
 * unbind clears the reference.
 */
package world.rive.ui.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import uk.co.senab.photoview.PhotoView;

import world.rive.R;

public class FullSizeImageDialogFragment$$ViewBinder<T extends FullSizeImageDialogFragment> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.full_image, "field 'mFullImageView'");
    target.mFullImageView = (PhotoView) finder.castView(view, R.id.full_image, "field 'mFullImageView'");
  }

  @Override public void unbind(T target) {
    target.mFullImageView = null;
  }
}
