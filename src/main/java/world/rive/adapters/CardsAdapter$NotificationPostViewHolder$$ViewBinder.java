/*
 * Binds the required rv_card view of a notification post row into mNotificationPostCardView and
 * clears it in unbind; the id is shared with other card layouts, and the cast works because this
 * holder is built only from the notification post layout.
 */
package world.rive.adapters;

import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.cards.NotificationPostCardView;

public class CardsAdapter$NotificationPostViewHolder$$ViewBinder<T extends CardsAdapter.NotificationPostViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_card, "field 'mNotificationPostCardView'");
    target.mNotificationPostCardView = finder.castView(view, R.id.rv_card, "field 'mNotificationPostCardView'");
  }

  @Override public void unbind(T target) {
    target.mNotificationPostCardView = null;
  }
}
