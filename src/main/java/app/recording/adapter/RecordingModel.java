/*
 * Shows a list of VideoItem objects as RecyclerView rows and hands out filtered copies of it by
 * checked flag. The adapter keeps the caller's list reference, so getItems and binding always read
 * its current contents, and the screen must call a notify method after changing it. A tap in edit
 * mode flips the item's checked flag in place, redraws that row and sets the view model's
 * editModeState to true.
 */
package app.recording.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.util.ArrayList;
import java.util.List;

import app.recording.ui.VideoListViewModel;
import app.video.model.VideoItem;

/**
 * The recordings list. A row shows the video's name and size; in edit mode (the item's loaded
 * flag) it shows a check circle, and a tap toggles the item's checked flag and tells the screen
 * through the view model's editModeState, which refreshes the delete button and select-all icon.
 */
public class RecordingModel extends RecyclerView.Adapter<RecordingModel.Holder> {
    public final Context context;
    /**
     * The caller's own list, not a copy; rows and getItems read it directly.
     */
    public final List<VideoItem> items;
    public final VideoListViewModel viewModel;
    public final LifecycleOwner owner;

    public RecordingModel(Context context, List<VideoItem> items, VideoListViewModel viewModel, LifecycleOwner owner) {
        this.context = context;
        this.items = items;
        this.viewModel = viewModel;
        this.owner = owner;
    }

    /** The items whose checked flag equals the one given. */
    public List<VideoItem> getItems(boolean checked) {
        // Builds a new list on each call, in the items' order: with flags true, false, true,
        // getItems(true) gives the first and third items, and it gives an empty list when nothing
        // matches.
        List<VideoItem> result = new ArrayList<>();
        for (VideoItem item : items) {
            if (item.getChecked() == checked) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_recording_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VideoItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.size.setText(Formatter.formatFileSize(context, item.getSizeBytes()));
        // GONE rather than INVISIBLE, so the row takes no space for the circle outside edit mode.
        holder.check.setVisibility(item.getLoaded() ? View.VISIBLE : View.GONE);
        holder.check.setBackgroundResource(item.getChecked() ? R.drawable.gfx_circular_check : R.drawable.gfx_circular_uncheck);
        // The listener captures this bind's item; a recycled holder gets a new listener on its
        // next bind, so a tap always acts on the item it shows.
        holder.itemView.setOnClickListener(v -> {
            // Outside edit mode a tap does nothing at all.
            if (!item.getLoaded()) {
                return;
            }
            item.setChecked(!item.getChecked());
            // Uses the holder's current position rather than the bound one, since rows may have
            // moved since binding.
            notifyItemChanged(holder.getAdapterPosition());
            // Set on every toggle even when it is already true; MutableLiveData.setValue notifies
            // observers each time, so the screen recounts on each tap.
            viewModel.editModeState.setValue(true);
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView size;
        public final ImageView check;

        public Holder(View view) {
            super(view);
            // Looked up once per holder, so binding does no view searches.
            name = view.findViewById(R.id.item_name);
            size = view.findViewById(R.id.item_size);
            check = view.findViewById(R.id.item_check);
        }
    }
}
