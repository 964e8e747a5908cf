package de.rendavia.ui.compose.theme.tokens

import androidx.compose.runtime.Immutable

/**
 * Root holder for all EOS UI tokens.
 */
@Immutable
data class EosUiTokens(
    val primaryButton: EosUiPrimaryButtonTokens = EosUiPrimaryButtonTokens(),
    val secondaryButton: EosUiSecondaryButtonTokens = EosUiSecondaryButtonTokens(),
    val selectionButton: EosUiSelectionButtonTokens = EosUiSelectionButtonTokens(),
    val icon: EosUiIconTokens = EosUiIconTokens(),
    val avatar: EosUiAvatarTokens = EosUiAvatarTokens(),
    val userCard: EosUiUserCardTokens = EosUiUserCardTokens(),
    val progressBar: EosUiProgressBarTokens = EosUiProgressBarTokens(),
)
