package app.bridge

import kotlinx.serialization.json.Json

/** Reads and writes the check-in data the bridge exchanges with the UI; unknown keys are skipped. */
val bridgeJson = Json(builderAction = JsonSettingsConfigurator(0))

/** For ticket answers: lenient, with defaults written out. */
val ticketJson = Json(builderAction = JsonSettingsConfigurator(1))
