package app.push;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import e0.m0_2;
import h1.Intrinsics;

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

/**
 * The current items are always read from differ.f, never from a list kept by the adapter.
 */
public final class PushAdapter extends e0.N_2 {
    public final e0.e_2 differ;
    public final LinkedHashMap deviceNames;
    public final MessageActionHandler onButtonClick;
    public final MessageActionHandler onItemClick;

    public PushAdapter(LinkedHashMap deviceMap, MessageActionHandler onItemClick, MessageActionHandler onButtonClick) {
        Intrinsics.e("deviceMap", deviceMap);
        this.deviceNames = deviceMap;
        this.onItemClick = onItemClick;
        this.onButtonClick = onButtonClick;
        e0.H_2 adapterCallback = new e0.H_2(this);
        D.f_2 differCallback = new D.f_2(21, this);
        // The two-thread executor is created lazily under the lock, so all adapters share at most
        // one pool.
        synchronized (e0.c_2.a) {
            if (e0.c_2.b == null) {
                e0.c_2.b = Executors.newFixedThreadPool(2);
            }
        }
        ExecutorService executorService = e0.c_2.b;
        this.differ = new e0.e_2(differCallback, new D.f_2(22, executorService));
        this.differ.d.add(adapterCallback);
    }

    @Override // e0.N_2
    public final int a() {
        return this.differ.f.size();
    }

    @Override // e0.N_2
    public final void d(m0_2 viewHolder, int position) {
        PushViewHolder holder = (PushViewHolder) viewHolder;
        Push push = (Push) this.differ.f.get(position);
        String type = push.type;
        int hashCode = type.hashCode();
        TextView icon = holder.icon;
        TextView title = holder.title;
        // Each constant is the String hashCode of the literal it is paired with, and equals guards
        // against collisions. Unknown types get the pin icon and show the raw type.
        if (hashCode != 116079) {
            if (hashCode == 3556653 && type.equals("text")) {
                icon.setText("📝");
                String text = push.title;
                // The title falls back to the body, then to "Text". The url case below falls back
                // the same way.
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
        try {
            // The timestamp is read as UTC with no zone or fraction. Text after the seconds is
            // ignored, and the result is shown in the device zone and locale.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat.parse(createdAt);
            if (date != null) {
                String formatted = new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(date);
                Intrinsics.b(formatted);
                createdAt = formatted;
            }
        } catch (Exception ignored) {
        }
        parts.add(createdAt);
        LinkedHashMap deviceNames = this.deviceNames;
        String sourceDeviceId = push.sourceDeviceId;
        // Ids that are missing from deviceNames are left out of the subtitle rather than shown
        // raw.
        String sourceName = sourceDeviceId != null ? (String) deviceNames.get(sourceDeviceId) : null;
        String targetDeviceId = push.targetDeviceId;
        String targetName = targetDeviceId != null ? (String) deviceNames.get(targetDeviceId) : null;
        if (sourceName != null) {
            parts.add("from ".concat(sourceName));
        }
        if (targetName != null) {
            parts.add("to ".concat(targetName));
        }
        // Joined as "time · from A · to B". With no known devices only the time is shown.
        holder.subtitle.setText(V0.k_2.h0(parts, " · ", null, null, null, 62));
        // Dismissed rows stay in the list but are drawn at half opacity.
        holder.a.setAlpha(push.dismissed ? 0.5f : 1.0f);
        // New listeners on every bind capture this position's push, so a recycled holder never
        // acts on its previous item.
        PushClickListener pushClickListener = new PushClickListener(this, 0, push);
        View view = holder.a;
        view.setOnClickListener(pushClickListener);
        holder.actionButton.setOnClickListener(new PushClickListener(this, 1, push));
    }

    @Override // e0.N_2
    public final m0_2 e(ViewGroup parent) {
        Intrinsics.e("parent", parent);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_push, parent, false);
        Intrinsics.b(view);
        return new PushViewHolder(view);
    }

    public final void submitList(List list) {
        e0.e_2 listDiffer = this.differ;
        // Every submit bumps the counter and hands its value to the background diff.
        int generation = ++listDiffer.g;
        List previous = listDiffer.e;
        // Resubmitting the same list instance does nothing, so in-place edits to it are never
        // diffed.
        if (list != previous) {
            // The first list is installed without diffing. f is a read-only view over the caller's
            // list, not a copy.
            if (previous == null) {
                listDiffer.e = list;
                listDiffer.f = Collections.unmodifiableList(list);
                int size = list.size();
                listDiffer.a.z(0, size);
                listDiffer.a();
            } else {
                // the diff between the old and new list runs on the background executor
                ((ExecutorService) listDiffer.b.b).execute(new e0.d(listDiffer, previous, list, generation));
            }
        }
    }
}
