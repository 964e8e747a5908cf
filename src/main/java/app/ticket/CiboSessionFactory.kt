/*
 * Builds a ControllerImpl from a configuration and an Android context, wiring in app info, the
 * first token the repository yields, a ProviderListBuilder as the tracking-manager builder, and a
 * timing manager kept in cibo/timings.json.
 */
package app.ticket

import android.content.Context
import app.config.Configuration2
import app.device.AppInfo
import token.TokenRepository
import timing.PersistentTimingManager as TimingManager

internal object CiboSessionFactory {
    fun create(configuration: Configuration2, context: Context): ControllerImpl {
        val appInfo = AppInfo(context)

        val token = TokenRepository.from(appInfo).tokens().first()
        return ControllerImpl(
            configuration = configuration,
            appInfo = appInfo,
            build = ProviderListBuilder(context),
            timingManager = TimingManager(appInfo.storage.getFile("cibo/timings.json")),
            token = token
        )
    }
}
