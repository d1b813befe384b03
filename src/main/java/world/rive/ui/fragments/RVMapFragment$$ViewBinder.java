/*
 * Wires the map fragment's views to its fields and click handlers, and clears those fields again.
 * bind looks up each view by id in the source, casts it to the field's type and stores it on the
 * target. unbind nulls the same eight view fields.
 */
package world.rive.ui.fragments;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.CustomFontTextView;
import world.rive.ui.widgets.RVMapViewInterface;

public class RVMapFragment$$ViewBinder<T extends RVMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source, and castView throws when the
    // view is not of the field's type. A layout that lacks any of these views therefore fails here
    // rather than later.
    view = finder.findRequiredView(source, R.id.progress, "field 'mMapProgressView'");
    target.mMapProgressView = finder.castView(view, R.id.progress, "field 'mMapProgressView'");
    view = finder.findRequiredView(source, R.id.rvmap_view, "field 'mRVMapViewInterface'");
    target.mRVMapViewInterface = finder.castView(view, R.id.rvmap_view, "field 'mRVMapViewInterface'");
    view = finder.findRequiredView(source, R.id.fix_view, "field 'mFixView'");
    target.mFixView = finder.castView(view, R.id.fix_view, "field 'mFixView'");
    view = finder.findRequiredView(source, R.id.sliding_view, "field 'mSlidingView'");
    target.mSlidingView = finder.castView(view, R.id.sliding_view, "field 'mSlidingView'");
    view = finder.findRequiredView(source, R.id.sliding_button, "field 'mSlidingButton' and method 'onSlidingButtonClick'");
    target.mSlidingButton = finder.castView(view, R.id.sliding_button, "field 'mSlidingButton'");
    // DebouncingOnClickListener drops a repeat click that arrives before the main thread
    // re-enables clicks, so a quick double tap reaches onSlidingButtonClick once. The two floating
    // buttons below are wired the same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSlidingButtonClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.favorite_fab, "field 'mFavoriteFAB' and method 'onFavoriteFABClick'");
    target.mFavoriteFAB = finder.castView(view, R.id.favorite_fab, "field 'mFavoriteFAB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onFavoriteFABClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.current_position_fab, "field 'mCurrentPositionFAB' and method 'onCurrentPositionFABClick'");
    target.mCurrentPositionFAB = finder.castView(view, R.id.current_position_fab, "field 'mCurrentPositionFAB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCurrentPositionFABClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.map_toolbar_title, "field 'mMapToolbarTitle'");
    target.mMapToolbarTitle = finder.castView(view, R.id.map_toolbar_title, "field 'mMapToolbarTitle'");
    // The dimension is read through the source's context and resources and converted to whole
    // pixels.
    target.mPostListMinHeight = finder.getContext(source).getResources().getDimensionPixelSize(R.dimen.post_list_min_height);
  }

  /**
   * Only view references are cleared. The click listeners set in bind stay on the views, and the
   * pixel dimension keeps its value.
   */
  @Override public void unbind(T target) {
    target.mMapProgressView = null;
    target.mRVMapViewInterface = null;
    target.mFixView = null;
    target.mSlidingView = null;
    target.mSlidingButton = null;
    target.mFavoriteFAB = null;
    target.mCurrentPositionFAB = null;
    target.mMapToolbarTitle = null;
  }
}
