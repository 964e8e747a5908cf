package app.content.model

/*
 * The content model of the mobile service (de.rendavia.mobileservice.core.model), under the names
 * that the app's request and response classes import.
 */
typealias ContentDto = de.rendavia.mobileservice.core.model.ContentDto

/**
 * These are aliases, not copies, so values pass to the library without conversion.
 */
typealias FieldDto = de.rendavia.mobileservice.core.model.FieldDto

typealias KeyValueParamDto = de.rendavia.mobileservice.core.model.KeyValueParamDto

typealias LayoutBlockDto = de.rendavia.mobileservice.core.model.LayoutBlockDto

typealias ValidationErrorDto = de.rendavia.mobileservice.core.model.ValidationErrorDto
