/*
 * Represents two non-success load outcomes: nothing to load, or an error carrying a message.
 */
package app.presentation

sealed class LoadResult {
    object LoadEmpty: LoadResult()
    data class Error(val errorMessage: String): LoadResult()
}
