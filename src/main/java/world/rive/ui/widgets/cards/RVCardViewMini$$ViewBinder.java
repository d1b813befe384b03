/*
 * Extends RVCardView's binder for the mini card. After the parent binding it looks up the actions
 * layout and the like and comment buttons by id and assigns them to the target's fields. Debounced
 * clicks on the two buttons go to onButtonLikeClick and onButtonCommentClick. unbind clears these
 * three fields after the parent's.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.CustomIconWithTextView;

public class RVCardViewMini$$ViewBinder<T extends RVCardViewMini> extends RVCardView$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.actions_layout, "field 'mActionsLayout'");
    target.mActionsLayout = finder.castView(view, R.id.actions_layout, "field 'mActionsLayout'");
    // The description names both the field and the click method, so a missing view is reported for
    // both uses.
    view = finder.findRequiredView(source, R.id.button_like, "field 'mButtonLike' and method 'onButtonLikeClick'");
    target.mButtonLike = finder.castView(view, R.id.button_like, "field 'mButtonLike'");
    // The debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButtonLikeClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.button_comment, "field 'mButtonComment' and method 'onButtonCommentClick'");
    target.mButtonComment = finder.castView(view, R.id.button_comment, "field 'mButtonComment'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onButtonCommentClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mActionsLayout = null;
    target.mButtonLike = null;
    target.mButtonComment = null;
  }
}
