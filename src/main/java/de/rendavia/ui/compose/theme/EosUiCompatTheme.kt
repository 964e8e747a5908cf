/*
 * Builds the app's Compose theme from the XML theme attributes of an Android `Context`, so that
 * screens styled with View themes get matching Compose colors. `EosUiCompatTheme` resolves an
 * `EosUiThemeData` once per theme key and hands its colors and light/dark flag to `EosUiTheme`.
 * `getEosUiThemeData` reads the styleable attributes into an `EosUiColorScheme` through
 * `parseColor`. The key comes from `getKey`, which looks up a hidden `Resources.Theme` method by
 * reflection once and caches it in two file-level fields.
 */
package de.rendavia.ui.compose.theme

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.res.getColorOrThrow
import de.rendavia.ui.compose.R
import java.lang.reflect.Method

/**
 * EOS compat theme adapter. Reads the XML theme attributes of [context] and wraps
 * the composition in [EosUiTheme].
 */
@Composable
fun EosUiCompatTheme(
    context: Context = LocalContext.current,
    content: @Composable () -> Unit,
) {
    // The styled attributes are only re-read when the key changes, because `remember` compares
    // keys with `equals`. If the reflective `getKey` finds no method it yields null, and the
    // `Theme` object itself becomes the key. In that case a different `Theme` instance triggers a
    // new read even when its attributes are identical.
    val resolvedThemeData = remember(context.theme.getKey() ?: context.theme) {
        getEosUiThemeData(context)
    }
    // A fresh `EosUiTypography()` is passed on every recomposition. Only colors and the light flag
    // come from the XML theme.
    EosUiTheme(
        colorScheme = resolvedThemeData.colors,
        lightMaterialThemeColors = resolvedThemeData.isLightTheme,
        typography = EosUiTypography(),
    ) {
        // Re-Provide LocalContentColor to onBackground, as it could be different for each eos theme.
        // This makes sure that LocalContentColor is set to the appropriate color,
        // before it is used by base component elements.
        CompositionLocalProvider(
            LocalContentColor provides MaterialTheme.colorScheme.onBackground,
        ) {
            // Within `content`, `LocalContentColor` is whatever
            // `MaterialTheme.colorScheme.onBackground` resolved to. That value is the
            // `eosUiColorOnBackground` token chosen from `isLightTheme`.
            content()
        }
    }
}

/**
 * Reads every color attribute of the `ComposeEosUiTheme` styleable from the context's current
 * theme. Attributes that are absent become `Color.Unspecified`. Background and on-background are
 * never read from XML; they are picked from the light or dark token sets.
 */
