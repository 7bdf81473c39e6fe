/*
 * Handles clicks on the recordings screen, with `target` cast to RecordingVideoActivity and the
 * action chosen by `kind`. Kind 0 closes the screen, kind 1 shares the first selected recording,
 * kind 2 flips the activity's `selectAll` flag, and kind 3 flips `permissionGranted` and applies
 * it as the checked state of every item. Kinds 2 and 3 report through the view model's LiveData,
 * `emptyState` and `editModeState`, so observers can redraw the list.
 */
package unnamed;

import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.miderex.gamebooster.windowtools.RecordingVideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.recording.adapter.RecordingModel;
import app.capture.MediaHelper;
import app.video.model.VideoItem;
import app.ads.CoroutineUtils;

public final class RecordingListClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public RecordingListClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i;
        Integer num;
        List<VideoItem> list;
        int kind = this.kind;
        if (kind != 0) {
            // The shared index `i` starts at 0 here for every kind except 0; kind 3 uses it as the
            // item position and kind 1 as the search position.
            i = 0;
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        throw null;
                    }
                    // Toggle the checked state of every recording
                    ((RecordingVideoActivity) this.target).permissionGranted ^= true;
                    RecordingModel adapter = ((RecordingVideoActivity) this.target).getAdapter();
                    if (adapter != null) {
                        boolean checked = ((RecordingVideoActivity) this.target).permissionGranted;
                        List<VideoItem> items = adapter.items;
                        if (items != null) {
                            for (VideoItem item : items) {
                                // Items are updated by position through `i`, which walks alongside
                                // the for-each loop from 0 upward.
                                adapter.items.get(i).setChecked(checked);
                                i++;
                            }
                        }
                        // One notifyDataSetChanged redraws every row after all the flags are set.
                        adapter.notifyDataSetChanged();
                    }
                    ((RecordingVideoActivity) this.target).getViewModel().editModeState.setValue(Boolean.TRUE);
                    return;
                }
                RecordingModel adapter2 = ((RecordingVideoActivity) this.target).getAdapter();
                if (adapter2 != null) {
                    num = Integer.valueOf(adapter2.getItemCount());
                } else {
                    num = null;
                }
                // With items present, each click flips `selectAll`; with none, it is forced to
                // false so an empty list can never show as selected.
                if (num.intValue() > 0) {
                    RecordingVideoActivity recordingVideoActivity = (RecordingVideoActivity) this.target;
                    recordingVideoActivity.selectAll = true ^ recordingVideoActivity.selectAll;
                    recordingVideoActivity.getViewModel().emptyState.setValue(Boolean.valueOf(((RecordingVideoActivity) this.target).selectAll));
                } else {
                    RecordingVideoActivity recordingVideoActivity2 = (RecordingVideoActivity) this.target;
                    recordingVideoActivity2.selectAll = false;
                    recordingVideoActivity2.getViewModel().emptyState.setValue(Boolean.valueOf(((RecordingVideoActivity) this.target).selectAll));
                }
            } else {
                // Share the first selected recording
                RecordingModel adapter3 = ((RecordingVideoActivity) this.target).getAdapter();
                if (adapter3 != null) {
                    // Only the list returned by getItems(true) is used, and of it only the first
                    // entry's name.
                    list = adapter3.getItems(true);
                } else {
                    list = null;
                }
                if (list != null && list.size() > 0) {
                    VideoItem videoItem = null;
                    RecordingVideoActivity activity = (RecordingVideoActivity) this.target;
                    String selectedName = list.get(0).getName();
                    Date baseDate = MediaHelper.startDate;
                    String[] projection = {"_id", "_display_name", "_data", "duration", "_size", "datetaken"};
                    // From API 30 the "external" volume URI is requested by name; older releases
                    // use the fixed EXTERNAL_CONTENT_URI.
                    Uri contentUri = Build.VERSION.SDK_INT >= 30 ? MediaStore.Video.Media.getContentUri("external") : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    // Videos come back newest first by date taken, so if two share the selected
                    // name the newest one is shared.
                    List<VideoItem> videos = MediaHelper.queryVideos(activity, contentUri, projection, "datetaken DESC");
                    while (true) {
                        ArrayList<VideoItem> videoList = (ArrayList<VideoItem>) videos;
                        if (i >= videoList.size()) {
                            break;
                        }
                        // The match is by display name alone; if nothing matches, `videoItem`
                        // stays null and nothing is shared.
                        if (videoList.get(i).getName().equals(selectedName)) {
                            videoItem = videoList.get(i);
                            break;
                        }
                        i++;
                    }
                    if (videoItem != null) {
                        RecordingVideoActivity shareActivity = (RecordingVideoActivity) this.target;
                        String path = videoItem.getPath();
                        shareActivity.getClass();
                        File file = new File(path);
                        // The recording is shared from its file path, with the file's own name as
                        // the title.
                        CoroutineUtils.shareVideo(shareActivity, file, file.getName());
                    }
                }
            }
        } else {
            ((RecordingVideoActivity) this.target).finish();
        }
    }
}
