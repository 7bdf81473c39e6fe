package app.firebase

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class FetchCompleteListener constructor(val repository: FirebaseRepository) : OnCompleteListener<Void> {

    override fun onComplete(fetch: Task<Void>) {
        // Nothing happens unless isSuccessful is true or while no remote config instance exists.
        if (fetch.isSuccessful) {
            repository.getRemoteConfig()?.let {
                it.activate().addOnCompleteListener(ActivateCompleteListener)
            }

        }
    }

    /**
     * One stateless object is shared by every activation.
     */
    object ActivateCompleteListener : OnCompleteListener<Boolean> {
        override fun onComplete(activation: Task<Boolean>) {
            // The activation result is not acted upon
        }
    }

}
