/*
 * Returns the ViewModelFactory in SingletonProvider.preferenceStore, creating it from MemStore.app
 * first if none is stored yet.
 */
package app.base

import app.datasource.MemStore
import app.datasource.SingletonProvider
import app.datasource.ViewModelFactory

object ManagerFactory : () -> ViewModelFactory {
    override fun invoke(): ViewModelFactory {
        val application = MemStore.app
        if (SingletonProvider.preferenceStore == null) {
            SingletonProvider.preferenceStore = ViewModelFactory(application)
        }
        return SingletonProvider.preferenceStore!!
    }

}
