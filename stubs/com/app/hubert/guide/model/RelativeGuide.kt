// Stand-in for NewbieGuide (com.app.hubert.guide): a layout shown beside a highlight (gravity, padding in px).
package com.app.hubert.guide.model

class RelativeGuide(val layout: Int, val gravity: Int, val padding: Int = 0)
