package de.rendavia.mobileservice.core.resource

abstract class DefaultRoutes {
    companion object {
        /**
         * Path for mobile resource files, kept apart from the service route below.
         */
        const val ROUTE_MOBILE_RESOURCE = "/uploads/mobile"

        /**
         * Default route for the Mobile Service API
         * */
        const val ROUTE_MOBILE_SERVICE = "/index.php/mobileService"
    }
}
