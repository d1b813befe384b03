/*
 * Copies the fragment's four views out of the inflated layout into its fields by resource id, and
 * ButterKnife fails the bind if any id is missing. The empty view needs no cast because its field
 * is a plain View.
 */
package world.rive.ui.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class FavoritesListFragment$$ViewBinder<T extends FavoritesListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favorites_list, "field 'mFavoriteRecyclerView'");
    target.mFavoriteRecyclerView = finder.castView(view, R.id.favorites_list, "field 'mFavoriteRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.arrow_up, "field 'mArrowUp'");
    target.mArrowUp = finder.castView(view, R.id.arrow_up, "field 'mArrowUp'");
  }

  /**
   * Drops every view reference so the fragment keeps none of them after its view is torn down.
   */
  @Override public void unbind(T target) {
    target.mFavoriteRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyView = null;
    target.mArrowUp = null;
  }
}
