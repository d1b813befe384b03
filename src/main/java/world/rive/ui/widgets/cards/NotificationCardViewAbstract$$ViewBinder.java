/*
 * Binds the three views every notification card shares (separator, action icon and time label) to
 * the base card's fields, and clears them on unbind. The separator is kept as a plain View, so
 * only the icon and time are cast; subclass binders call this first.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.CustomFontTextView;

public class NotificationCardViewAbstract$$ViewBinder<T extends NotificationCardViewAbstract> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.separator, "field 'mSeparatorView'");
    target.mSeparatorView = view;
    view = finder.findRequiredView(source, R.id.action_icon, "field 'mActionIcon'");
    target.mActionIcon = finder.castView(view, R.id.action_icon, "field 'mActionIcon'");
    view = finder.findRequiredView(source, R.id.action_time_detail, "field 'mActionTime'");
    target.mActionTime = finder.castView(view, R.id.action_time_detail, "field 'mActionTime'");
  }

  @Override public void unbind(T target) {
    target.mSeparatorView = null;
    target.mActionIcon = null;
    target.mActionTime = null;
  }
}
