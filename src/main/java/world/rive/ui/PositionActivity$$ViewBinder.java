/*
 * Connects a PositionActivity's view fields and button handlers to its layout. bind looks up each
 * required view by id, casts it to the field's type and stores it on the target. It then wires two
 * buttons to savePosition and goToCurrentPosition, and reads a margin and a zoom level from the
 * source's resources. unbind clears only the three view fields; the click listeners and the two
 * numbers stay set.
 */
package world.rive.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.PlaceSearchEditText;
import world.rive.ui.widgets.RVMapViewInterface;

public class PositionActivity$$ViewBinder<T extends PositionActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target,
            Object source) {
        View view;
        // The quoted description goes into ButterKnife's error message when the layout lacks this
        // id, so a missing view fails here and not later as a null field.
        view = (View) finder.findRequiredView(source, R.id.new_post_position_address_text_view,
                "field 'mPositionTextView'");
        target.mPositionTextView = (TextView) finder.castView(view,
                R.id.new_post_position_address_text_view, "field 'mPositionTextView'");
        view = (View) finder.findRequiredView(source, R.id.new_post_place_search_et,
                "field 'mPlaceSearchEditText'");
        target.mPlaceSearchEditText = (PlaceSearchEditText) finder.castView(view,
                R.id.new_post_place_search_et, "field 'mPlaceSearchEditText'");
        view = (View) finder.findRequiredView(source, R.id.position_rvmap_view,
                "field 'mRVMapViewInterface'");
        target.mRVMapViewInterface = (RVMapViewInterface) finder.castView(view, R.id.position_rvmap_view,
                "field 'mRVMapViewInterface'");
        view = (View) finder.findRequiredView(source, R.id.save_position_button,
                "method 'savePosition'");
        // The debouncing listener drops taps that arrive right after one it has already passed on,
        // so a quick double tap does not save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.savePosition(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.go_to_position,
                "method 'goToCurrentPosition'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.goToCurrentPosition(p0);
            }
        });
        // Resources come from the source's context, so the dimension is converted to pixels for
        // the current display.
        Resources res = finder.getContext(source).getResources();
        target.mListMargin = res.getDimensionPixelSize(R.dimen.elements_margin);
        target.mDefaultZoom = res.getInteger(R.integer.default_zoom_level_position);
    }

    @Override
    public void unbind(T target) {
        target.mPositionTextView = null;
        target.mPlaceSearchEditText = null;
        target.mRVMapViewInterface = null;
    }
}
