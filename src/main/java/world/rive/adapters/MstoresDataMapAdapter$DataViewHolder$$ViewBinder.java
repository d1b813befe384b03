/*
 * Connects a saved-map row to its DataViewHolder. bind stores the name text, toolbar and
 * background image in the holder's fields. It also attaches debounced click listeners that forward
 * clicks on the container to onShowMapClick and clicks on the share view to onShareClick. unbind
 * nulls only the three fields, while the click listeners stay attached to their views.
 */
package world.rive.adapters;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class MstoresDataMapAdapter$DataViewHolder$$ViewBinder<T extends MstoresDataMapAdapter.DataViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.favorite_row_name, "field 'mFavoriteNameView'");
    target.mFavoriteNameView = finder.castView(view, R.id.favorite_row_name, "field 'mFavoriteNameView'");
    view = finder.findRequiredView(source, R.id.favorite_row_toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.favorite_row_toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.favorite_row_background, "field 'mRowBackground'");
    target.mRowBackground = finder.castView(view, R.id.favorite_row_background, "field 'mRowBackground'");
    // The container's view must exist, though it is not kept in a field. DebouncingOnClickListener
    // drops rapid repeat clicks, so the holder's handler runs once per burst.
    view = finder.findRequiredView(source, R.id.container, "method 'onShowMapClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShowMapClick(p0);
      }
    });
    // The same debouncing applies to the share view, which forwards the clicked view to
    // onShareClick.
    view = finder.findRequiredView(source, R.id.favorite_row_share, "method 'onShareClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mFavoriteNameView = null;
    target.mToolbar = null;
    target.mRowBackground = null;
  }
}
