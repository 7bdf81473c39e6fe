package app.db

import w.v.g
import w.x.a.b

class AppDatabaseCallback : g.b() {
    /**
     * This override leaves the database it receives untouched.
     */
    override fun a(db: b) {
    }
}
