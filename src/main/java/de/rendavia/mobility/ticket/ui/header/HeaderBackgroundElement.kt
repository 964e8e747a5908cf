package de.rendavia.mobility.ticket.ui.header

/**
 * Defines the Background of a row.
 * Assuming only one can be displayed at a time (e.g. two overlapping Backgrounds).
 */
sealed interface HeaderBackgroundElement
