package unnamed

/**
 * Settings handed to ChannelManager.init: the attribution time budget in ms, the Kochava app id
 * (null skips Kochava), and in debug a suffix appended to the ad id sent to the postback servers.
 */
data class AttributionConfig(
    val timeout: Long,
    val kochavaId: String?,
    val debug: Boolean,
    val postbackSuffix: String
)
