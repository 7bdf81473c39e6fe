/*
 * Maps permission request codes to callbacks and handles only the codes it holds.
 */
package app.base

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.util.SparseArray
import android.widget.Toast
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R

@SuppressLint("Registered")
open class PermissionActivity : BaseActivity() {

    private val permissionCallbacks = SparseArray<(() -> Unit)?>()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (permissionCallbacks.contains(requestCode)) {
            // Only the first result decides; on denial the callback is set to null but its key
            // stays, so later results for that code still land here and show the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionCallbacks[requestCode]?.invoke()

            } else {
                permissionCallbacks.put(requestCode, null)
                Toast.makeText(this, getString(R.string.permission_deny), Toast.LENGTH_SHORT).show()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }
}
