/*
 * Finds the view pager and tab strip in the fragment's layout by resource id and stores them in
 * its annotated fields. unbind clears the same two fields.
 */
package world.rive.ui.fragments;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;

public class SuggestionsWrapperFragment$$ViewBinder<T extends SuggestionsWrapperFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout, and castView converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.suggestions_wrapper_view_pager, "field 'mSuggestionsWrapperViewPager'");
    target.mSuggestionsWrapperViewPager = finder.castView(view, R.id.suggestions_wrapper_view_pager, "field 'mSuggestionsWrapperViewPager'");
    view = finder.findRequiredView(source, R.id.suggestions_wrapper_tabs, "field 'mSuggestionsWrapperTabs'");
    target.mSuggestionsWrapperTabs = finder.castView(view, R.id.suggestions_wrapper_tabs, "field 'mSuggestionsWrapperTabs'");
  }

  /**
   * Only the two view fields are reset here, so the fragment stops referring to the old views.
   */
  @Override public void unbind(T target) {
    target.mSuggestionsWrapperViewPager = null;
    target.mSuggestionsWrapperTabs = null;
  }
}
