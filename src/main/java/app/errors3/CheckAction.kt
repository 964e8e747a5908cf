package app.errors3

/**
 * The operation an error happened in; picks the action-specific message "Error_<code>_<action>".
 */
enum class CheckAction {
    /**
     * With the key pattern above, code -1064 on check-out looks up "Error_-1064_CheckOut".
     */
    CheckIn,
    CheckOut,
}
