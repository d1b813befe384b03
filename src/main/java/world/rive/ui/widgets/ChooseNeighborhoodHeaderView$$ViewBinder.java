/*
 * Binds the header view's image and text fields to the views with matching ids in the given
 * source, and nulls both again on unbind so the header no longer holds them.
 */
package world.rive.ui.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class ChooseNeighborhoodHeaderView$$ViewBinder<T extends ChooseNeighborhoodHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source, and the quoted field text
    // names the field in that failure; castView then checks the view against the field's type.
    view = finder.findRequiredView(source, R.id.choice_header_image, "field 'mChoiceImage'");
    target.mChoiceImage = finder.castView(view, R.id.choice_header_image, "field 'mChoiceImage'");
    view = finder.findRequiredView(source, R.id.choice_header_text, "field 'mChoiceTextView'");
    target.mChoiceTextView = finder.castView(view, R.id.choice_header_text, "field 'mChoiceTextView'");
  }

  @Override
  public void unbind(T target) {
    target.mChoiceImage = null;
    target.mChoiceTextView = null;
  }
}
