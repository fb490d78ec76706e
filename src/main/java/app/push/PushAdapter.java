/*
 * Shows a list of pushes in a RecyclerView. New lists go through submitList to an AsyncListDiffer,
 * which compares them against the shown list off the main thread and then posts the row changes to
 * this adapter. Each bind chooses an icon and title from the push type and builds a subtitle from
 * the local time and the device names found in the shared map. It also dims dismissed pushes and
 * wires the row and its action button to the two handlers through PushClickListener.
 */
package app.push;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.torveria.app.R;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;

/**
 * The current items are always read from differ.getCurrentList, never from a list kept by the adapter.
 */
public final class PushAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final AsyncListDiffer<Push> differ;
    /**
     * Maps device id to display name. The adapter keeps the caller's map object, so later edits
     * show up in rows bound after them. Ids missing from the map are left out of the subtitle.
     */
    public final LinkedHashMap deviceNames;
    public final MessageActionHandler onButtonClick;
    public final MessageActionHandler onItemClick;

    public PushAdapter(LinkedHashMap deviceMap, MessageActionHandler onItemClick, MessageActionHandler onButtonClick) {
        Intrinsics.checkNotNullParameter(deviceMap, "deviceMap");
        this.deviceNames = deviceMap;
        this.onItemClick = onItemClick;
        this.onButtonClick = onButtonClick;
        this.differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<Push>() {
            @Override
            public boolean areItemsTheSame(Push oldItem, Push newItem) {
                // Rows are matched by id alone, so id must be non-null. A push keeps its row
                // across lists even when other fields change.
                return oldItem.id.equals(newItem.id);
            }

            @Override
            public boolean areContentsTheSame(Push oldItem, Push newItem) {
                // Full field equality, so any change, such as dismissed flipping, makes the differ
                // rebind that row.
                return oldItem.equals(newItem);
            }
        });
    }

    @Override // RecyclerView.Adapter
    public final int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override // RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PushViewHolder holder = (PushViewHolder) viewHolder;
        Push push = this.differ.getCurrentList().get(position);
        String type = push.type;
        int hashCode = type.hashCode();
        TextView icon = holder.icon;
        TextView title = holder.title;
        // The hash comparisons only pre-filter, and the equals calls decide each branch. A type
        // that is none of "text", "file" or "url" falls through to the pin icon with the raw type
        // as title.
        if (hashCode != 116079) {
            if (hashCode == 3556653 && type.equals("text")) {
                icon.setText("📝");
                String text = push.title;
                // The title falls back to body, then to "Text", when the earlier values are null.
                if (text == null && (text = push.body) == null) {
                    text = "Text";
                }
                title.setText(text);
            } else if (hashCode != 3143036 || !type.equals("file")) {
                icon.setText("📌");
                title.setText(push.type);
            } else {
                icon.setText("📎");
                String fileName = push.fileName;
                if (fileName == null) {
                    fileName = "File";
                }
                title.setText(fileName);
            }
        } else if (type.equals("url")) {
            icon.setText("🔗");
            String link = push.title;
            // The title falls back to url, then to "Link".
            if (link == null && (link = push.url) == null) {
                link = "Link";
            }
            title.setText(link);
        } else {
            icon.setText("📌");
            title.setText(push.type);
        }
        ArrayList parts = new ArrayList();
        String createdAt = push.createdAt;
        // Any parse failure is swallowed, leaving createdAt as received. DateFormat.parse reads
        // only the leading text, so anything after the seconds is ignored. The result is formatted
        // in the device's default zone and locale.
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat.parse(createdAt);
            if (date != null) {
                String formatted = new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(date);
                Intrinsics.checkNotNull(formatted);
                createdAt = formatted;
            }
        } catch (Exception ignored) {
        }
        parts.add(createdAt);
        LinkedHashMap deviceNames = this.deviceNames;
        String sourceDeviceId = push.sourceDeviceId;
        // A null id and an id absent from deviceNames both give null, and that part is then
        // skipped.
        String sourceName = sourceDeviceId != null ? (String) deviceNames.get(sourceDeviceId) : null;
        String targetDeviceId = push.targetDeviceId;
        String targetName = targetDeviceId != null ? (String) deviceNames.get(targetDeviceId) : null;
        if (sourceName != null) {
            parts.add("from ".concat(sourceName));
        }
        if (targetName != null) {
            parts.add("to ".concat(targetName));
        }
        // A limit of -1 disables truncation. For example, a time plus a source name gives "<time>
        // · from <name>", and with no names only the time remains.
        holder.subtitle.setText(CollectionsKt.joinToString(parts, " · ", "", "", -1, "...", null));
        holder.itemView.setAlpha(push.dismissed ? 0.5f : 1.0f);
        // A fresh listener is made on every bind, so a recycled holder always acts on the push it
        // currently shows. Kind 0 routes to onItemClick and kind 1 to onButtonClick.
        PushClickListener pushClickListener = new PushClickListener(this, 0, push);
        View view = holder.itemView;
        view.setOnClickListener(pushClickListener);
        holder.actionButton.setOnClickListener(new PushClickListener(this, 1, push));
    }

    @Override // RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push, parent, false);
        Intrinsics.checkNotNull(view);
        return new PushViewHolder(view);
    }

    /**
     * The new list is diffed asynchronously, so getItemCount and onBindViewHolder keep reading the
     * old list until the differ commits the change.
     */
    public final void submitList(List list) {
        this.differ.submitList(list);
    }
}
