/*
 * Observes the recordings screen's LiveData and redraws RecordingVideoActivity from the adapter's
 * contents. The posted value is cast to Boolean but not otherwise read: each change re-reads the
 * adapter. Kind 1 swaps between the list and the empty placeholder, and for an empty list it also
 * resets `emptyState` and logs "record_none". Kind 0 styles the delete button by whether any item
 * is checked, and the check-all icon by whether every item is.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miderex.gamebooster.windowtools.RecordingVideoActivity;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.util.Iterator;

import app.datasource.MemStore;
import app.firebase.FirebaseRepository;
import app.recording.adapter.RecordingModel;
import app.video.model.VideoItem;
import androidx.lifecycle.Observer;

public final class RecordingStateObserver<T> implements Observer {
    public final int kind;
    public final Object target;

    public RecordingStateObserver(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object value) {
        Iterator<VideoItem> it;
        int i = this.kind;
        Object match = null;
        // Starts true and is cleared only when an unchecked item is found, so it ends up meaning
        // that no item is unchecked.
        boolean allChecked = true;
        if (i != 0) {
            if (i == 1) {
                // Switches between the recording list and the empty placeholder
                Boolean state = (Boolean) value;
                RecordingModel adapter = ((RecordingVideoActivity) this.target).getAdapter();
                Integer count = adapter != null ? adapter.getItemCount() : null;
                // Visibility 0 is View.VISIBLE and 8 is View.GONE, so a non-empty list shows the
                // data layout and the edit icon and hides the placeholder.
                if (count.intValue() > 0) {
                    LinearLayout linearLayout = (LinearLayout) ((RecordingVideoActivity) this.target).findViewById(R.id.data_layout);
                    if (linearLayout != null) {
                        linearLayout.setVisibility(0);
                    }
                    LinearLayout linearLayout2 = (LinearLayout) ((RecordingVideoActivity) this.target).findViewById(R.id.empty_layout);
                    if (linearLayout2 != null) {
                        linearLayout2.setVisibility(8);
                    }
                    ImageView imageView = (AppCompatImageView) ((RecordingVideoActivity) this.target).findViewById(R.id.ic_deit);
                    if (imageView != null) {
                        imageView.setVisibility(0);
                        return;
                    }
                    return;
                }
                LinearLayout linearLayout3 = (LinearLayout) ((RecordingVideoActivity) this.target).findViewById(R.id.data_layout);
                if (linearLayout3 != null) {
                    linearLayout3.setVisibility(8);
                }
                LinearLayout linearLayout4 = (LinearLayout) ((RecordingVideoActivity) this.target).findViewById(R.id.empty_layout);
                if (linearLayout4 != null) {
                    linearLayout4.setVisibility(0);
                }
                ImageView imageView2 = (AppCompatImageView) ((RecordingVideoActivity) this.target).findViewById(R.id.ic_deit);
                if (imageView2 != null) {
                    imageView2.setVisibility(8);
                }
                ((RecordingVideoActivity) this.target).getViewModel().emptyState.setValue(Boolean.FALSE);
                // The "source" parameter tells the two cases apart: 2 when recording is enabled in
                // MemStore, 1 when it is not.
                if (MemStore.INSTANCE.getRecordEnabled()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 2);
                    String tag = FirebaseRepository.Companion.getTAG();
                    FirebaseAnalytics analytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                    if (analytics != null) {
                        analytics.logEvent("record_none", bundle);
                        return;
                    }
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putInt("source", 1);
                String tag2 = FirebaseRepository.Companion.getTAG();
                FirebaseAnalytics analytics2 = FirebaseRepository.Companion.getInstance().getAnalytics();
                if (analytics2 != null) {
                    analytics2.logEvent("record_none", bundle2);
                    return;
                }
                return;
            }
            throw null;
        }
        // Updates the delete button and the check-all icon from the selection
        Boolean state2 = (Boolean) value;
        RecordingModel adapter2 = ((RecordingVideoActivity) this.target).getAdapter();
        Boolean anyChecked = null;
        if (adapter2 == null) {
            it = null;
        } else {
            it = adapter2.items.iterator();
        }
        Object checkedItem = null;
        if (it != null) {
            while (true) {
                // Stops at the first checked item, or sets `checkedItem` to null once the items
                // run out, so `anyChecked` means that at least one item is checked.
                if (it.hasNext()) {
                    checkedItem = it.next();
                    if (((VideoItem) checkedItem).getChecked()) {
                        break;
                    }
                } else {
                    checkedItem = null;
                    break;
                }
            }
            anyChecked = Boolean.valueOf(checkedItem != null);
        }
        // The delete button takes the bg_usage_enjoy_bg2 background when something is selected and
        // recode_delete_bg1 when nothing is.
        if (anyChecked.booleanValue()) {
            TextView textView = (TextView) ((RecordingVideoActivity) this.target).findViewById(R.id.delete);
            if (textView != null) {
                textView.setBackgroundResource(R.drawable.bg_usage_enjoy_bg2);
            }
        } else {
            TextView textView2 = (TextView) ((RecordingVideoActivity) this.target).findViewById(R.id.delete);
            if (textView2 != null) {
                textView2.setBackgroundResource(R.drawable.recode_delete_bg1);
            }
        }
        RecordingModel adapter3 = ((RecordingVideoActivity) this.target).getAdapter();
        if (adapter3 != null) {
            Iterator<VideoItem> it2 = adapter3.items.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Object next = it2.next();
                // Stops at the first unchecked item; any such item means not every recording is
                // selected.
                if (!((VideoItem) next).getChecked()) {
                    match = next;
                    break;
                }
            }
            if (match != null) {
                allChecked = false;
            }
            // `match` is reused to hold the Boolean result; an empty list has no unchecked item,
            // so it yields true.
            match = Boolean.valueOf(allChecked);
        }
        // A true result shows the checked circle, so an empty list shows the check-all icon as
        // checked while the delete button stays unselected.
        if (((Boolean) match).booleanValue()) {
            View checkAllView = ((RecordingVideoActivity) this.target).findViewById(R.id.ic_unflod);
            if (checkAllView != null) {
                checkAllView.setBackgroundResource(R.drawable.gfx_circular_check);
                return;
            }
            return;
        }
        View checkAllView2 = ((RecordingVideoActivity) this.target).findViewById(R.id.ic_unflod);
        if (checkAllView2 != null) {
            checkAllView2.setBackgroundResource(R.drawable.gfx_circular_uncheck);
        }
    }
}
