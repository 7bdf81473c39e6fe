/*
 * Shows a list of GfxSetting entries as rows and styles each row by its type and its isSelect
 * flag. Tapping a row's title toggles that entry and clears the flag on every other entry, so at
 * most one entry stays selected after any tap. The whole list is then redrawn. Smooth and high
 * entries show an info icon that opens a popup with the entry's introduction. A customize entry
 * instead expands an inner layout while it is selected, and tapping that layout posts true to the
 * view model's connectionState. The entries are shared state that the click handlers change in
 * place.
 */
package app.gfx.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.capture.AppConfig
import app.floatwindow.FloatPopupWindow
import app.state.StateViewModel
import com.miderex.gamebooster.cyvolio.databean.GfxSetting
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

/**
 * The context is used both to inflate the info popup and to read its size resources; rows are
 * inflated from the parent's context instead.
 */
class GfxSettingAdapter2(
    private val context: Context,
    private var gfxSettingList: List<GfxSetting>,
    private val viewModel: StateViewModel,
    private val lifecycleOwner: LifecycleOwner
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return gfxSettingList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val setting = gfxSettingList[position]
        val gfxSettingItemHolder = holder as SettingViewHolder
        gfxSettingItemHolder.itemName.text = setting.title
        val type = setting.type
        // For smooth and high entries the inner layout is always hidden and the background is
        // always bg3, so selection only changes the check icon.
        if (type == GfxSetting.SMOOTH_SETTING || type == GfxSetting.HIGH_SETTING) {
            gfxSettingItemHolder.itemLayout.visibility = View.GONE
            gfxSettingItemHolder.icGfxInfo.visibility = View.VISIBLE
            gfxSettingItemHolder.titleLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg3)
            if (setting.isSelect) {
                gfxSettingItemHolder.icUnfold.setBackgroundResource(R.drawable.gfx_circular_check)
            } else {
                gfxSettingItemHolder.icUnfold.setBackgroundResource(R.drawable.gfx_circular_uncheck)
            }
        } else if (type == GfxSetting.CUSTOMIZE) {
            // For customize, selection drives three things together: bg4 vs bg3, the check icon,
            // and whether the inner layout is expanded. Any other type changes none of these views
            // here, so a reused row keeps whatever its previous binding set.
            gfxSettingItemHolder.icGfxInfo.visibility = View.GONE
            if (setting.isSelect) {
                gfxSettingItemHolder.titleLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg4)
                gfxSettingItemHolder.icUnfold.setBackgroundResource(R.drawable.gfx_circular_check)
                gfxSettingItemHolder.itemLayout.visibility = View.VISIBLE
            } else {
                gfxSettingItemHolder.titleLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg3)
                gfxSettingItemHolder.icUnfold.setBackgroundResource(R.drawable.gfx_circular_uncheck)
                gfxSettingItemHolder.itemLayout.visibility = View.GONE
            }
        }
        //添加点击事件
        if (gfxSettingItemHolder.titleLayout != null) {
            // The loop compares each index with the position captured at bind time. Example: with
            // entry 1 selected, tapping entry 1 leaves all entries false, while tapping entry 2
            // sets entry 2 true and entry 1 false. notifyDataSetChanged then rebinds every row, so
            // drawables and expansion follow the new flags.
            gfxSettingItemHolder.titleLayout.setOnClickListener {
                var position1 =0
                for (setting1 in gfxSettingList) {
                    if (position1 == position) {
                        gfxSettingList[position1].isSelect =
                            !gfxSettingList[position1].isSelect
                    } else {
                        gfxSettingList[position1].isSelect = false
                    }
                    position1++
                }
                notifyDataSetChanged()

            }
        }
        // This layout is only visible for a selected customize entry, so only that row can trigger
        // this.
        gfxSettingItemHolder.itemLayout.setOnClickListener {
            viewModel.connectionState.setValue(true)
        }
        if (gfxSettingItemHolder.icGfxInfo != null) {
            gfxSettingItemHolder.icGfxInfo.setOnClickListener {
                // A fresh content view is inflated on each tap, and it shows the introduction of
                // the entry bound at that time.
                val contentView = View.inflate(context, R.layout.pupwindow_for_gfxinfo, null)
                val textInfo = contentView.findViewById<TextView>(R.id.text_info)
                textInfo.text = setting.introduction
                val popupWidth = context.resources.getDimensionPixelSize(R.dimen.popup_tool_width)
                val popupHeight = context.resources.getDimensionPixelSize(R.dimen.popup_tool_height)
                val popupManager = AppConfig.ConfigHolder.INSTANCE
                // The window is stored in the AppConfig singleton before it is shown, and
                // it is then shown through that reference.
                val popupWindow = FloatPopupWindow(contentView, popupWidth, popupHeight, true)
                popupManager.config = popupWindow
                popupWindow.isOutsideTouchable = true
                popupWindow.setFocusable(true)
                popupWindow.setElevation(0f)
                popupWindow.setTouchable(true)
                // Example: with a popup height of 200 px, top is -(100 + 20) = -120. The popup is
                // therefore pulled up by half its height plus 20 px and shifted 100 px right of
                // the anchor.
                val top = (-(popupHeight / 2 + 20))
                popupManager.config?.showAsDropDown(it, 100, top)

            }
        }
    }

    /**
     * viewType is ignored and every row uses the same layout, which is what lets onBindViewHolder
     * cast every holder to SettingViewHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.gfx_quick_preposition_setting, parent, false)
        return SettingViewHolder(view)
    }

    /**
     * All child views are looked up once when the holder is created, so binding only sets their
     * contents.
     */
    inner class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icUnfold: View
        val titleLayout: LinearLayout
        val itemLayout: LinearLayout
        val itemName: TextView
        val icGfxInfo: ImageView

        init {
            icUnfold = itemView.findViewById(R.id.ic_unflod)
            titleLayout = itemView.findViewById(R.id.title_layout)
            itemLayout = itemView.findViewById(R.id.item_layout)
            itemName = itemView.findViewById(R.id.item_name)
            icGfxInfo = itemView.findViewById(R.id.ic_gfx_info)
        }
    }
}
