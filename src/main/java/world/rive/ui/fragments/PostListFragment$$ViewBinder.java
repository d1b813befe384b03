/*
 * Binds the post-list fragment's seven view fields to views found by id in a given source, and
 * clears those fields again. bind looks up each id through the ButterKnife finder, which also
 * casts the view to the field's type. unbind sets the same seven fields back to null, so the
 * fragment holds no view references once its layout is gone.
 */
package world.rive.ui.fragments;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.ui.widgets.PostListView;

public class PostListFragment$$ViewBinder<T extends PostListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field gets a required lookup and then a cast. The quoted field name goes into the
   * finder's error message, so a layout that lacks one of these ids, or has a view of the wrong
   * type there, fails during binding instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cards_recyclerview, "field 'mPostListView'");
    target.mPostListView = (PostListView) finder.castView(view, R.id.cards_recyclerview, "field 'mPostListView'");
    view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
    target.mAppBarLayout = (AppBarLayout) finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = (FrameLayout) finder.castView(view, R.id.empty_view, "field 'mEmptyView'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mCoordinatorLayout'");
    target.mCoordinatorLayout = (CoordinatorLayout) finder.castView(view, R.id.main_content, "field 'mCoordinatorLayout'");
    view = finder.findRequiredView(source, R.id.next_progress, "field 'mNextProgressBar'");
    target.mNextProgressBar = (ProgressBar) finder.castView(view, R.id.next_progress, "field 'mNextProgressBar'");
    view = finder.findRequiredView(source, R.id.hot_tags_text, "field 'mHotTagsTextView'");
    target.mHotTagsTextView = (CustomFontTextView) finder.castView(view, R.id.hot_tags_text, "field 'mHotTagsTextView'");
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'mSwipeContainer'");
    target.mSwipeContainer = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_container, "field 'mSwipeContainer'");
  }

  /**
   * Clears exactly the fields that bind set, so any field added to bind needs a matching line
   * here.
   */
  @Override public void unbind(T target) {
    target.mPostListView = null;
    target.mAppBarLayout = null;
    target.mEmptyView = null;
    target.mCoordinatorLayout = null;
    target.mNextProgressBar = null;
    target.mHotTagsTextView = null;
    target.mSwipeContainer = null;
  }
}
