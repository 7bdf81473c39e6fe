/*
 * When the dialog is cancelled, forwards to the optional click listener, passing the dialog's
 * layout as the view since no button was clicked.
 */
package app.state.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout

class CancelListener(private val buttonClickListener: View.OnClickListener?,
                               private val layout: LinearLayout
                               ) : DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface?) {
        buttonClickListener?.onClick(layout)
    }
}
