/*
 * Process-wide holder for one nullable coroutine Job, starting as null.
 */
package app.home.anim

import kotlinx.coroutines.Job

object ToastJobHolder {
  var job: Job? = null
}
