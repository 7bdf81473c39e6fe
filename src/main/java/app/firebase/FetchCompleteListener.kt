package app.firebase

import l.e.b.d.c.m.e
import l.e.b.d.i.c
import l.e.b.d.i.h
import l.e.d.w.b

class FetchCompleteListener constructor(val repository: FirebaseRepository) : c<Void> {

    override fun a(fetch: h<Void>) {
        // Nothing happens unless n() is true or while no remote config instance exists.
        if (fetch.n()) {
            repository.getRemoteConfig()?.let {
                val fetch1 = it.d.b()
                val fetch2 = it.e.b()
                e.k(fetch1,fetch2).i(it.c,b(it,fetch1,fetch2))?.b(ActivateCompleteListener)
            }

        }
    }

    /**
     * One stateless object is shared by every activation.
     */
    object ActivateCompleteListener : c<Boolean> {
        override fun a(activation: h<Boolean>) {
            // The activation result is not acted upon
        }
    }

}
