/*
 * Looks up the four child views of an item_push row once, when the row is inflated, so each bind
 * reuses them instead of searching the view tree. Each lookup is checked, so a layout without one
 * of the ids throws while the holder is being created rather than later during binding. The casts
 * also require push_icon, push_title and push_subtitle to be TextViews and push_action_btn to be
 * an ImageButton. The icon is a TextView because the adapter sets it to an emoji string.
 */
package app.push;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torveria.app.R;

import kotlin.jvm.internal.Intrinsics;

public final class PushViewHolder extends RecyclerView.ViewHolder {
    public final ImageButton actionButton;
    public final TextView icon;
    public final TextView subtitle;
    public final TextView title;

    public PushViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.push_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.icon = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.push_title);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.title = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.push_subtitle);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.subtitle = (TextView) findViewById3;
        View findViewById4 = view.findViewById(R.id.push_action_btn);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.actionButton = (ImageButton) findViewById4;
    }
}
