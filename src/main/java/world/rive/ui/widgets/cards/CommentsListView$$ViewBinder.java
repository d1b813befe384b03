/*
 * Wires a CommentsListView to its inflated layout: bind looks up the comment RecyclerView and the
 * more-comments button by id, stores them in the target's fields and sends button taps to
 * onMoreCommentsButtonClick, while unbind clears both fields.
 */
package world.rive.ui.widgets.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class CommentsListView$$ViewBinder<T extends CommentsListView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description when the id is absent, so the layout must
    // contain both ids.
    view = finder.findRequiredView(source, R.id.comments_list, "field 'mCommentsRv'");
    target.mCommentsRv = finder.castView(view, R.id.comments_list, "field 'mCommentsRv'");
    view = finder.findRequiredView(source, R.id.comments_morecomm_button, "field 'mMoreCommButton' and method 'onMoreCommentsButtonClick'");
    target.mMoreCommButton = finder.castView(view, R.id.comments_morecomm_button, "field 'mMoreCommButton'");
    // The debouncing listener ignores taps that arrive right after one it has just handled, so a
    // quick double tap calls the target once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onMoreCommentsButtonClick(p0);
        }
      });
  }

  @Override public void unbind(T target) {
    target.mCommentsRv = null;
    target.mMoreCommButton = null;
  }
}