private fun getEosUiThemeData(context: Context): EosUiThemeData {
    // The returned `TypedArray` must be recycled once all values are read, which happens just
    // before returning.
    val styledAttrs = context.obtainStyledAttributes(R.styleable.ComposeEosUiTheme)
    // A theme that does not define `isLightTheme` is treated as light. This flag also selects the
    // Material base scheme later in `EosUiTheme`.
    val isLightTheme = styledAttrs.getBoolean(R.styleable.ComposeEosUiTheme_isLightTheme, true)
    val themeData = EosUiThemeData(
        EosUiColorScheme(
            eosUiColorPrimary = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorPrimary),
            eosUiColorPrimaryVariant = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorPrimaryVariant),
            eosUiColorPrimary400 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorPrimary400),
            eosUiColorPrimary200 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorPrimary200),
            eosUiColorPrimary100 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorPrimary100),
            eosUiColorOnPrimary = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnPrimary),
            eosUiColorSecondary = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorSecondary),
            eosUiColorOnSecondary = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnSecondary),
            eosUiColorGrey100 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorGrey100),
            eosUiColorGrey200 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorGrey200),
            eosUiColorGrey300 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorGrey300),
            eosUiColorGrey400 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorGrey400),
            eosUiColorGrey500 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorGrey500),
            eosUiColorGrey600 = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorGrey600),
            eosUiColorBackground = if (isLightTheme) EosUiColorLightTokens.Background else EosUiColorDarkTokens.Background,
            eosUiColorOnBackground = if (isLightTheme) EosUiColorLightTokens.OnBackground else EosUiColorDarkTokens.OnBackground,
            eosUiColorFontPrimary = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorFontPrimary),
            eosUiColorFontSecondary = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorFontSecondary),
            eosUiColorSuccess = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorSuccess),
            eosUiColorSuccessContainer = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorSuccessContainer),
            eosUiColorOnSuccessContainer = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnSuccessContainer),
            eosUiColorSuccessStackTop = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorSuccessStackTop),
            eosUiColorSuccessStackBottom = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorSuccessStackBottom),
            eosUiColorWarning = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorWarning),
            eosUiColorWarningContainer = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorWarningContainer),
            eosUiColorOnWarningContainer = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnWarningContainer),
            eosUiColorWarningStackTop = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorWarningStackTop),
            eosUiColorWarningStackBottom = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorWarningStackBottom),
            eosUiColorError = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorError),
            eosUiColorErrorContainer = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorErrorContainer),
            eosUiColorOnErrorContainer = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnErrorContainer),
            eosUiColorFavorites = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorFavorites),
            eosUiColorTransportICE = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportICE),
            eosUiColorOnTransportICE = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportICE),
            eosUiColorTransportRE = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportRE),
            eosUiColorOnTransportRE = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportRE),
            eosUiColorTransportTrain = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportTrain),
            eosUiColorOnTransportTrain = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportTrain),
            eosUiColorTransportSubway = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportSubway),
            eosUiColorOnTransportSubway = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportSubway),
            eosUiColorTransportTram = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportTram),
            eosUiColorOnTransportTram = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportTram),
            eosUiColorTransportBus = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportBus),
            eosUiColorOnTransportBus = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportBus),
            eosUiColorTransportTaxi = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportTaxi),
            eosUiColorOnTransportTaxi = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportTaxi),
            eosUiColorTransportFerry = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportFerry),
            eosUiColorOnTransportFerry = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportFerry),
            eosUiColorTransportBike = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorTransportBike),
            eosUiColorOnTransportBike = styledAttrs.parseColor(R.styleable.ComposeEosUiTheme_eosUiColorOnTransportBike),
        ),

        isLightTheme = isLightTheme,
    )
    // Recycling comes after the last `parseColor` call, because reading from a recycled
    // `TypedArray` is not allowed.
    styledAttrs.recycle()
    return themeData
}

/**
 * As a data class, two instances are equal when both the color scheme and the light flag are
 * equal.
 */
private data class EosUiThemeData(
    val colors: EosUiColorScheme,
    val isLightTheme: Boolean,
)

/**
 * Cached reflective handle to `Resources.Theme#getKey`. It stays null when the lookup failed.
 */
private var sThemeGetKeyMethod: Method? = null
/**
 * Set once the lookup has been attempted, whether or not it succeeded. This keeps a missing method
 * from being searched for on every call.
 */
private var sThemeGetKeyMethodFetched: Boolean = false

/**
 * Get a non-Theme object that describes the specifics of this Theme.
 */
// Accesses the hidden Resources.Theme#getKey through reflection.
private fun Resources.Theme.getKey(): Any? {
    if (!sThemeGetKeyMethodFetched) {
        try {
            // `getDeclaredMethod` throws `NoSuchMethodException`, a
            // `ReflectiveOperationException`, when the platform has no such method. The handle
            // then stays null while the fetched flag is still set.
            val getKey: Method = Resources.Theme::class.java.getDeclaredMethod("getKey")
            // The method is not public, so access checks have to be lifted before `invoke` can
            // call it.
            getKey.isAccessible = true
            sThemeGetKeyMethod = getKey
        } catch (_: ReflectiveOperationException) {
        }

        sThemeGetKeyMethodFetched = true
    }

    val getKey = sThemeGetKeyMethod
    // With no cached method the result is null, which makes the caller fall back to the `Theme`
    // itself as the `remember` key.
    return getKey?.let { try { getKey.invoke(this) } catch (_: ReflectiveOperationException) {} }
}

/**
 * Converts one styleable entry into a Compose `Color`. If the entry has no value, `fallbackColor`
 * is returned instead, which defaults to `Color.Unspecified`.
 */
private fun TypedArray.parseColor(index: Int, fallbackColor: Color = Color.Unspecified) =
    if (this.hasValue(index)) {
        // The attribute resolves to an ARGB int that is wrapped directly. For example, `#FF0000`
        // resolves to `0xFFFF0000`, which gives `Color(0xFFFF0000)`.
        Color(this.getColorOrThrow(index))
    } else {
        fallbackColor
    }
