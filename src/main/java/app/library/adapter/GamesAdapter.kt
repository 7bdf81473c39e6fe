/*
 * Shows installed games as a grid in which each game can be added to or removed from the play
 * list, plus a footer row that opens a statement page. Each row's state comes from the inPlayList
 * flag of its AppProto in installed. A tap toggles that flag on the holder, writes the updated
 * proto back into installed, and reports the change to ProtoFlows and analytics. When the cap of
 * 10 is reached, the current count is published to GameCountViewModel instead. DiffCallback lets
 * callers compute minimal updates between two such lists.
 */
package app.library.adapter

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.common.AppUtils
import app.config.writer.PubgTool
import app.datasource.MemStore
import app.firebase.FirebaseRepository
import app.flows.update.ProtoFlows
import app.games.viewmodel.GameCountViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.miderex.gamebooster.datasource.proto.AppProto
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import unnamed.GameItemClickListener

class GamesAdapter(
    val context: Context,
    var installed: MutableList<AppProto>,
    private val viewModel: GameCountViewModel,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A corner radius of 9 dp, converted to pixels and truncated to an integer. One instance is
     * shared by every icon load.
     */
    private val roundedTransform = RoundedCorners(with(AppUtils) { 9f.dpToPixel() }.toInt())
    inner class GameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: ImageView = itemView.findViewById(R.id.iv_games_bg)
        val icon: ImageView = itemView.findViewById(R.id.iv_games_icon)
        val nameView: TextView = itemView.findViewById(R.id.tv_game_name)
        val actionButton: TextView = itemView.findViewById(R.id.tv_games_add_remove)
        val statusDot: View = itemView.findViewById(R.id.view_selected_status)
        val gfxIcon: ImageView = itemView.findViewById(R.id.ic_gfx)

        // Holder-local copy of the row's play-list state. It is set on each bind and flipped by
        // toggleSelection.
        var inPlayList = false

         fun toggleSelection(proto: AppProto) {
            // At most 10 games can be in the play list; removing is always allowed
            val currentCount = installed.filter { it.inPlayList }.size
            if (inPlayList || currentCount < 10) {
                inPlayList = !inPlayList
                actionButton.isSelected = inPlayList
                background.isSelected = inPlayList
                actionButton.isSelected = inPlayList
                statusDot.isSelected = inPlayList
                actionButton.text = if (inPlayList) itemView.context.getText(R.string.games_remove_from_list) else itemView.context.getText(R.string.games_add_to_list)
                actionButton.setTextColor(Color.parseColor(if(inPlayList) "#9883F8" else "#FFFF9E2B"))

                // The graphics icon shows only for packages PubgTool supports, with a separate
                // image for each state.
                if(PubgTool.isSupportedPackage(context, proto.packageName)){
                    gfxIcon.visibility = View.VISIBLE
                    if(inPlayList){
                        gfxIcon.setImageResource(R.mipmap.ic_gfx_1)
                    }else{
                        gfxIcon.setImageResource(R.mipmap.ic_gfx_2)
                    }
                }else{
                    gfxIcon.visibility = View.GONE
                }

                // Writes the new state back into installed by package name, setting both
                // isSelected and inPlayList, so later binds and cap counts see it. If no entry
                // matches, installed stays as it is, but the whitelist below is still updated.
                val appIndex = installed.indexOfFirst{ it.packageName == proto.packageName }
                if(appIndex >= 0){
                    installed[appIndex] = proto.toBuilder().setIsSelected(inPlayList).setInPlayList(inPlayList).build()
                }

                // Passes the package and its new state to ProtoFlows, then logs an add_game_device
                // event with the game's name and package. The event is skipped when there is no
                // analytics instance.
                ProtoFlows.addWhitelistPackage(proto.packageName, inPlayList)
                val name = proto.name
                val packageName = proto.packageName
                val params = Bundle()
                params.putString("name", name)
                params.putString("packageName", packageName)
                FirebaseRepository.getInstance().analytics?.logEvent("add_game_device", params)
            } else {
                viewModel.count.value = currentCount
            }
        }
    }

    /**
     * Footer row. Its only behaviour is opening the statement page through StatementClickListener,
     * which reaches the context via parentAdapter.
     */
    inner class InstalledButtonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val notFoundView: TextView? = itemView.findViewById(R.id.could_not_find_your_app)

        val parentAdapter: GamesAdapter
            get() = this@GamesAdapter
    }

    /**
     * Every visual state is rebuilt from the proto on each bind because holders are recycled. An
     * out-of-range position binds nothing because of getOrNull.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is GameViewHolder) {
            installed.getOrNull(position)?.let { proto ->
                Glide.with(holder.icon).load(proto).transform(roundedTransform).into(holder.icon)
                holder.nameView.text = proto.name

                holder.actionButton?.text = holder.itemView.context.getText(R.string.games_add_to_list)

                holder.inPlayList = proto.inPlayList
                holder.actionButton.isSelected = holder.inPlayList
                holder.background.isSelected = holder.inPlayList
                holder.actionButton.isSelected = holder.inPlayList
                holder.statusDot.isSelected = holder.inPlayList
                holder.actionButton?.let {
                    it.text = if(holder.inPlayList) holder.itemView.context.getText(R.string.games_remove_from_list) else holder.itemView.context.getText(R.string.games_add_to_list)
                }
                holder.actionButton?.setTextColor(Color.parseColor(if(holder.inPlayList) "#9883F8" else "#FFFF9E2B"))

                if(PubgTool.isSupportedPackage(context, proto.packageName)){
                    holder.gfxIcon.visibility = View.VISIBLE
                    if(holder.inPlayList){
                        holder.gfxIcon.setImageResource(R.mipmap.ic_gfx_1)
                    }else{
                        holder.gfxIcon.setImageResource(R.mipmap.ic_gfx_2)
                    }
                }else{
                    holder.gfxIcon.visibility = View.GONE
                }

                // Listeners are replaced on every bind so they carry this row's proto. The
                // background passes 0 and the button passes 1.
                holder.background.setOnClickListener(GameItemClickListener(0, holder, proto))
                holder.actionButton.setOnClickListener(GameItemClickListener(1, holder, proto))
            }
        } else if (holder is InstalledButtonHolder) {
            holder.notFoundView?.setOnClickListener(StatementClickListener(holder))
        }
    }

    /**
     * View type 0 inflates a game tile; any other type inflates the footer layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.item_games_grid, parent, false)
            GameViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.installed_buttom_layout, parent, false)
            InstalledButtonHolder(itemView)
        }
    }

    override fun getItemCount(): Int {
        return installed.size
    }

    /**
     * The footer is a placeholder entry with iconResourceId -1 and a name equal to the
     * could_not_find_your_app string. Any other entry, even one with icon -1, is a game tile.
     */
    override fun getItemViewType(position: Int): Int {
        return if (installed[position].iconResourceId == -1 && installed[position].name == MemStore.context.getString(R.string.could_not_find_your_app)) 1 else 0
    }

    /**
     * Identity is the package name. Contents compare package, name, icon resource and play-list
     * flag, so a change only in other fields such as isSelected triggers no rebind. Out-of-range
     * positions read as null, and two nulls compare equal.
     */
    class DiffCallback(
        private val oldDataList: List<AppProto>,
        private val newDataList: List<AppProto>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldDataList.size
        }

        override fun getNewListSize(): Int {
            return newDataList.size
        }

        override fun areContentsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            val oldApp = oldDataList.getOrNull(oldPosition)
            val newApp = newDataList.getOrNull(newPosition)
            return oldApp?.packageName == newApp?.packageName
                    && oldApp?.name == newApp?.name
                    && oldApp?.iconResourceId == newApp?.iconResourceId
                    && oldApp?.inPlayList == newApp?.inPlayList
        }

        override fun areItemsTheSame(oldPosition: Int, newPosition: Int): Boolean {
            val oldApp = oldDataList.getOrNull(oldPosition)
            val newApp = newDataList.getOrNull(newPosition)
            return oldApp?.packageName == newApp?.packageName
        }
    }
}
