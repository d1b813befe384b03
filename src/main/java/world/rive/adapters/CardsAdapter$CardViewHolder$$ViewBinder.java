/*
 * Fills and clears the card field of a CardsAdapter.CardViewHolder: bind finds the required
 * rv_card view inside source and casts it into mRVCardView, and unbind sets that field back to
 * null.
 */
package world.rive.adapters;

import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.cards.RVCardView;

public class CardsAdapter$CardViewHolder$$ViewBinder<T extends CardsAdapter.CardViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_card, "field 'mRVCardView'");
    target.mRVCardView = finder.castView(view, R.id.rv_card, "field 'mRVCardView'");
  }

  @Override public void unbind(T target) {
    target.mRVCardView = null;
  }
}
