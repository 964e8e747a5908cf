package app.context

import android.content.Context
import android.provider.Settings
import app.function.Producer
import app.identity.BuilderAppender
import app.launch.BrowserFragment

/**
 * Kind 0 reads the boot count, 1 asks the fragment's view model factory provider, any other kind builds a remove(...) text.
 */
class DeferredValue(val kind: Int, val source: Any?) : Producer {

    override fun invoke(): Any? {
        when (kind) {
            // A missing boot count setting yields null instead of an exception.
            0 -> return try {
                Settings.Global.getInt((source as Context).contentResolver, Settings.Global.BOOT_COUNT)
            } catch (e: Settings.SettingNotFoundException) {
                null
            }
            1 -> {
                val fragment = source as BrowserFragment
                return fragment.viewModelFactoryProvider.create(fragment, fragment.arguments)
            }
        }

        // Every kind other than 0 and 1 ends here, with the source treated as a nullable string.
        return BuilderAppender.append(StringBuilder("remove("), source as String?, ")")
    }
}
