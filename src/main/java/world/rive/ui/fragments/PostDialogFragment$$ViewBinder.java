/*
 * Fills PostDialogFragment's four view fields and wires its container click from an inflated
 * layout, and clears the fields again. Each id is looked up as a required view, so a layout
 * missing one fails at bind time, then cast to the field's type. The container also gets a click
 * listener forwarding to onContainerClick. unbind nulls the four fields but leaves that listener
 * on the old container view.
 */
package world.rive.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.cards.RVCardView;

@SuppressWarnings("unchecked")
public class PostDialogFragment$$ViewBinder<T extends PostDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.post_rv_card_view, "field 'mRVCardView'");
        target.mRVCardView = (RVCardView) finder.castView(view, R.id.post_rv_card_view, "field 'mRVCardView'");
        view = (View) finder.findRequiredView(source, R.id.progress, "field 'mProgressBar'");
        target.mProgressBar = (ProgressBar) finder.castView(view, R.id.progress, "field 'mProgressBar'");
        view = (View) finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
        target.mScrollView = (ScrollView) finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
        view = (View) finder.findRequiredView(source, R.id.container, "field 'mContainer' and method 'onContainerClick'");
        target.mContainer = (ViewGroup) finder.castView(view, R.id.container, "field 'mContainer'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
        // onContainerClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onContainerClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mRVCardView = null;
        target.mProgressBar = null;
        target.mScrollView = null;
        target.mContainer = null;
    }
}
