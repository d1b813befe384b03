package world.rive.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.Button;

import world.rive.RiveApplication;
import world.rive.utils.Logger;

public class CustomFontButton extends Button {
    private static final String TAG = CustomFontButton.class.getSimpleName();

    // Constructor Override

    /**
     * Aplica el tipo de letra personalizado de la aplicación
     *
     * @param context contexto
     * @param attrs   XML atrs
     */
    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set the typeface to the application's custom one
        setTypeface(RiveApplication.mGothamBook);
    }

    public void setCustomTypeface(@NonNull Typeface typeFace) {
        // The typeface must be non-null; toString is called on it for logging.
        Logger.d(TAG, "setCustomTypeface: " + typeFace.toString());
        setTypeface(typeFace);
    }
}
