/*
 * The constructor accepts an Application and a View and ignores both.
 */
package world.rive.utils;

import android.app.Application;
import android.view.View;

public class DebugTools {

    public DebugTools(Application application, View view) {
    }
}
