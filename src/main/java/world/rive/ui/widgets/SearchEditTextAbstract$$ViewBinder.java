/*
 * Binds the five views of the search widget layout by id into the package-private fields of
 * SearchEditTextAbstract, and clears those fields again on unbind.
 */
package world.rive.ui.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import world.rive.R;

public class SearchEditTextAbstract$$ViewBinder<T extends SearchEditTextAbstract> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the field in that error. castView checks the view's type against the field.
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'mSearchEditText'");
    target.mSearchEditText = finder.castView(view, R.id.search_edit_text, "field 'mSearchEditText'");
    view = finder.findRequiredView(source, R.id.search_edit_text_list_rv, "field 'mResultsList'");
    target.mResultsList = finder.castView(view, R.id.search_edit_text_list_rv, "field 'mResultsList'");
    view = finder.findRequiredView(source, R.id.search_edit_text_outline, "field 'mSearchEditTextOutline'");
    target.mSearchEditTextOutline = finder.castView(view, R.id.search_edit_text_outline, "field 'mSearchEditTextOutline'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.powered_by_google_logo, "field 'mGoogleLogo'");
    target.mGoogleLogo = finder.castView(view, R.id.powered_by_google_logo, "field 'mGoogleLogo'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields lets the widget stop holding references to views it no longer uses.
    target.mSearchEditText = null;
    target.mResultsList = null;
    target.mSearchEditTextOutline = null;
    target.mProgress = null;
    target.mGoogleLogo = null;
  }
}
