package app.cyvolio.preposition

import com.miderex.gamebooster.cyvolio.activity.CyvoLioActivity

/**
 * The settings screen that KillProcessAction and KillAndFinishAction end.
 */
class ActivityHolder(val activity: CyvoLioActivity)
