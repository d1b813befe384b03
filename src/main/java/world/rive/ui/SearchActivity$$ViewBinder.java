/*
 * Looks up each required view of a SearchActivity by id, casts it to its field's type and stores
 * it on the target, then reads the horizontal margin dimension as pixels. unbind clears the five
 * view fields again. The string passed with each lookup names the field, so an error raised for a
 * missing or mistyped view says which field it was.
 */
package world.rive.ui;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;

import world.rive.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_search_something, "field 'mSomethingEditText'");
    target.mSomethingEditText = finder.castView(view, R.id.input_search_something, "field 'mSomethingEditText'");
    view = finder.findRequiredView(source, R.id.input_search_somewhere, "field 'mSomewhereEditText'");
    target.mSomewhereEditText = finder.castView(view, R.id.input_search_somewhere, "field 'mSomewhereEditText'");
    view = finder.findRequiredView(source, R.id.input_search_someone, "field 'mSomeoneEditText'");
    target.mSomeoneEditText = finder.castView(view, R.id.input_search_someone, "field 'mSomeoneEditText'");
    view = finder.findRequiredView(source, R.id.view_switcher, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_switcher, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSearchTabLayout'");
    target.mSearchTabLayout = finder.castView(view, R.id.sliding_tabs, "field 'mSearchTabLayout'");
    Context context = finder.getContext(source);
    // getDimensionPixelSize converts the dimension to whole pixels. The padding is a plain int, so
    // unbind leaves it as it is.
    target.mEditTextPadding = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
  }

  @Override public void unbind(T target) {
    target.mSomethingEditText = null;
    target.mSomewhereEditText = null;
    target.mSomeoneEditText = null;
    target.mViewPager = null;
    target.mSearchTabLayout = null;
  }
}
