package customer.datafields

import app.content.model.ValidationErrorDto

// The serial name is fixed and does not follow the Kotlin package.
@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("de.rendavia.mobileservice.customer.datafields.dto.CustomerDataSaveResponseDto")
data class CustomerDataSaveResponseDto (

    @kotlinx.serialization.SerialName("errors")
    val errors: MutableList<ValidationErrorDto>,

    @kotlinx.serialization.SerialName("username")
    val username: String? = null,

    @kotlinx.serialization.SerialName("password")
    val password: String? = null,

    @kotlinx.serialization.SerialName("message")
    val message: String? = null

)
