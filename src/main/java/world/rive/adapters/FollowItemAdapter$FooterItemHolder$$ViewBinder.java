/*
 * Binds the footer row's progress bar into a FooterItemHolder and clears that field on unbind.
 */
package world.rive.adapters;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import world.rive.R;

public class FollowItemAdapter$FooterItemHolder$$ViewBinder<T extends FollowItemAdapter.FooterItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // A layout without the progressBar id makes this lookup fail instead of leaving the field
    // null.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
  }
}
