/*
 * Binds the dialog's progress bar and action list from the inflated view into the fragment's
 * fields, and fails if either id is missing. Unbind clears both fields again so the fragment holds
 * no stale views.
 */
package world.rive.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import world.rive.R;

public class ActionsDialogFragment$$ViewBinder<T extends ActionsDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.actions_list, "field 'mActionListView'");
    target.mActionListView = finder.castView(view, R.id.actions_list, "field 'mActionListView'");
  }

  @Override public void unbind(T target) {
    target.mProgress = null;
    target.mActionListView = null;
  }
}
