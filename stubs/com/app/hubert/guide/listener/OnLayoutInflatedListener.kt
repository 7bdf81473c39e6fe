// Stand-in for NewbieGuide (com.app.hubert.guide), which no served repository holds.
package com.app.hubert.guide.listener

import android.view.View
import com.app.hubert.guide.core.Controller

interface OnLayoutInflatedListener {
    fun onLayoutInflated(view: View?, controller: Controller?)
}
