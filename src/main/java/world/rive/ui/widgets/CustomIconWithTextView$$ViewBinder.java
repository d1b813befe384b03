/*
 * Binds the icon-with-text view's text and icon fields by id, and nulls them on unbind.
 */
package world.rive.ui.widgets;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import world.rive.R;

public class CustomIconWithTextView$$ViewBinder<T extends CustomIconWithTextView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    // The text field is declared as CustomFontTextView, so castView must find that type at the
    // text id, not just a plain view.
    target.mTextView = finder.castView(view, R.id.text, "field 'mTextView'");
    view = finder.findRequiredView(source, R.id.icon, "field 'mIconView'");
    target.mIconView = finder.castView(view, R.id.icon, "field 'mIconView'");
  }

  @Override
  public void unbind(T target) {
    target.mTextView = null;
    target.mIconView = null;
  }
}
