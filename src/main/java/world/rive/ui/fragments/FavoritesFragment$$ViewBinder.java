/*
 * Binds the favorites layout's tab strip and view pager into FavoritesFragment's fields by
 * resource id, failing with a message that names the field when either view is missing.
 */
package world.rive.ui.fragments;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;

@SuppressWarnings("unchecked")
public class FavoritesFragment$$ViewBinder<T extends FavoritesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.favorites_tabs, "field 'mFavoritesTabs'");
    target.mFavoritesTabs = (TabLayout) finder.castView(view, R.id.favorites_tabs, "field 'mFavoritesTabs'");
    view = (View) finder.findRequiredView(source, R.id.favorites_view_pager, "field 'mFavoritesViewPager'");
    target.mFavoritesViewPager = (ViewPager) finder.castView(view, R.id.favorites_view_pager, "field 'mFavoritesViewPager'");
  }

  /**
   * Clears the two bound fields so the fragment no longer holds the views after they are
   * destroyed.
   */
  @Override public void unbind(T target) {
    target.mFavoritesTabs = null;
    target.mFavoritesViewPager = null;
  }
}
