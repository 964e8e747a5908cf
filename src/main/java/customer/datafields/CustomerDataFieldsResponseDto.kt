package customer.datafields

import app.content.model.LayoutBlockDto

// The serial name is fixed and does not follow the Kotlin package.
@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("de.rendavia.mobileservice.customer.datafields.dto.CustomerDataFieldsResponseDto")
data class CustomerDataFieldsResponseDto (

    @kotlinx.serialization.SerialName("layout_blocks")
    val layoutBlocks: MutableList<LayoutBlockDto>

)
