/*
 * Supplies TagFlowLayout with one text chip per value and recolours the chip text as the flow
 * layout reports selection changes.
 */
package app.disconnect.feedback

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.miderex.gamebooster.disconnectview.activity.DisconnectInfoActivity
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R
import com.zhy.view.flowlayout.TagFlowLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

class HotSearchTagAdapter(val activity: DisconnectInfoActivity, val inflater: LayoutInflater, vals: Array<Any>) : TagAdapter<Any>(*vals) {

    override fun getView(parent: FlowLayout, position: Int, t: Any): View? {
        // Each value must be a String or null; any other type throws a ClassCastException here.
        val mHots = t as String?
        val tv = inflater.inflate(R.layout.hot_search, activity.findViewById<TagFlowLayout>(R.id.id_flowlayout), false) as TextView
        // The view is inflated with the flow layout as parent only for its layout params and is
        // not attached; it is returned for TagFlowLayout to add.
        tv.text = mHots
        return tv
    }

    /**
     * Both colour callbacks look up flowlayout_tv inside the tag view and do nothing if it is
     * absent.
     */
    override fun onSelected(position: Int, view: View?) {
        view?.also {
            val selectTextView = it.findViewById<TextView>(R.id.flowlayout_tv);
            selectTextView?.setTextColor(Color.parseColor("#FFFFFFFF"))
        }
    }

    override fun unSelected(position: Int, view: View?) {
        view?.also {
            val selectTextView = it.findViewById<TextView>(R.id.flowlayout_tv);
            selectTextView?.setTextColor(Color.parseColor("#FFC3B0EB"))
        }

    }
}
