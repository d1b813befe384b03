/*
 * An image view that handles only touches falling inside its inscribed circle. The center and
 * radius are computed on the first touch and then reused.
 */
package world.rive.ui.widgets;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class RoundImageView extends ImageView {

    private Point mCenterPoint;
    private float mRadius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean isInsideCircle(Point touchedPoint) {
        // Calculate distance between centerPoint and touchedPoint
        double radX = Math.pow(touchedPoint.x - mCenterPoint.x, 2);
        double radY = Math.pow(touchedPoint.y - mCenterPoint.y, 2);
        // If distance is less than radius
        if (Math.round(radX + radY) < Math.pow(mRadius, 2)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mCenterPoint == null) {
            mCenterPoint = new Point(getWidth() / 2, getHeight() / 2);
            // The radius comes from the width only, using integer division, so a width of 101
            // gives a radius of 50; the height affects only the center.
            mRadius = getWidth() / 2;
        }
        Point touchedPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        // Touches outside the circle are consumed here
        return !isInsideCircle(touchedPoint) || super.onTouchEvent(event);
    }
}
