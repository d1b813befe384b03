/*
 * Looks up the follows RecyclerView in source and casts it into target's mFollowsRecyclerView, and
 * unbind clears that field. No click handlers are bound, so bind only has to run before the field
 * is first used.
 */
package world.rive.ui;

import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class FollowsActivity$$ViewBinder<T extends world.rive.ui.FollowsActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.follows_recyclerview, "field 'mFollowsRecyclerView'");
    target.mFollowsRecyclerView = finder.castView(view, R.id.follows_recyclerview, "field 'mFollowsRecyclerView'");
  }

  @Override public void unbind(T target) {
    target.mFollowsRecyclerView = null;
  }
}
