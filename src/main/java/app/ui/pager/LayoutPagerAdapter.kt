/*
 * Feeds a ViewPager one page per layout resource id, inflating each page on demand and using the
 * inflated view itself as the page key.
 */
package app.ui.pager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class LayoutPagerAdapter(private val layouts: List<Int>) : PagerAdapter() {
    override fun getCount(): Int {
        return layouts.size
    }

    /**
     * This holds because instantiateItem returns the inflated view as its key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout: View =
            LayoutInflater.from(container.context).inflate(layouts[position], container, false)
        container.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the view that instantiateItem added, so the page is inflated again when it is
        // next needed.
        container.removeView(`object` as? View)
    }
}
