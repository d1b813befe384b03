/*
 * Binds the rv_card view into mActionCardView of a CardsAdapter.NotificationActionViewHolder and
 * clears it on unbind; the same id as the post card is used, so the view class cast to depends on
 * which layout the holder was built from.
 */
package world.rive.adapters;

import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.cards.NotificationActionCardView;

public class CardsAdapter$NotificationActionViewHolder$$ViewBinder<T extends CardsAdapter.NotificationActionViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_card, "field 'mActionCardView'");
    target.mActionCardView = finder.castView(view, R.id.rv_card, "field 'mActionCardView'");
  }

  @Override public void unbind(T target) {
    target.mActionCardView = null;
  }
}
