package app.viewmodel.model

/** One row of a device-info section: a name and its value text. */
data class DeviceSetting(val name: String, val value: String)
