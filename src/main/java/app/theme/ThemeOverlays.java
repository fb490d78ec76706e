package app.theme;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.torveria.app.R;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Helpers for wrapping a view's context with the theme overlay declared in its attributes.
 */
public abstract class ThemeOverlays {
    public static final int[] themeAttrs = {
            android.R.attr.theme,
            R.attr.theme,
    };

    public static final int[] overlayAttrs = {
            R.attr.themeOverlay,
    };

    /**
     * Returns the context wrapped with the theme overlay declared in the attributes, or the original
     * context if none is declared or it is already applied.
     */
    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // read the theme overlay attribute
        TypedArray themeOverlay = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
        int themeOverlayId = themeOverlay.getResourceId(0, Resources.ID_NULL);
        themeOverlay.recycle();

        // An existing ContextThemeWrapper with the same overlay id is returned as is, so repeated calls do not
        // stack the same overlay.
        boolean alreadyWrapped = (context instanceof ContextThemeWrapper wrapper) && wrapper.getThemeResId() == themeOverlayId;

        if (themeOverlayId == Resources.ID_NULL || alreadyWrapped) {
            return context;
        }

        Context themeContext = new ContextThemeWrapper(context, themeOverlayId);

        // apply declared themes, if any
        TypedArray themeAttrs = context.obtainStyledAttributes(attrs, ThemeOverlays.themeAttrs);
        int androidThemeId = themeAttrs.getResourceId(0, Resources.ID_NULL);
        int customThemeId = themeAttrs.getResourceId(1, Resources.ID_NULL);
        themeAttrs.recycle();

        // android:theme wins when both it and the app theme attribute are set.
        int themeId = (androidThemeId != Resources.ID_NULL) ? androidThemeId : customThemeId;

        if (themeId != Resources.ID_NULL) {
            // Applied after the overlay with force = true, so the declared theme's values replace
            // the overlay's where both set them.
            themeContext.getTheme().applyStyle(themeId, true);
        }

        return themeContext;
    }
}
