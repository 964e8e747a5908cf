package de.rendavia.mobility.ticket.common

import kotlinx.serialization.Serializable

/**
 * Grouped together global and state-dependent appearance for simple tickets.
 * @param global compilation that specifies background and dashboard contents for all states.
 * @param valid compilation that specifies background and dashboard contents for state VALID.
 * @param warn compilation that specifies background and dashboard contents for state WARNING.
 * @param future compilation that specifies background and dashboard contents for state FUTURE.
 * @param invalid compilation that specifies background and dashboard contents for state INVALID.
 * @param height specifies header height.
 * @param fixed hints that ticket header image has a fixed inset, that can match with a background image of the card.
 * */
@Serializable
data class HeaderOneDto(val global: HeaderCompilationDto, val valid: HeaderCompilationDto?, val warn: HeaderCompilationDto?, val future: HeaderCompilationDto?, val invalid: HeaderCompilationDto?, val height: Int = 50, val fixed: Boolean = false) : HeaderDto()
