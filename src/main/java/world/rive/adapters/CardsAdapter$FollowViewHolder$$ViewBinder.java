/*
 * Fills and clears the follow card field of a CardsAdapter.FollowViewHolder: bind asks the Finder
 * for the required follow_card view and casts it into mFollowCard, so the inflated layout must
 * contain that id, and unbind resets the field to null.
 */
package world.rive.adapters;

import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;
import world.rive.ui.widgets.cards.NotificationFollowCardView;

public class CardsAdapter$FollowViewHolder$$ViewBinder<T extends CardsAdapter.FollowViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.follow_card, "field 'mFollowCard'");
    target.mFollowCard = finder.castView(view, R.id.follow_card, "field 'mFollowCard'");
  }

  @Override public void unbind(T target) {
    target.mFollowCard = null;
  }
}
