/*
 * Shows a list of GfxSettingItem rows with single selection. Tapping a row selects it and clears
 * every other row. The list is redrawn only when the selection actually changed, but
 * onSelectionChanged is invoked after every tap, including a tap on the row that is already
 * selected. The last row uses a different pair of backgrounds from the rows above it. The items
 * are changed in place, so whoever supplied the list sees the new flags.
 */
package app.gfx.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.state.StateViewModel
import com.miderex.gamebooster.cyvolio.databean.GfxSettingItem
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class GfxSettingItemAdapter(

    context: Context, gfxSettings: MutableList<GfxSettingItem>,
    viewModel: StateViewModel,
    private val lifecycleOwner: LifecycleOwner, private var onSelectionChanged: (() -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Public and reassignable; the count and the click handling both read whichever list is held
     * at that moment.
     */
    var settingItems = gfxSettings
    override fun getItemCount(): Int {
        return settingItems.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemViewHolder = holder as ItemViewHolder
        val gfxSetting: GfxSettingItem = settingItems[position]
        itemViewHolder.itemName.text = gfxSetting.name
        // Only the last row uses check_bg / item_bg; every other row uses the "2" variants. Both
        // cases use the same check icons.
        if (position == settingItems.size - 1) {
            if (gfxSetting.select) {
                itemViewHolder.icUnfold.setBackgroundResource(R.drawable.gfx_circular_check)
                itemViewHolder.itemLayout.setBackgroundResource(R.drawable.gfx_setting_item_check_bg)
            } else {
                itemViewHolder.icUnfold.setBackgroundResource(R.drawable.gfx_circular_uncheck)
                itemViewHolder.itemLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg)
            }
        } else {
            if (gfxSetting.select) {
                itemViewHolder.icUnfold.setBackgroundResource(R.drawable.gfx_circular_check)
                itemViewHolder.itemLayout.setBackgroundResource(R.drawable.gfx_setting_item_check_bg2)
            } else {
                itemViewHolder.icUnfold.setBackgroundResource(R.drawable.gfx_circular_uncheck)
                itemViewHolder.itemLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg2)
            }
        }
        //添加点击事件
        if (itemViewHolder.settingItem != null) {
            itemViewHolder.settingItem.setOnClickListener {
                // Example with four items and index 0 selected: tapping index 2 clears 0, 1 and 3,
                // sets 2, and redraws. Tapping index 2 again clears 0 and 1, then stops at 2,
                // leaving 3 untouched, and skips the redraw.
                var position1 =0
                var alreadySelected = false
                for (setting in settingItems) {
                    if (position1 == position) {
                        if (!settingItems[position1].select) {
                            settingItems[position1].select = true
                        } else {
                            alreadySelected = true
                            break
                        }
                    } else {
                        settingItems[position1].select = false
                    }
                    position1++
                }
                if (!alreadySelected) {
                    notifyDataSetChanged()
                }
                //通知选中了某个item
                onSelectionChanged?.invoke()
            }
        }
    }

    /**
     * A single layout and holder type are used for every row, which lets the bind step cast
     * without checking.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.gfx_setting_item_layout, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val itemName: AppCompatTextView
        val icUnfold: View
        val itemLayout: ConstraintLayout
        val settingItem: ConstraintLayout

        init {
            itemName = itemView.findViewById(R.id.item_name)
            itemLayout = itemView.findViewById(R.id.item_layout)
            settingItem = itemView.findViewById(R.id.setting_item)
            icUnfold = itemView.findViewById(R.id.ic_unflod)
        }
    }
}
