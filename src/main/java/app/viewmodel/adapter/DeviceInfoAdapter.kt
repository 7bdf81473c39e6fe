/*
 * Outer list of device info groups, where each row shows a title and a nested vertical
 * RecyclerView of settings. Each view holder builds its own DeviceSettingAdapter once. Each bind
 * then replaces that adapter's list with the group's settingList.
 */
package app.viewmodel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.DeviceInfoViewModel
import com.miderex.gamebooster.deviceinfo.databean.DeviceInfo
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class DeviceInfoAdapter(val context:Context, var deviceInfoList:List<DeviceInfo>, val viewModel: DeviceInfoViewModel, val lifecycleOwner: LifecycleOwner):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = deviceInfoList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only DeviceInfoViewHolder, so this cast holds for every row.
        holder as DeviceInfoViewHolder
        val deviceInfo = deviceInfoList[position]
        holder.titleView.text = deviceInfo.title
        // When settingList is null the block is skipped, and a recycled holder still shows the
        // settings it displayed last.
        deviceInfo.settingList?.run {
            // The list is cleared before filling because holders are reused across positions;
            // notifyDataSetChanged then redraws the whole inner list.
            holder.settingsAdapter.detailList.clear()
            holder.settingsAdapter.detailList.addAll(this)
            holder.settingsAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return DeviceInfoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.device_setting_layout,parent,false)
        )
    }

    inner class DeviceInfoViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        val titleView:AppCompatTextView
        val recyclerView:RecyclerView
        val settingsAdapter:DeviceSettingAdapter

        init {
            titleView = itemView.findViewById(R.id.name)
            recyclerView = itemView.findViewById(R.id.recyclerView)
            // Starts with an empty list, which onBindViewHolder fills.
            settingsAdapter =
                DeviceSettingAdapter(
                    context,
                    ArrayList(),
                    viewModel,
                    lifecycleOwner
                )

            recyclerView.run {
                layoutManager =
                    LinearLayoutManager(this@DeviceInfoAdapter.context)
                // Disabled so the inner list does not take part in nested scrolling with its
                // parent.
                isNestedScrollingEnabled = false
                adapter = settingsAdapter
            }
        }
    }
}
