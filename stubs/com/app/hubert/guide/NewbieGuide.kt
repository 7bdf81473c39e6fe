// Stand-in for NewbieGuide (com.app.hubert.guide), which no served repository holds: the entry point.
package com.app.hubert.guide

import android.app.Activity
import androidx.fragment.app.Fragment
import com.app.hubert.guide.core.Builder

object NewbieGuide {
    @JvmStatic
    fun with(activity: Activity?): Builder = Builder(activity!!)

    @JvmStatic
    fun with(fragment: Fragment): Builder = Builder(fragment.requireActivity())
}
