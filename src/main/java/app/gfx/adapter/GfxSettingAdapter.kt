/*
 * Shows graphics settings in two kinds of row: quick preset rows (smooth and high) that act as a
 * single-choice group, and expandable rows that each hold a nested GfxSettingItemAdapter list of
 * options. The settings list is the shared state. Every click changes its GfxSetting objects and
 * then asks RecyclerView to rebind, and binding reads those same fields back into the views.
 * Picking a preset clears the other presets, collapses every expandable row and rewrites the
 * resolution, graphics and FPS choices through applySettingsPreset. Picking an option inside an
 * expandable row works the other way, collapsing that row and clearing both presets. Expanding and
 * collapsing animate the nested list's "height" through a ViewWrapper, with
 * CollapseAnimatorListener and ItemHeightAnimListener attached to finish each direction.
 */
package app.gfx.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.state.StateViewModel
import com.miderex.gamebooster.cyvolio.databean.GfxSetting
import com.miderex.gamebooster.widget.ViewWrapper
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import androidx.lifecycle.LifecycleOwner

/**
 * settings is mutated in place by the click handlers below, and viewModel and lifecycleOwner are
 * handed to each nested GfxSettingItemAdapter; ItemHeightAnimListener reads viewModel through this
 * adapter.
 */
class GfxSettingAdapter(
    val context: Context,
    var settings: MutableList<GfxSetting>,
    val viewModel: StateViewModel,
    val lifecycleOwner: LifecycleOwner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The GfxSetting type doubles as the view type, so onCreateViewHolder uses the preset layout
     * for SMOOTH_SETTING and HIGH_SETTING and the expandable layout for every other type.
     */
    override fun getItemViewType(position: Int): Int = settings[position].type

    override fun getItemCount(): Int = settings.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = settings[position]
        when (item.type) {
            GfxSetting.SMOOTH_SETTING, GfxSetting.HIGH_SETTING -> {
                (holder as QuickViewHolder).apply {
                    nameView.text = item.title
                    itemNameView.text = item.introduction
                    if (item.isSelect) {
                        iconView.setBackgroundResource(R.drawable.gfx_circular_check)
                    } else {
                        iconView.setBackgroundResource(R.drawable.gfx_circular_uncheck)
                    }

                    // isShowTtile decides whether a section header is drawn above this row.
                    if (item.isShowTtile) {
                        titleLayout.visibility = View.VISIBLE
                    } else {
                        titleLayout.visibility = View.GONE
                    }
                    // Tapping the name area forwards to itemLayout's click listener, so both areas
                    // toggle the preset the same way.
                    nameLayout.setOnClickListener(ExpandClickListener(this))
                    itemLayout.setOnClickListener {
                        // A second tap on a selected preset just deselects it and rebinds this one
                        // row, leaving every other setting as it was.
                        settings[position].isSelect = !settings[position].isSelect
                        if (!settings[position].isSelect) {
                            notifyItemChanged(position)
                        } else {
                            // Walks the whole list with a hand-kept index. Other preset rows are
                            // deselected and every non-preset row is marked collapsed, so after
                            // the rebind only the tapped preset is checked and all option lists
                            // are closed.
                            var index = 0
                            for (setting in settings) {
                                if (setting.type == GfxSetting.SMOOTH_SETTING
                                    || setting.type == GfxSetting.HIGH_SETTING
                                ) {
                                    if (index != position) {
                                        settings[index].isSelect = false
                                    }
                                } else {
                                    settings[index].showItem = false
                                }
                                index++
                            }
                            // Both presets pick graphics index 1. Smooth picks FPS index 1 and
                            // high picks FPS index 4. For example, high on an FPS list of 6
                            // options leaves only the fifth one selected, while an FPS list
                            // shorter than 5 ends with none selected.
                            val settingType = settings[position].type

                            when (settingType) {

                                GfxSetting.SMOOTH_SETTING -> {
                                    applySettingsPreset(
                                        graphics = 1,
                                        fps = 1
                                    )
                                }

                                GfxSetting.HIGH_SETTING -> {
                                    applySettingsPreset(
                                        graphics = 1,
                                        fps = 4
                                    )
                                }
                            }
                            // A full rebind is needed because many rows changed at once: the other
                            // presets, the collapsed rows, and the option lists that
                            // applySettingsPreset rewrote.
                            notifyDataSetChanged()
                        }
                    }
                    // The spacer above a preset row is hidden only for the first row in the list.
                    if (position == 0) {
                        topView.visibility = View.GONE
                    } else {
                        topView.visibility = View.VISIBLE
                    }
                }
            }

            else -> {
                (holder as SettingViewHolder).apply {
                    // Records which setting this holder currently shows. The nested adapter's
                    // callback is created once per holder, so it reads this to find its setting.
                    bindPosition = position
                    titleView.text = item.title
                    introView.text = item.introduction
                    // The summary shows the name of the first option whose select is true, and
                    // becomes null when none is selected.
                    item.settingList?.let { list ->
                        selectedItemView.text = list.find { it.select }?.name
                    }
                    // Refills the nested list from settingList on every bind. This is how preset
                    // changes made by applySettingsPreset reach the option list after
                    // notifyDataSetChanged.
                    item.settingList?.let {
                        itemAdapter.settingItems.clear()
                        itemAdapter.settingItems.addAll(it)
                        itemAdapter.notifyDataSetChanged()
                    }
                    // Binding sets the final state at once, with no animation: open rows get their
                    // full itemHeight and a 90° arrow, and closed rows get height 0 and GONE.
                    if (item.showItem) {
                        itemLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg2)
                        recyclerView.layoutParams.height = item.itemHeight
                        recyclerView.visibility = View.VISIBLE
                        expandIcon.rotation = 90f
                    } else {
                        itemLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg)
                        recyclerView.layoutParams.height = 0
                        recyclerView.visibility = View.GONE
                        expandIcon.rotation = 0f
                    }
                    // showItem is read before it is flipped. An open row animates itemHeight down
                    // to 0 over 300 ms and is hidden at the end, while a closed row animates 0 up
                    // to itemHeight.
                    itemLayout.setOnClickListener {
                        if (item.showItem) {
                            val animator: ObjectAnimator =
                                ObjectAnimator.ofInt(ViewWrapper(recyclerView), "height", item.itemHeight, 0).apply {
                                    duration = 300
                                    start()
                                    addListener(CollapseAnimatorListener(holder))
                                }
                        } else {
                            // The list is made visible before it grows, because a GONE view would
                            // not show its rising height.
                            recyclerView.visibility = View.VISIBLE
                            val animator: ObjectAnimator =
                                ObjectAnimator.ofInt(ViewWrapper(recyclerView), "height", 0, item.itemHeight).apply {
                                    duration = 300
                                    start()
                                    addListener(ItemHeightAnimListener(this@GfxSettingAdapter, position, item))
                                }
                        }
                        // The flag flips right after the animation starts, so the background and
                        // arrow switch at once while the height is still animating.
                        item.showItem = !item.showItem
                        if (item.showItem) {
                            itemLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg2)
                            expandIcon.rotation = 90f
                        } else {
                            itemLayout.setBackgroundResource(R.drawable.gfx_setting_item_bg)
                            expandIcon.rotation = 0f
                        }
                    }
                    // On expandable rows the header and the top spacer are mutually exclusive,
                    // unlike preset rows, where the spacer depends on position.
                    if (item.isShowTtile) {
                        titleLayout.visibility = View.VISIBLE
                        topView.visibility = View.GONE
                    } else {
                        titleLayout.visibility = View.GONE
                        topView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * viewType comes from getItemViewType, so it is the GfxSetting type of the row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            GfxSetting.SMOOTH_SETTING, GfxSetting.HIGH_SETTING -> {
                val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.gfx_quick_setting_layout, parent, false)
                return QuickViewHolder(itemView)
            }

            else -> {
                val itemView =
                    LayoutInflater.from(parent.context).inflate(R.layout.gfx_setting_layout, parent, false)
                return SettingViewHolder(itemView)
            }
        }
    }

    inner class SettingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stays -1 until the first bind, and the option callback does nothing while it is -1.
         */
        var bindPosition: Int = -1

        // Collapses the row, shows the chosen item and clears the quick presets
        val itemAdapter: GfxSettingItemAdapter = GfxSettingItemAdapter(
            context, mutableListOf(), viewModel, lifecycleOwner
        ) {
            if (bindPosition != -1) {
                // Runs the same listener as a tap on the row, so the height animation and the
                // showItem flip happen just as they would for a manual tap.
                itemLayout.performClick()
                val item = settings[bindPosition]
                item.settingList?.let {
                    selectedItemView.text = it.find { settingItem -> settingItem.select }?.name

                    // Both presets are cleared in the data whenever an option is picked by hand,
                    // because the settings no longer match either preset.
                    val smoothIndex = findSettingPosition(GfxSetting.SMOOTH_SETTING)
                    if (smoothIndex >= 0) {
                        settings[smoothIndex].isSelect = false
                    }
                    val highIndex = findSettingPosition(GfxSetting.HIGH_SETTING)
                    if (highIndex >= 0) {
                        settings[highIndex].isSelect = false
                    }
                    // Rows are rebound only when both presets exist, covering positions 0 through
                    // highIndex. For example, smooth at 0 and high at 1 gives
                    // notifyItemRangeChanged(0, 2).
                    if (smoothIndex >= 0 && highIndex >= 0) {
                        notifyItemRangeChanged(0, highIndex + 1)
                    }
                }
            }
        }
        val titleView: AppCompatTextView = itemView.findViewById(R.id.name)
        val introView: AppCompatTextView = itemView.findViewById(R.id.introduction)

        val selectedItemView: AppCompatTextView = itemView.findViewById(R.id.item_name)

        val recyclerView: RecyclerView = itemView.findViewById(R.id.recyclerView)
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)
        val expandIcon: AppCompatImageView = itemView.findViewById(R.id.ic_unflod)
        val titleLayout: ConstraintLayout = itemView.findViewById(R.id.title_layout)
        val topView = itemView.findViewById<View>(R.id.top_view)


        init {
            // Runs once per holder. Turning off nested scrolling lets the inner list size itself
            // inside the outer list instead of scrolling on its own.
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = itemAdapter
        }
    }

    inner class QuickViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: AppCompatTextView = itemView.findViewById(R.id.name)

        init {
            // Looked up but never used
            itemView.findViewById<AppCompatTextView>(R.id.introduction)
        }

        val itemNameView: AppCompatTextView = itemView.findViewById(R.id.item_name)

        /**
         * Its background switches between the check and uncheck drawables in onBindViewHolder to
         * show isSelect.
         */
        val iconView: View = itemView.findViewById(R.id.ic_unflod)

        val titleLayout: ConstraintLayout = itemView.findViewById(R.id.title_layout)

        val nameLayout: ConstraintLayout = itemView.findViewById(R.id.name_layout)

        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.item_layout)

        val topView = itemView.findViewById<View>(R.id.top_view)
    }

    /**
     * Declared as a nested class, not an inner one, so it holds only the holder it forwards clicks
     * to.
     */
    class ExpandClickListener(val holder: QuickViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.itemLayout.performClick()
        }
    }

    /**
     * 根据type查找index
     */
    fun findSettingPosition(type: Int): Int {
        // Returns -1 when no setting has the type. Callers guard with >= 0 or > 0 before indexing.
        return settings.indexOfFirst { it.type == type }
    }

    //一键应用通用方法
    fun applySettingsPreset(
        graphics: Int,
        fps: Int
    ) {
        // 应用分辨率设置
        findSettingPosition(GfxSetting.RESOLUTION).takeIf { it > 0 }?.let { index ->
            settings[index].settingList?.forEachIndexed { listIndex, item ->
                item.select = when (listIndex) {
                    // Resolution always ends with only index 3 selected, whichever preset is used.
                    // For example, 5 options become false, false, false, true, false. Because of
                    // takeIf { it > 0 }, each of the three lists is left untouched when its row is
                    // missing (-1) or sits at position 0, and a graphics or fps argument of 0 also
                    // leaves that list as it was.
                    3 -> listIndex == 3
                    else -> false
                }
            }
        }

        // 应用画质设置 (只数据绑定)
        findSettingPosition(GfxSetting.GRAPHICS).takeIf { it > 0 && graphics > 0 }?.let { index ->
            settings[index].settingList?.forEachIndexed { listIndex, item ->
                item.select = listIndex == graphics
            }
        }

        // 应用帧率设置
        findSettingPosition(GfxSetting.FPS).takeIf { it > 0 && fps > 0 }?.let { index ->
            settings[index].settingList?.forEachIndexed { listIndex, item ->
                item.select = listIndex == fps
            }
        }
    }
}
