package app.welcome

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Welcome View Model
 */
class WelcomeViewModel(
    application: Application
) : AndroidViewModel(application)
