/*
 * Inner list adapter that shows each DeviceSetting's name and value in a row. On the last row it
 * hides the divider and uses a different background. Views are looked up once per holder and may
 * be null.
 */
package app.viewmodel.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.viewmodel.DeviceInfoViewModel
import app.viewmodel.model.DeviceSetting
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class DeviceSettingAdapter(context: Context, var detailList:MutableList<DeviceSetting>, viewModel: DeviceInfoViewModel, val lifecycleOwner: LifecycleOwner): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = detailList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder creates only SettingViewHolder, so the cast holds.
        holder as SettingViewHolder
        val deviceSetting: DeviceSetting? = detailList[position]

        holder.nameView?.text = deviceSetting?.name
        holder.valueView?.text = deviceSetting?.value

        // Both branches set the divider and the background, so a recycled row never keeps the
        // other row's state. With three items, position 2 gets gfx_setting_item_bg and no line,
        // while positions 0 and 1 get gfx_setting_item_bg2 and a visible line.
        if (position == detailList.size - 1) {
            holder.bottomLine?.visibility = View.GONE
            holder.itemLayout?.setBackgroundResource(R.drawable.gfx_setting_item_bg)
        } else {
            holder.bottomLine?.visibility = View.VISIBLE
            holder.itemLayout?.setBackgroundResource(R.drawable.gfx_setting_item_bg2)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return SettingViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.device_setting_item_layout,parent,false)
        )
    }

    inner class SettingViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        /**
         * Nullable because findViewById returns null for an id missing from the layout; the bind
         * uses safe calls, so a missing view is skipped.
         */
        val nameView:AppCompatTextView?
        val valueView: AppCompatTextView?

        val itemLayout: ConstraintLayout?

        val bottomLine: View?

        init {
            nameView = itemView.findViewById(R.id.item_name)
            valueView = itemView.findViewById(R.id.item_value)
            itemLayout = itemView.findViewById(R.id.item_layout)
            bottomLine = itemView.findViewById(R.id.bottom_line)
        }
    }
}
