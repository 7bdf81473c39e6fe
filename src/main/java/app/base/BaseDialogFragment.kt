/*
 * Base dialog that can be shown again after dismissal and keeps saved fragment state out of its
 * bundle. onCreate takes its ViewModelFactory from SingletonProvider. onViewCreated makes the
 * background transparent and sends dismiss events to onDismiss, and onStart calls the onShown
 * hook.
 */
package app.base

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.datasource.MemStore
import app.datasource.SingletonProvider
import app.datasource.ViewModelFactory

open class BaseDialogFragment : AppCompatDialogFragment() {

    val TAG: String = BaseDialogFragment::class.java.simpleName
    var rootView: View? = null

    lateinit var manager: ViewModelFactory

    private val savedFragmentsKey = "android:support:fragments"

    /**
     * Removes and then re-adds this fragment in two separate asynchronous commits; any exception,
     * including a missing private field, is printed and swallowed, and the re-add is then skipped.
     */
    fun showDialog(manager: FragmentManager, tag: String) {
        try {
            manager.beginTransaction()
                .remove(this)
                .commit()

            // Reset the dialog state so it can be shown again
            DialogFragment::class.java.getDeclaredField("mDismissed").apply { isAccessible = true }.setBoolean(this, false)
            // These two flags get the values DialogFragment.show() assigns before its own add
            // transaction.
            DialogFragment::class.java.getDeclaredField("mShownByMe").apply { isAccessible = true }.setBoolean(this, true)

            manager.beginTransaction()
                .add(this, tag)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            savedInstanceState.remove(savedFragmentsKey)
        }
        val application = MemStore.app
        // Creates the shared factory on first use, the same way ManagerFactory does.
        if (SingletonProvider.preferenceStore == null) {
            SingletonProvider.preferenceStore = ViewModelFactory(application)
        }
        manager = SingletonProvider.preferenceStore!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // stop dismiss callbacks once the fragment is destroyed

        dialog?.setOnDismissListener(null)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Removed after super has written its state, so no saved fragment state under this key is
        // carried across recreation.
        outState.remove(savedFragmentsKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            // getIdentifier returns 0 when the id is absent; any failure of the lookup is ignored
            // so view setup continues.
            val dividerId = resources.getIdentifier("android:id/titleDivider", null, null)
            dialog?.findViewById<View>(dividerId)?.setBackgroundColor(Color.TRANSPARENT)
        } catch (e: Exception) {
        }
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // onDestroy clears this listener again.
        dialog?.setOnDismissListener { onDismiss(it) }
    }

    override fun onStart() {
        super.onStart()
        onShown()
    }

    open fun onShown() {
    }
}
