package personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial names keep the encoded type names stable even if these classes move to another
 * package.
 */
@Serializable
@SerialName("net.belteria.personalization.Configuration")
data class Configuration(
    val url: String,
    val organization: String,
    val client: String,
    val oauthConfig: OAuthConfig,
    val createProfileConfig: CreateProfileConfig? = null,
) {
    /**
     * Creates a default configuration with empty url, organization
     * and client value.
     */
    constructor(oauthConfig: OAuthConfig): this("", "", "", oauthConfig)

    @Serializable
    @SerialName("net.belteria.personalization.Configuration.OAuthConfig")
    data class OAuthConfig(
        val url: String,
        val clientId: String,
        val clientSecret: String,
        val redirectUrl: String,
        val provider: String? = null
    ) {
        /**
         * Creates a default configuration with empty values.
         */
        constructor(): this("", "", "", "", "")
    }

    @Serializable
    @SerialName("net.belteria.personalization.Configuration.CreateProfileConfig")
    data class CreateProfileConfig(
        val url: String
    )

    /**
     * Defines if the config is still its default value
     * @return True if the values aren't set, False if there are values set.
     */
    fun isDefault() = this == defaultConfiguration

    companion object {
        /**
         * Every field is empty and the provider is an empty string, not null, so an OAuthConfig
         * built with a null provider never counts as default.
         */
        private val defaultConfiguration = Configuration(OAuthConfig())
    }

}
