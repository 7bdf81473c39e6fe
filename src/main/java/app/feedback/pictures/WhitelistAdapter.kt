/*
 * Shows installed apps as rows with a rounded icon, a name and a selection highlight, and tapping
 * a row toggles that app's whitelist flag. onCreateViewHolder inflates a row and caches its views
 * in a WhitelistViewHolder. onBindViewHolder loads the icon with Glide, copies the app's
 * inWhitelist flag into the holder and its views, and attaches a fresh ToggleWhitelistListener.
 * WhitelistDiffCallback matches two app lists by package name, and it treats contents as equal
 * only when the shown fields and both list flags agree.
 */
package app.feedback.pictures

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils
import app.feedback.WhitelistViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.miderex.gamebooster.datasource.proto.AppProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

class WhitelistAdapter(
    installed: List<AppProto>, viewModel: WhitelistViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is the backing list, and positions index into it directly.
     */
    var items = installed
    /**
     * The corner radius is 9 dp, converted to pixels by AppUtils and truncated to a whole number.
     */
    private val imageOptions = RoundedCorners(with(AppUtils) { 9f.dpToPixel() }.toInt())

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates WhitelistViewHolder instances.
        val holder = holder as WhitelistViewHolder
        // A position outside the list binds nothing, so the row keeps whatever it showed before.
        val app = items.getOrNull(position) ?: return
        Glide.with(holder.iconView).asDrawable().load(app)
            .transform(imageOptions)
            .into(holder.iconView)
        // The flag is reset from the model on every bind because recycled holders keep the
        // previous row's selection.
        holder.selected = app.inWhitelist
        holder.nameView.text = app.name
        holder.backgroundView.isSelected = holder.selected
        holder.dotView.isSelected = holder.selected

        // A new listener is set on each bind so that a tap toggles the app that is currently
        // bound, not one from before recycling.
        holder.backgroundView.setOnClickListener(ToggleWhitelistListener(holder, app))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_clean_whitelist, parent, false)
        return WhitelistViewHolder(view)
    }

    inner class WhitelistViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val backgroundView: ImageView = view.findViewById(R.id.iv_games_bg)!!
        val iconView: ImageView = view.findViewById(R.id.iv_games_icon)!!
        val dotView: View = view.findViewById(R.id.view_selected_status)!!
        val nameView: TextView = view.findViewById(R.id.tv_game_name)!!
        /**
         * This mirrors the bound app's whitelist state and is flipped locally by each tap.
         */
        var selected: Boolean = false
    }

    class WhitelistDiffCallback(private val oldList: List<AppProto>, private val newList: List<AppProto>) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldApp = oldList.getOrNull(oldItemPosition)
            val newApp = newList.getOrNull(newItemPosition)

            // Items match by package name alone, so a renamed app counts as the same item with
            // changed contents.
            return oldApp?.packageName == newApp?.packageName
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldApp = oldList.getOrNull(oldItemPosition)
            val newApp = newList.getOrNull(newItemPosition)
            // The check includes inPlayList even though rows do not display it, so a change there
            // alone still marks the item as changed.
            return oldApp?.packageName == newApp?.packageName
                    && oldApp?.name == newApp?.name
                    && oldApp?.iconResourceId == newApp?.iconResourceId
                    && oldApp?.inPlayList == newApp?.inPlayList
                    && oldApp?.inWhitelist == newApp?.inWhitelist
        }
    }
}
