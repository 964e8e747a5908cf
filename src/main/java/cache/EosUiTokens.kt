/*
 * Bundles each component's color tokens into one value; every field defaults to that set's own
 * defaults, so copy() can swap one component's colors.
 */
package cache

data class EosUiTokens(
    val primaryButton: EosUiPrimaryButtonTokens = EosUiPrimaryButtonTokens(),
    val secondaryButton: EosUiSecondaryButtonTokens = EosUiSecondaryButtonTokens(),
    val selectionButton: EosUiSelectionButtonTokens = EosUiSelectionButtonTokens(),
    val icon: EosUiIconTokens = EosUiIconTokens(),
    val avatar: EosUiAvatarTokens = EosUiAvatarTokens(),
    val userCard: EosUiUserCardTokens = EosUiUserCardTokens(),
    val progressBar: EosUiProgressBarTokens = EosUiProgressBarTokens(),
)
