/*
 * Builds a per-language message catalog from the tariff-area catalog and overrides the
 * unknown-error and user-blocked texts for German and English. The constructor does all the work:
 * it copies the outer map, merges two override entries into each language's map, and stores the
 * result, which getMessages returns unchanged.
 */
package app.messages2;

import app.ticket.ErrorCode;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import app.errors3.MessageSource;
import app.errors3.ErrorKeys;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Takes the tariff-area messages and replaces the support contact texts per language.
 */
public final class OperatorMessages implements MessageSource {
    /**
     * Outer keys are language codes; inner maps go from ErrorKeys.key strings to display text,
     * filled once in the constructor.
     */
    private final LinkedHashMap<String, Map<String, String>> messages;

    public OperatorMessages() {
        // Each construction builds a fresh TariffAreaMessages, and so its base catalog too. The
        // outer copy is shallow, so languages other than de and en keep the inner map objects that
        // source returned.
        LinkedHashMap<String, Map<String, String>> catalog = new LinkedHashMap<>(new TariffAreaMessages().getMessages());
        {
            Map<String, String> existing = catalog.get("de");
            // Copying into a new map leaves the tariff-area German map unwritten; a missing
            // language starts from an empty map.
            Map<String, String> merged = new LinkedHashMap<>(existing != null ? existing : MapsKt.emptyMap());
            merged.putAll(MapsKt.mapOf(
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.UnknownError, null),
                            "Hoppla! Hier ist leider ein Fehler aufgetreten. Bitte versuchen Sie es erneut. Sollte das Problem dauerhaft bestehen kontaktieren Sie den Support unter etarif@regional-operator.example oder 0800 0 00 00 00 (kostenlos aus allen deutschen Netzen)."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.UserBlocked, null),
                            "Sie sind im TicketShop gesperrt. Bitte kontaktieren Sie den Support unter etarif@regional-operator.example oder 0800 0 00 00 00 (kostenlos aus allen deutschen Netzen)."
                    )
            ));
            // putAll only replaced the values of the two existing keys, so they keep their order
            // within merged.
            catalog.put("de", merged);
        }
        {
            Map<String, String> existing = catalog.get("en");
            Map<String, String> merged = new LinkedHashMap<>(existing != null ? existing : MapsKt.emptyMap());
            merged.putAll(MapsKt.mapOf(
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.UnknownError, null),
                            "Oops! Sorry, an error has occurred here. Please try again. If the problem persists, please contact support at etarif@regional-operator.example or 0800 0 00 00 00 (free from all German networks)."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.UserBlocked, null),
                            "You are blocked in TicketShop. Please contact support at etarif@regional-operator.example or 0800 0 00 00 00 (free from all German networks)."
                    )
            ));
            catalog.put("en", merged);
        }
        messages = catalog;
    }

    @Override
    public final Map<String, Map<String, String>> getMessages() {
        // Returns the stored field itself, not a copy.
        return messages;
    }
}
