/*
 * Connects an RVCardView to its inflated layout. bind looks up each child view by id, casts it
 * into the matching target field, attaches click forwarders, and loads the drawables and the
 * default zoom from the context's resources; unbind later nulls the view fields. The headercard,
 * imageCard, messageCard, actionbarT and comments_list_view lookups are required. The
 * locationcard_map, like_count, comment_count and attribution_icon lookups are optional and may
 * leave their fields null, which is why RVCardView null-checks those four fields.
 */
package world.rive.ui.widgets.cards;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import world.rive.R;
import world.rive.ui.widgets.CustomIconWithTextView;
import world.rive.ui.widgets.RVMapViewInterface;

/**
 * The binder is generic over T, so the same bind and unbind serve RVCardView and any subclass that
 * inherits these fields.
 */
public class RVCardView$$ViewBinder<T extends RVCardView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headercard, "field 'mHeaderCardView'");
    target.mHeaderCardView = finder.castView(view, R.id.headercard, "field 'mHeaderCardView'");
    // The imageCard view is both stored and given a forwarder to onImageClick.
    // DebouncingOnClickListener drops clicks that arrive in quick succession before it calls
    // doClick.
    view = finder.findRequiredView(source, R.id.imageCard, "field 'mImageCardView' and method 'onImageClick'");
    target.mImageCardView = finder.castView(view, R.id.imageCard, "field 'mImageCardView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    view = finder.findOptionalView(source, R.id.locationcard_map, null);
    target.mRvMapView = finder.castView(view, R.id.locationcard_map, "field 'mRvMapView'");
    view = finder.findOptionalView(source, R.id.like_count, null);
    target.mLikeCountView = finder.castView(view, R.id.like_count, "field 'mLikeCountView'");
    // like_count is optional, so the forwarder is attached only when the view exists; calling
    // setOnClickListener on a null view would throw.
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onLikeCountClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.comment_count, null);
    target.mCommentCountView = finder.castView(view, R.id.comment_count, "field 'mCommentCountView'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onCommentCountClick(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.attribution_icon, null);
    target.mAttributionIconView = finder.castView(view, R.id.attribution_icon, "field 'mAttributionIconView'");
    view = finder.findRequiredView(source, R.id.messageCard, "field 'mMessageCardView'");
    target.mMessageCardView = finder.castView(view, R.id.messageCard, "field 'mMessageCardView'");
    view = finder.findRequiredView(source, R.id.actionbarT, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.actionbarT, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.comments_list_view, "field 'mCommentsList'");
    target.mCommentsList = finder.castView(view, R.id.comments_list_view, "field 'mCommentsList'");
    // Resources come from the context of source, and these drawables and the zoom integer are
    // looked up again on every bind.
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    target.mDrawableCommentClicked = res.getDrawable(R.drawable.ic_comment_empty_orange32);
    target.mDrawableCommentUnclicked = res.getDrawable(R.drawable.ic_comment_empty_unclicked_32);
    target.mDrawablePulseClicked = res.getDrawable(R.drawable.ic_pulse_clicked);
    target.mDrawablePulseUnclicked = res.getDrawable(R.drawable.ic_pulse_unclicked);
    target.mDefaultZoom = res.getInteger(R.integer.default_zoom_level_position);
  }

  /**
   * Only the view fields are cleared; the drawables, mDefaultZoom and the click listeners set in
   * bind stay as they were.
   */
  @Override public void unbind(T target) {
    target.mHeaderCardView = null;
    target.mImageCardView = null;
    target.mRvMapView = null;
    target.mLikeCountView = null;
    target.mCommentCountView = null;
    target.mAttributionIconView = null;
    target.mMessageCardView = null;
    target.mToolbar = null;
    target.mCommentsList = null;
  }
}
