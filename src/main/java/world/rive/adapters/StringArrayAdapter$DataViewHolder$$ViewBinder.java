/*
 * Binds the two row views of a string row holder. bind looks up the icon and text views by their
 * platform ids in the given source and casts them into the target. unbind sets both fields back to
 * null.
 */
package world.rive.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

// Generated code from Butter Knife. Do not modify!
public class StringArrayAdapter$DataViewHolder$$ViewBinder<T extends StringArrayAdapter.DataViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This lookup is required, so a row layout without this id fails at bind time rather than
    // leaving mIconView null.
    view = (View) finder.findRequiredView(source, android.R.id.icon, "field 'mIconView'");
    target.mIconView = (ImageView) finder.castView(view, android.R.id.icon, "field 'mIconView'");
    view = (View) finder.findRequiredView(source, android.R.id.text1, "field 'mTextView'");
    target.mTextView = (TextView) finder.castView(view, android.R.id.text1, "field 'mTextView'");
  }

  @Override public void unbind(T target) {
    target.mIconView = null;
    target.mTextView = null;
  }
}
