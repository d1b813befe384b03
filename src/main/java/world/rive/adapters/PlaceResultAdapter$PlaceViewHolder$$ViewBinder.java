/*
 * Binds a place row's icon and text views into a PlaceViewHolder and clears both fields on unbind.
 */
package world.rive.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PlaceResultAdapter$PlaceViewHolder$$ViewBinder<T extends PlaceResultAdapter.PlaceViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The ids are the platform's standard android.R ones, so the row layout must declare icon and
    // text1 or binding fails.
    view = finder.findRequiredView(source, android.R.id.icon, "field 'mIconView'");
    target.mIconView = finder.castView(view, android.R.id.icon, "field 'mIconView'");
    view = finder.findRequiredView(source, android.R.id.text1, "field 'mText'");
    target.mText = finder.castView(view, android.R.id.text1, "field 'mText'");
  }

  @Override public void unbind(T target) {
    target.mIconView = null;
    target.mText = null;
  }
}
