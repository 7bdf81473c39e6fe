/*
 * Handles a dialog button: for type 0 or 1 it dismisses the dialog, then forwards the click and
 * clicked view to the optional listener.
 */
package app.state.dialog

import android.app.Dialog
import android.view.View

class ButtonClickListener(
    private val type: Int, private val dialog: Dialog, private val buttonClickListener: View.OnClickListener?)
    : View.OnClickListener {
    override fun onClick(view: View?) {
        // Only the confirm (0) and cancel (1) buttons are supported
        if (type != 0 && type != 1) {
            throw NullPointerException()
        }
        dialog.dismiss()
        buttonClickListener?.onClick(view)
    }
}
