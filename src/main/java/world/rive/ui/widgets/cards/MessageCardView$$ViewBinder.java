/*
 * Binds a MessageCardView by finding the message text view by id and storing it in the target's
 * field, while unbind clears that field.
 */
package world.rive.ui.widgets.cards;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

public class MessageCardView$$ViewBinder<T extends MessageCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both the light and the normal message layout must contain this id.
    view = finder.findRequiredView(source, R.id.messagecard_text, "field 'messageCard_Text'");
    target.messageCard_Text = finder.castView(view, R.id.messagecard_text, "field 'messageCard_Text'");
  }

  @Override public void unbind(T target) {
    target.messageCard_Text = null;
  }
}
