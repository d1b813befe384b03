/*
 * Binds the four views a profile fragment uses. It looks each one up by resource id in the
 * inflated layout, casts it to its widget type and stores it in the matching field of the target,
 * and unbind clears those same fields.
 */
package world.rive.ui.fragments;

import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.PostListView;
import world.rive.ui.widgets.profile.ProfileHeaderView;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The string passed with each id names the target field; ButterKnife uses it in the error
   * message when a required view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.profile_header_view, "field 'mProfileHeader'");
    target.mProfileHeader = (ProfileHeaderView) finder.castView(view, R.id.profile_header_view, "field 'mProfileHeader'");
    view = (View) finder.findRequiredView(source, R.id.profile_list_refresh, "field 'mPostListViewRefreshLayout'");
    target.mPostListViewRefreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.profile_list_refresh, "field 'mPostListViewRefreshLayout'");
    view = (View) finder.findRequiredView(source, R.id.profile_list, "field 'mPostListView'");
    target.mPostListView = (PostListView) finder.castView(view, R.id.profile_list, "field 'mPostListView'");
    view = (View) finder.findRequiredView(source, R.id.appbar, "field 'mProfileAppBar'");
    target.mProfileAppBar = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'mProfileAppBar'");
  }

  /**
   * Sets every field that bind filled back to null, so the target no longer holds those views.
   */
  @Override public void unbind(T target) {
    target.mProfileHeader = null;
    target.mPostListViewRefreshLayout = null;
    target.mPostListView = null;
    target.mProfileAppBar = null;
  }
}
