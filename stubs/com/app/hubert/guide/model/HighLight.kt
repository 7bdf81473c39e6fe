// Stand-in for NewbieGuide (com.app.hubert.guide): a view the guide page points at.
package com.app.hubert.guide.model

import android.view.View

class HighLight(
    val view: View?,
    val shape: Shape = Shape.RECTANGLE,
    val round: Int = 0,
    val padding: Int = 0,
    val relativeGuide: RelativeGuide? = null,
) {
    enum class Shape { CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE }
}
