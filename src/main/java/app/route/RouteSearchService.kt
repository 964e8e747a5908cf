package app.route

import app.config.Configuration2
import app.ticket.CommonOption

// Decides whether a city is served and builds its [Configuration2].
interface RouteSearchService {

    fun canRoute(city: String, client: String, url: String, extra: List<CommonOption>): Boolean

    fun findRoute(city: String, client: String, url: String, extra: List<CommonOption>): Configuration2?

}
