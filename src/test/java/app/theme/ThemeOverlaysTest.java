/*
 * Checks how ThemeOverlays.wrapWithThemeOverlay chooses a context from the themeOverlay and
 * android:theme attributes of an AttributeSet. Themes are told apart by comparing their resolved
 * background colours.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.torveria.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlaysTest {
    private static int background(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        // The resolved colorBackground value, used only to compare which theme won.
        return value.data;
    }

    @Test
    public void wrapsWithTheDeclaredOverlayAndAppliesTheDeclaredThemeOverIt() {
        Context base = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_PushLinkApp);
        AttributeSet overlayOnly = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark").build();
        Context dark = ThemeOverlays.wrapWithThemeOverlay(base, overlayOnly, 0, 0);
        assertEquals(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) dark).getThemeResId());
        // A context already wrapped with the same overlay is returned as it is, so wrapping twice
        // does not stack.
        assertSame(dark, ThemeOverlays.wrapWithThemeOverlay(dark, overlayOnly, 0, 0));

        AttributeSet overlayAndTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.themeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build();
        Context light = ThemeOverlays.wrapWithThemeOverlay(base, overlayAndTheme, 0, 0);
        // When both attributes are given, the android:theme style is applied over the overlay, so
        // the light background wins.
        assertNotEquals(background(dark), background(light));
        assertEquals(background(new ContextThemeWrapper(base, androidx.appcompat.R.style.ThemeOverlay_AppCompat_Light)), background(light));

        // With neither attribute, the base context itself comes back.
        assertSame(base, ThemeOverlays.wrapWithThemeOverlay(base, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
