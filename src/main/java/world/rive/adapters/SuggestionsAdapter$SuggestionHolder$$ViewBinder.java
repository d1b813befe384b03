/*
 * Binds the four views of a suggestion card holder. bind looks up the card, cover image, subtitle
 * and title by their app ids in the source, each as a required view, and casts each into the
 * matching field on the target. unbind sets the same four fields back to null.
 */
package world.rive.adapters;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import world.rive.R;

// Generated code from Butter Knife. Do not modify!
public class SuggestionsAdapter$SuggestionHolder$$ViewBinder<T extends SuggestionsAdapter.SuggestionHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This lookup is required, so a layout without this id fails at bind time rather than leaving
    // mCard null.
    view = (View) finder.findRequiredView(source, R.id.suggestion_card_view, "field 'mCard'");
    target.mCard = (CardView) finder.castView(view, R.id.suggestion_card_view, "field 'mCard'");
    view = (View) finder.findRequiredView(source, R.id.suggestion_cover_photo, "field 'mCoverPhotoIV'");
    target.mCoverPhotoIV = (ImageView) finder.castView(view, R.id.suggestion_cover_photo, "field 'mCoverPhotoIV'");
    view = (View) finder.findRequiredView(source, R.id.suggestion_subtitle_tv, "field 'mSubTitleTV'");
    target.mSubTitleTV = (TextView) finder.castView(view, R.id.suggestion_subtitle_tv, "field 'mSubTitleTV'");
    view = (View) finder.findRequiredView(source, R.id.suggestion_title_tv, "field 'mTitleTV'");
    target.mTitleTV = (TextView) finder.castView(view, R.id.suggestion_title_tv, "field 'mTitleTV'");
  }

  @Override public void unbind(T target) {
    target.mCard = null;
    target.mCoverPhotoIV = null;
    target.mSubTitleTV = null;
    target.mTitleTV = null;
  }
}
