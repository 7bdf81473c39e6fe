/*
 * Lists the device's videos from MediaStore, newest first, with back, delete, share and select-all
 * controls. onCreate wires the buttons and LiveData observers, then builds an adapter over the
 * mutable recordingVideoList. It loads only once read and write storage permissions are both held;
 * a denial finishes the activity. After onCreate the list is only changed in place, because the
 * adapter and removeDeletedRecordings work on that same instance. An OK result with code 10090
 * removes checked items and updates the view-model states. An OK result with 10092 reloads on
 * Android R and above if all-files access was granted.
 */
package com.miderex.gamebooster.windowtools

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.capture.MediaHelper
import app.feedback.fragment.LoadingFragment
import app.firebase.FirebaseRepository
import app.recording.adapter.RecordingModel
import app.recording.ui.DeleteClickListener
import app.recording.ui.EditModeObserver
import app.recording.ui.VideoListViewModel
import app.video.model.VideoItem
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import unnamed.RecordingListClickHandler
import unnamed.RecordingStateObserver
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

class RecordingVideoActivity : BaseActivity() {
    /**
     * Its creation value, false, seeds emptyState in onCreate.
     */
    @JvmField var selectAll=false
    @JvmField var permissionGranted=false
    /**
     * Kept so loadRecordings can dismiss the dialog it showed.
     */
    private var loadingDialog: LoadingFragment? = null
    companion object {
        private const val defaultFlag = 0
    }

    /**
     * Checked items are removed and each removal is logged with its duration.
     * The adapter shares this list, so the caller must notify it.
     */
    fun removeDeletedRecordings(){
        // Removes through the iterator so the list can shrink while being walked, and unchecked
        // items stay put. For example, [a checked, b, c checked] becomes [b].
        val iterator = recordingVideoList.iterator()
        while (iterator.hasNext()) {
            val video = iterator.next()
            if (!video.checked) {
                continue
            }

            val duration = video.durationMs
            val name = video.name
            var bundle = Bundle()
            bundle.putLong("duration",duration)
            bundle.putString("name",name)
            // When analytics is null the event is skipped, but the item is still removed.
            FirebaseRepository.getInstance().getAnalytics()?.logEvent("record_delete",bundle)
            iterator.remove()
        }
    }
    /**
     * Shows a cancelable loading dialog, queries MediaStore on the calling thread, refills the
     * list, then dismisses the dialog and enables deletion.
     */
    private fun loadRecordings(){
        val dialog=LoadingFragment()
        dialog.show(supportFragmentManager,LoadingFragment.TAG)
        dialog.setLoadingText(getString(R.string.startup_loading_data))
        dialog.dialog?.setCancelable(true)
        loadingDialog=dialog

        val projections = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATE_TAKEN
        )
        // Android R and above query the "external" volume URI; older versions use
        // EXTERNAL_CONTENT_URI.
        val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            MediaStore.Video.Media.getContentUri("external")
        else
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // Results are ordered by the datetaken column, newest first.
        val allVideo= MediaHelper.queryVideos(this,contentUri,projections,"datetaken DESC")

        // Clears and refills the existing list instead of assigning a new one, because the adapter
        // was built around this instance and would not see a replacement.
        recordingVideoList.clear()
        recordingVideoList.addAll(allVideo)
        adapter.notifyDataSetChanged()
        loadingDialog?.dismiss()
        viewModel.deleteEnabledState.setValue(true)
    }

    /**
     * Results other than RESULT_OK are ignored for both request codes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10090 -> {
                    // Removal mutates the list the adapter shares, so the adapter is notified
                    // right after. An empty list then sets emptyState to false.
                    removeDeletedRecordings()
                    adapter.notifyDataSetChanged()

                    viewModel.editModeState.postValue(true)
                    if(adapter.itemCount<= 0) viewModel.emptyState.setValue(false)
                    viewModel.deleteEnabledState.setValue(true)
                }
                storagePermissionRequestCode -> {
                    // Below Android R this code does nothing. On R and above, missing all-files
                    // access closes the activity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            finish()
                        } else {
                            loadRecordings()
                        }
                    }
                }
            }
        }
    }

    lateinit var adapter: RecordingModel
    /**
     * Assigned once in onCreate before the adapter is created; later changes go through this same
     * instance.
     */
    lateinit var recordingVideoList: MutableList<VideoItem>
    /**
     * Created on first access from this activity's ViewModelStore, with settingsRepo as the
     * factory. onCreate touches it before building the adapter.
     */
    val viewModel: VideoListViewModel by ViewModelLazy(VideoListViewModel::class, ActivityStoreProvider(this), ViewModelFactoryAction(this))

    class ActivityStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
        override fun invoke(): ViewModelStore = activity.viewModelStore
    }

    /**
     * Supplies settingsRepo as the factory when the lazy delegate first resolves the view model.
     */
    class ViewModelFactoryAction(private val activity: RecordingVideoActivity) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory = activity.settingsRepo
    }


    /**
     * Serves both as the runtime-permission request code and as an activity-result code handled in
     * onActivityResult.
     */
    private val storagePermissionRequestCode=10092
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowFlags(this, false)
        setContentView(R.layout.activity_recording_video)

        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener(RecordingListClickHandler(0,this))
        findViewById<TextView>(R.id.delete)?.setOnClickListener(DeleteClickListener(this))
        findViewById<TextView>(R.id.shareBtn)?.setOnClickListener(RecordingListClickHandler(1,this))

        viewModel.emptyState.setValue(selectAll)
        findViewById<ImageView>(R.id.ic_deit)?.setOnClickListener(RecordingListClickHandler(2,this))
        findViewById<LinearLayout>(R.id.select_all_layout)?.setOnClickListener(RecordingListClickHandler(3,this))

        // Must be assigned before the adapter is built and before loadRecordings runs, since both
        // read this lateinit field.
        recordingVideoList = mutableListOf()
        adapter = RecordingModel(this, recordingVideoList, viewModel, this)

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager=LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // These observers follow this activity's lifecycle and react to the states set by loading
        // and deletion.
        viewModel.emptyState.observe(this, EditModeObserver(this))
        viewModel.editModeState.observe(this, RecordingStateObserver<Boolean>(0, this))
        viewModel.deleteEnabledState.observe(this, RecordingStateObserver<Boolean>(1, this))

        // Loads at once only when both read and write storage permissions are already granted.
        // Otherwise it requests both and waits for onRequestPermissionsResult.
        if (androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
            && androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        ) {
            loadRecordings()
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                storagePermissionRequestCode
            )
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == storagePermissionRequestCode) {
            // Re-checks the current grant state instead of reading grantResults, so an interrupted
            // request with empty results is judged by the real permissions. Anything short of both
            // grants finishes the activity.
            if (androidx.core.content.ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                loadRecordings()
            } else {
                finish()
            }
        }
    }
}
