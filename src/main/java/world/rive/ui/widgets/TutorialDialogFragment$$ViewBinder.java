/*
 * Connects TutorialDialogFragment's six view fields to the views in its inflated layout. It also
 * sends clicks on the next button and the favorite button to the fragment's handlers. bind finds
 * each required view by id in source, casts it to the field's type and assigns it. unbind nulls
 * the same fields, so the fragment stops holding views once its view is gone.
 */
package world.rive.ui.widgets;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;

public class TutorialDialogFragment$$ViewBinder<T extends TutorialDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is absent from source, so the
    // layout must contain every id bound here.
    view = finder.findRequiredView(source, R.id.tutorial_step, "field 'mStep'");
    target.mStep = finder.castView(view, R.id.tutorial_step, "field 'mStep'");
    view = finder.findRequiredView(source, R.id.step_caret_up, "field 'mCaretUp'");
    target.mCaretUp = finder.castView(view, R.id.step_caret_up, "field 'mCaretUp'");
    view = finder.findRequiredView(source, R.id.tutorial_step_next_button, "field 'mNextButton' and method 'onNextButtonClicked'");
    target.mNextButton = finder.castView(view, R.id.tutorial_step_next_button, "field 'mNextButton'");
    // The debouncing listener ignores a second click fired in quick succession, so a double tap
    // calls onNextButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tutorial_step_message, "field 'mStepMessage'");
    target.mStepMessage = finder.castView(view, R.id.tutorial_step_message, "field 'mStepMessage'");
    view = finder.findRequiredView(source, R.id.favorite_fab, "field 'mFavoriteFAB' and method 'onFavoriteFABButtonClicked'");
    target.mFavoriteFAB = finder.castView(view, R.id.favorite_fab, "field 'mFavoriteFAB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoriteFABButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  @Override
  public void unbind(T target) {
    target.mStep = null;
    target.mCaretUp = null;
    target.mNextButton = null;
    target.mStepMessage = null;
    target.mFavoriteFAB = null;
    target.mContainer = null;
  }
}
