/*
 * Hands back the host activity's ViewModelStore, so view models obtained through it are shared
 * with that activity.
 */
package app.home.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class FragmentViewModelOwner(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
