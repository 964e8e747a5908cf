package app.route

/**
 * Holds the single check used to tell test backends apart from production ones by their url.
 */
object TestHosts {

  /**
   * Checks whether a backend url points to a known testing backend.
   *
   * @param url The backend url to be checked.
   * @return True if the url contains one of the known non-production hosts.
   */
  fun isTestUrl(url: String): Boolean =
    testHosts.any { url.contains(it, ignoreCase = false) }
}

// Hosts of known testing backends, matched as substrings of the url.
private val testHosts = listOf(
  "backend-mms01-test.checkin.transit-one.example",
  "backend01-test.checkin-two.example",
  "backend11-test.checkin-two.example",
  "checkin-test.vendor.example",
  "cico-dev.transit-three.example",
  "cico-dev.transit-four.example",
  "service-test.demo.vendor.example",
  "service-test.vendor.example",
  "service-test2.vendor.example",
  "shop-test.transit-five.vendor-services.example",
  "backend-mms01-test.me114.vendor-services.example",
  "backend01-checkin-qs.transit-six.example",
  "backend01-test.checkin.transit-seven.example",
  "backend01-test.transit-six.example"
)
