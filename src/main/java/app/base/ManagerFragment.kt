/*
 * Base fragment that forwards onStart to the onStarted hook. It exposes manager, fetched through
 * ManagerFactory on first access and then cached by lazy.
 */
package app.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.datasource.ViewModelFactory

open class ManagerFragment : Fragment() {

    val TAG: String = javaClass.simpleName 

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        onStarted()
    }

    open fun onStarted() {

    }

    val manager: ViewModelFactory
        get() = managerLazy.value

    private val managerLazy = lazy(ManagerFactory)
}
