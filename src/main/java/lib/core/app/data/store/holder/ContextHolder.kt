package lib.core.app.data.store.holder

import android.annotation.SuppressLint
import android.content.Context

/** The application context, set by BoosterApp.onCreate. */
@SuppressLint("StaticFieldLeak")
object ContextHolder {
    lateinit var context: Context
}
