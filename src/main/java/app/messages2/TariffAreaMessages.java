/*
 * Builds the per-language message catalog for this tariff area by starting from the base
 * MessageCatalog and layering area-specific texts for German and English on top. Each language is
 * handled in its own block: copy the existing inner map, putAll the new entries, and put the
 * merged map back, so any base key not listed here survives. Languages other than de and en pass
 * through unchanged. OperatorMessages builds on this result the same way, so its entries replace
 * these for equal keys.
 */
package app.messages2;

import app.ticket.ErrorCode;

import kotlin.Pair;

import kotlin.collections.MapsKt;

import app.errors3.CheckAction;
import app.errors3.MessageCatalog;
import app.errors3.MessageSource;
import app.errors3.ErrorKeys;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extends the base message catalog with tariff-area specific texts per language.
 */
public final class TariffAreaMessages implements MessageSource {
    /**
     * Outer map from language code to a map of ErrorKeys.key strings to display text. It is filled
     * once in the constructor and handed out as-is by getMessages, so code that writes through the
     * returned map changes what this instance serves.
     */
    private final LinkedHashMap<String, Map<String, String>> messages;

    /**
     * The base is loaded first and the two language blocks run afterwards, which is what lets the
     * area texts win over the base. The two blocks could run in either order with the same result,
     * because each touches only its own language. Each instance builds its own MessageCatalog, so
     * every construction repeats the full merge.
     */
    public TariffAreaMessages() {
        // The LinkedHashMap copy constructor copies only the outer map and keeps the base's
        // language order. Inner maps of untouched languages stay the same objects the base
        // returned, while de and en get new maps in the blocks below.
        LinkedHashMap<String, Map<String, String>> catalog = new LinkedHashMap<>(new MessageCatalog().getMessages());
        {
            // A null result means the base has no German entries; the fallback on the next line
            // then leaves merged holding only the entries listed here.
            Map<String, String> existing = catalog.get("de");
            // Copying into a new LinkedHashMap means the base's German map is never written to.
            // Example: a base key not listed below, such as a null-action key for NoStopsNearby if
            // the base has one, stays as it was, while each listed key ends up with this file's
            // text.
            Map<String, String> merged = new LinkedHashMap<>(existing != null ? existing : MapsKt.emptyMap());
            // putAll lets these entries win over the base for equal keys. Keys come from
            // ErrorKeys.key(code, action), so a null action and each CheckAction give separate
            // entries. A lookup for CheckIn only finds the CheckIn text if that exact key is
            // listed. ActiveCheckIn, for example, has only the null-action key here.
            merged.putAll(MapsKt.mapOf(
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.ActiveCheckIn, null),
                            "Stopp! Wir haben schon eine gültige Fahrerlaubnis von Ihnen – möglicherweise auf einem anderen Gerät!? Bitte checken Sie dort erst aus, damit Sie hier wieder einchecken können."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.DetectedMockLocation, null),
                            "Achtung! Es wird versucht, die GPS-Position Ihres Smartphones mittels Drittsoftware zu manipulieren. Das ist - gemäß unserer Nutzungsbedingungen - nicht erlaubt!"
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.InvalidTrafficNetwork, null),
                            "Uups! Die ausgewählte Haltestelle liegt leider außerhalb des Flyer-Tarifgebietes."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn),
                            "Uups! Die ausgewählte Haltestelle liegt leider außerhalb des Flyer-Tarifgebietes. Ein Check-in ist damit nicht möglich."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckOut),
                            "Uups! Die ausgewählte Haltestelle liegt leider außerhalb des Flyer-Tarifgebietes. Ein Check-out ist damit nicht möglich."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.LocationServicesDisabled, null),
                            "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um Flyer nutzen zu können."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.LocationServicesDisabled, CheckAction.CheckIn),
                            "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um Flyer nutzen zu können."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.LocationServicesDisabled, CheckAction.CheckOut),
                            "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um Flyer nutzen zu können."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.MissingLocationPermission, null),
                            "Uups! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um Flyer nutzen zu können."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.MissingLocationPermission, CheckAction.CheckIn),
                            "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um einchecken zu können."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.MissingLocationPermission, CheckAction.CheckOut),
                            "Stopp! Bitte aktivieren Sie die Ortungsfunktion Ihres Smartphones, um auschecken zu können."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoActiveCheckIn, null),
                            "Achtung! Diese Fahrt wurde bereits beendet. Wenn Sie Ihre Fahrt fortsetzen möchten, checken Sie bitte erneut ein. Ihre Fahrten werden in der Bestpreisabrechnung zusammengefasst, wenn möglich."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoInternetConnection, null),
                            "Uups! Es konnte leider keine Verbindung zum Internet hergestellt werden. Bitte prüfen Sie Ihre Datenverbindung."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoInternetConnection, CheckAction.CheckIn),
                            "Uups! Es konnte leider keine Verbindung zum Internet hergestellt werden. Ein Check-in ist daher nicht möglich. Bitte prüfen Sie Ihre Datenverbindung."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoInternetConnection, CheckAction.CheckOut),
                            "Uups! Es konnte leider keine Verbindung zum Internet hergestellt werden. Ein Check-out ist daher nicht möglich. Bitte prüfen Sie Ihre Datenverbindung."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoStopsNearby, CheckAction.CheckIn),
                            "Hoppla! Check-in ist nicht möglich, da keine Haltestelle in Ihrer Nähe ist. Gehen Sie bitte zur Haltestelle, an der Sie Ihre Fahrt beginnen möchten."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoStopsNearby, CheckAction.CheckOut),
                            "Hoppla! Es befindet sich keine Haltestelle in Ihrer Nähe. Um auschecken zu können, wählen Sie die nächstgelegene Haltestelle aus."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.RegistrationIncomplete, null),
                            "Stopp! Die Registrierung ist noch nicht abgeschlossen. Bitte hinterlegen Sie ein Abrechnungskonto."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.UnknownError, null),
                            "Hoppla! Hier ist leider ein Fehler aufgetreten. Bitte versuchen Sie es erneut. Sollte das Problem dauerhaft bestehen kontaktieren Sie den Support unter support@flyer-tariff.example oder 0800 000 000 0."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.UserBlocked, null),
                            "Sie sind im TicketShop gesperrt. Bitte kontaktieren Sie den Support unter 0800 000 000 0 oder support@flyer-tariff.example."
                    )
            ));
            // put replaces the German map under its existing key when the base had one, so "de"
            // keeps its original position in the outer order; when the base had none, "de" is
            // appended after the base languages. Within merged, keys already present in the base
            // keep their order, and new keys follow in listing order.
            catalog.put("de", merged);
        }
        {
            // Same lookup as for German; a null result means the base has no English entries.
            Map<String, String> existing = catalog.get("en");
            // Same copy-then-merge as for German, so English lookups still see the base English
            // text for every key not overridden below.
            Map<String, String> merged = new LinkedHashMap<>(existing != null ? existing : MapsKt.emptyMap());
            // The English list mirrors the German one key for key, with twenty entries each, so
            // both languages gain the same action-specific keys. A key added to only one list
            // leaves the other language on its base text, or with no entry at all. For
            // LocationServicesDisabled, the English null-action text is worded differently from
            // its CheckIn and CheckOut texts, while the three German texts are identical.
            merged.putAll(MapsKt.mapOf(
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.ActiveCheckIn, null),
                            "Stop! We already have a valid ticket from you - possibly on another device!? Please check out there first so you can check back in here."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.DetectedMockLocation, null),
                            "Attention! An attempt is being made to manipulate the GPS location of your smartphone using third-party software. This is - according to our terms of use - not allowed!"
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.InvalidTrafficNetwork, null),
                            "Oops! Sorry, the selected stop is outside the Flyer fare area."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckIn),
                            "Oops! Sorry, the selected stop is outside the Flyer fare area. Check-in is thus not possible."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.InvalidTrafficNetwork, CheckAction.CheckOut),
                            "Oops! Sorry, the selected stop is outside the Flyer fare area. Check-out is thus not possible."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.LocationServicesDisabled, null),
                            "Stop! Please enable your smartphone's location feature to use Flyer."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.LocationServicesDisabled, CheckAction.CheckIn),
                            "Stop! Please enable the location feature on your smartphone to use Flyer."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.LocationServicesDisabled, CheckAction.CheckOut),
                            "Stop! Please enable the location feature on your smartphone to use Flyer."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.MissingLocationPermission, null),
                            "Oops! Please enable your smartphone's location feature to use Flyer."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.MissingLocationPermission, CheckAction.CheckIn),
                            "Stop! Please enable the location feature on your smartphone to be able to check in."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.MissingLocationPermission, CheckAction.CheckOut),
                            "Stop! Please enable the location feature on your smartphone to be able to check out."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoActiveCheckIn, null),
                            "Attention! This ride has already ended. If you want to continue your ride, please check in again. Your rides will be combined in the best price check-in, if possible."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoInternetConnection, null),
                            "Oops! Sorry, no connection to the Internet could be established. Please check your data connection."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoInternetConnection, CheckAction.CheckIn),
                            "Oops! Sorry, no connection to the Internet could be established. Therefore, check-in is not possible. Please check your data connection."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoInternetConnection, CheckAction.CheckOut),
                            "Oops! Sorry, no connection to the Internet could be established. Therefore, check-out is not possible. Please check your data connection."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoStopsNearby, CheckAction.CheckIn),
                            "Oops! Check-in is not possible because there is no stop near you. Please go to the stop where you want to start your journey."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.NoStopsNearby, CheckAction.CheckOut),
                            "Oops! There is no stop near you. To check out, select the nearest stop."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.RegistrationIncomplete, null),
                            "Stop! Registration is not yet complete. Please deposit a billing account."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.UnknownError, null),
                            "Oops! Sorry, an error has occurred here. Please try again. If the problem persists, contact support at support@flyer-tariff.example or 0800 000 000 0."
                    ),
                    new Pair<>(
                            ErrorKeys.key(ErrorCode.UserBlocked, null),
                            "You are blocked in TicketShop. Please contact support at 0800 000 000 0 or support@flyer-tariff.example."
                    )
            ));
            // As with "de", an existing "en" key keeps its outer position and a new one is
            // appended.
            catalog.put("en", merged);
        }
        // The field is assigned only after both blocks are done, so getMessages never sees a
        // partly merged catalog from this constructor.
        messages = catalog;
    }

    /**
     * Implements the MessageSource contract that OperatorMessages also implements. That shared
     * contract lets OperatorMessages call getMessages here as its own base and layer on top of it
     * in the same way.
     */
    @Override
    public final Map<String, Map<String, String>> getMessages() {
        // Returns the stored field itself, not a copy, so repeated calls give the same map
        // instance.
        return messages;
    }
}
