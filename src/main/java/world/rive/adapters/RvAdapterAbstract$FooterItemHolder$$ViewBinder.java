/*
 * Binds the footer holder's progress bar. bind looks up the required view with the app's
 * progressBar id in the source and casts it into the target's field. unbind sets that field back
 * to null.
 */
package world.rive.adapters;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import world.rive.R;

// Generated code from Butter Knife. Do not modify!
public class RvAdapterAbstract$FooterItemHolder$$ViewBinder<T extends RvAdapterAbstract.FooterItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mProgressBar = null;
  }
}
