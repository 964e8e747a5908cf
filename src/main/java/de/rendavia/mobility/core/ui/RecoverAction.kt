/*
 * Lists three recovery choices: no action, retry or cancel.
 */
package de.rendavia.mobility.core.ui

enum class RecoverAction {
    NONE, RETRY, CANCEL
}
