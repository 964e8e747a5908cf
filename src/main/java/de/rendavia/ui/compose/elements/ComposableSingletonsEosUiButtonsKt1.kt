package de.rendavia.ui.compose.elements

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import java.util.Locale

/**
 * Locale.ROOT makes the uppercase result independent of the device's default locale.
 */
object `ComposableSingletons$EosUiButtonsKt` {

    /**
     * Содержимое основной кнопки: текст "I am a normal button" в верхнем регистре.
     */
    internal val lambda_1: @Composable RowScope.() -> Unit = {
        Text("I am a normal button".uppercase(Locale.ROOT))
    }
}
