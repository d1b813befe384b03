package world.rive.utils;

import android.content.Context;

/**
 * Layout manager of the lists nested in a scrolling parent (the comments of a card, the
 * suggestions); the support library's auto-measure lets it wrap its content.
 */
public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
