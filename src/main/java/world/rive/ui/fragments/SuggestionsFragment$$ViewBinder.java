/*
 * Binds the suggestions fragment's eight view fields to views found by resource id in the given
 * source. It also sends clicks on the current-position button to the fragment's
 * goToCurrentPosition through a debouncing listener. bind must run before the fragment touches any
 * of these fields. unbind sets the same eight fields back to null.
 */
package world.rive.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.ChooseNeighborhoodHeaderView;

public class SuggestionsFragment$$ViewBinder<T extends SuggestionsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error when the id is absent, and the quoted text names the field
    // in that error's message.
    view = finder.findRequiredView(source, R.id.onboarding_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.onboarding_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.suggestion_info_bar, "field 'mSuggestionsInfoBar'");
    target.mSuggestionsInfoBar = finder.castView(view, R.id.suggestion_info_bar, "field 'mSuggestionsInfoBar'");
    view = finder.findRequiredView(source, R.id.rive_header, "field 'mRiveHeader'");
    target.mRiveHeader = finder.castView(view, R.id.rive_header, "field 'mRiveHeader'");
    view = finder.findRequiredView(source, R.id.choose_neighborhood_header, "field 'mChooseNbhHeader'");
    target.mChooseNbhHeader = finder.castView(view, R.id.choose_neighborhood_header, "field 'mChooseNbhHeader'");
    view = finder.findRequiredView(source, R.id.search_address_toolbar, "field 'mSearchAddressLinearLayout'");
    target.mSearchAddressLinearLayout = finder.castView(view, R.id.search_address_toolbar, "field 'mSearchAddressLinearLayout'");
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressBar, "field 'mProgressBar'");
    // The description names both the field and the method because this one view also receives the
    // click listener below.
    view = finder.findRequiredView(source, R.id.suggestion_current_position_b, "field 'mCurrentPosition' and method 'goToCurrentPosition'");
    target.mCurrentPosition = finder.castView(view, R.id.suggestion_current_position_b, "field 'mCurrentPosition'");
    // DebouncingOnClickListener ignores further taps until the pending one has been handled, so a
    // quick double tap does not start two position lookups.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.goToCurrentPosition(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.suggestion_current_position_pb, "field 'mCurrentPositionProgress'");
    target.mCurrentPositionProgress = finder.castView(view, R.id.suggestion_current_position_pb, "field 'mCurrentPositionProgress'");
  }

  @Override
  public void unbind(final T target) {
    // Only the fields are cleared; the click listener set in bind stays attached to the view.
    target.mRecyclerView = null;
    target.mSuggestionsInfoBar = null;
    target.mRiveHeader = null;
    target.mChooseNbhHeader = null;
    target.mSearchAddressLinearLayout = null;
    target.mProgressBar = null;
    target.mCurrentPosition = null;
    target.mCurrentPositionProgress = null;
  }
}
