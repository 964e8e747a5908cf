/*
 * Provides localized user-facing texts for ticketing errors and travel notifications, or else
 * exposes a wrapped StateFlow, depending on which constructor ran. The no-argument constructor
 * builds Pair objects key by key and gathers them into one German and one English array of 55
 * entries. It turns each array into a map with Kotlin's mapOf and stores a two-entry map from
 * language code to that inner map. Most keys come from ErrorKeys: key takes an ErrorCode and an
 * optional CheckAction, and notificationKey takes a TravelAlertType; a few keys are fixed
 * literals. getMessages and getState only cast the shared field back, so each works only for the
 * matching constructor.
 */
package app.errors3;

import kotlinx.coroutines.flow.StateFlow;
import kotlin.collections.MapsKt;
import app.ticket.ErrorCode;
import app.ticket.TravelAlertType;
import kotlin.Pair;

import java.util.Map;

/**
 * Serves two roles from a single field. Each instance answers only one of getMessages or
 * getState, depending on which constructor built it.
 */
public final class MessageCatalog implements MessageSource {
    // Holds either the wrapped state or the per-language translation map, depending on the constructor used.
    private final Object data;

    /**
     * Wraps an existing state for getState. On an instance built this way, getMessages fails
     * with a ClassCastException because data is not a Map.
     */
    public MessageCatalog(StateFlow state) {
        // Stores the state as is and does nothing else, so this constructor does none of the map
        // building done by the catalog constructor.
        this.data = state;
    }

    /**
     * Builds the built-in catalog as a map from language code ("de", "en") to a map from message
     * key to text. On an instance built this way, getState fails with a ClassCastException because
     * data is not a StateFlow.
     */
    public MessageCatalog() {
        // Outer array for the final map: slot 0 holds the German entry and slot 1 the English one,
        // and both are filled only at the very end, once both inner maps exist.
        Pair[] pairs = new Pair[2];
        // Both inner arrays are sized to exactly 55 because each language defines 50 keys through
        // ErrorKeys plus 5 literal Notification keys. Adding a message means raising the size and
        // filling the new slot. An index past the end throws ArrayIndexOutOfBoundsException, and
        // an unfilled slot stays null.
        Pair[] enPairs = new Pair[55];
        // The German array is filled partly inline (slot 0) and partly by the copy block that runs
        // after all German pairs are built; the English array is filled only by its own copy
        // block.
        Pair[] dePairs = new Pair[55];

        // The ErrorCode and CheckAction locals declared in the German section are reused when
        // building the English keys further down, so both languages ask ErrorKeys for keys with
        // identical arguments.
        ErrorCode activeCheckIn = ErrorCode.ActiveCheckIn;
        // A null CheckAction selects the entry without an action. Some codes also get CheckIn or
        // CheckOut entries under their own keys, and those carry action-specific wording, as with
        // InvalidTrafficNetwork below.
        String key = ErrorKeys.key(activeCheckIn, null);
        // Written straight into slot 0, unlike the remaining German pairs, which are first held in
        // locals and copied into slots 1 to 54 later.
        dePairs[0] = new Pair<String, Object>(key, "Sie haben auf einem anderen Gerät eine gültige Fahrterlaubnis. Bitte checken Sie auf dem anderen Gerät zuerst aus um erneut hier einzuchecken");

        ErrorCode couldNotGetCurrentPosition = ErrorCode.CouldNotGetCurrentPosition;
        String key1 = ErrorKeys.key(couldNotGetCurrentPosition, null);
        Pair pair = new Pair<String, Object>(key1, "Ihre aktuelle Position konnte nicht bestimmt werden.");

        ErrorCode detectedMockLocation = ErrorCode.DetectedMockLocation;
        String key2 = ErrorKeys.key(detectedMockLocation, null);
        Pair pair1 = new Pair<String, Object>(key2, "Es wird versucht, die GPS Position mittels Drittsoftware zu manipulieren. Dies ist aufgrund der Nutzungsbedingungen nicht gestattet.");

        ErrorCode invalidTrafficNetwork = ErrorCode.InvalidTrafficNetwork;
        // CheckIn is fetched once here and reused for every later check-in variant in both
        // languages.
        CheckAction checkIn = CheckAction.CheckIn;
        String key3 = ErrorKeys.key(invalidTrafficNetwork, checkIn);
        // For InvalidTrafficNetwork a check-in text and a text without an action are built, but no
        // pair is built for the CheckOut combination in either language.
        Pair pair3 = new Pair<String, Object>(key3, "Die ausgewählte Haltestelle liegt außerhalb des Tarifgebietes. Ein Check-in Prozess ist daher nicht möglich.");

        String key4 = ErrorKeys.key(invalidTrafficNetwork, null);
        Pair pair4 = new Pair<String, Object>(key4, "Die ausgewählte Haltestelle liegt außerhalb des Tarifgebietes.");

        ErrorCode locationServicesDisabled = ErrorCode.LocationServicesDisabled;
        String key5 = ErrorKeys.key(locationServicesDisabled, null);
        Pair pair5 = new Pair<String, Object>(key5, "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones.");

        // LocationServicesDisabled, MissingLocationPermission, NoInternetConnection and
        // NoStopsNearby are the codes given all three variants: no action, CheckIn and CheckOut.
        String key6 = ErrorKeys.key(locationServicesDisabled, checkIn);
        Pair pair6 = new Pair<String, Object>(key6, "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones, um einchecken zu können.");

        // CheckOut is fetched once here and reused by the check-out variants in both languages.
        CheckAction checkOut = CheckAction.CheckOut;
        String key7 = ErrorKeys.key(locationServicesDisabled, checkOut);
        Pair pair7 = new Pair<String, Object>(key7, "Ihre Position konnte nicht ermittelt werden, bitte aktivieren Sie die Ortungsfunktion ihres Smartphones, um auschecken zu können.");

        ErrorCode missingLocationPermission = ErrorCode.MissingLocationPermission;
        String key8 = ErrorKeys.key(missingLocationPermission, null);
        Pair pair8 = new Pair<String, Object>(key8, "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung.");

        String key9 = ErrorKeys.key(missingLocationPermission, checkIn);
        Pair pair9 = new Pair<String, Object>(key9, "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung, um einchecken zu können.");

        String key10 = ErrorKeys.key(missingLocationPermission, checkOut);
        Pair pair10 = new Pair<String, Object>(key10, "Ihre Position konnte nicht ermittelt werden, bitte erteilen Sie die Standort-Berechtigung, um auschecken zu können.");

        ErrorCode noActiveCheckIn = ErrorCode.NoActiveCheckIn;
        String key11 = ErrorKeys.key(noActiveCheckIn, null);
        Pair pair11 = new Pair<String, Object>(key11, "Sie haben diese Fahrt bereits beendet.");

        ErrorCode noInternetConnection = ErrorCode.NoInternetConnection;
        String key12 = ErrorKeys.key(noInternetConnection, null);
        Pair pair12 = new Pair<String, Object>(key12, "Es konnte keine Verbindung zum Internet hergestellt werden.");

        String key13 = ErrorKeys.key(noInternetConnection, checkIn);
        Pair pair13 = new Pair<String, Object>(key13, "Es konnte keine Verbindung zum Internet hergestellt werden. Ein Check-in Prozess ist daher nicht möglich.");

        String key14 = ErrorKeys.key(noInternetConnection, checkOut);
        Pair pair14 = new Pair<String, Object>(key14, "Es konnte keine Verbindung zum Internet hergestellt werden. Ein Check-out Prozess ist daher nicht möglich.");

        ErrorCode noOrderWindowAvailable = ErrorCode.NoOrderWindowAvailable;
        String key15 = ErrorKeys.key(noOrderWindowAvailable, null);
        Pair pair15 = new Pair<String, Object>(key15, "Für diesen Anfragezeitraum stehen keine Daten bereit.");

        ErrorCode noPaymentProviderAvailable = ErrorCode.NoPaymentProviderAvailable;
        String key16 = ErrorKeys.key(noPaymentProviderAvailable, null);
        Pair pair16 = new Pair<String, Object>(key16, "Kein Bezahlverfahren hinterlegt.");

        // NoPaymentProviderAvailable and NoPaymentProviderAvailableForUser get separate keys but
        // identical text, in German and in English alike.
        ErrorCode noPaymentProviderAvailableForUser = ErrorCode.NoPaymentProviderAvailableForUser;
        String key17 = ErrorKeys.key(noPaymentProviderAvailableForUser, null);
        Pair pair17 = new Pair<String, Object>(key17, "Kein Bezahlverfahren hinterlegt.");

        ErrorCode noStopsNearby = ErrorCode.NoStopsNearby;
        String key18 = ErrorKeys.key(noStopsNearby, null);
        Pair pair18 = new Pair<String, Object>(key18, "Sie befinden sich nicht in der Nähe einer Haltestelle.");

        String key19 = ErrorKeys.key(noStopsNearby, checkIn);
        Pair pair19 = new Pair<String, Object>(key19, "Sie befinden sich nicht in der Nähe einer Haltestelle. Um einzuchecken begeben Sie sich bitte zur Starthaltestelle.");

        String key20 = ErrorKeys.key(noStopsNearby, checkOut);
        Pair pair20 = new Pair<String, Object>(key20, "Sie befinden sich nicht in der Nähe einer Haltestelle. Um auszuchecken begeben Sie sich bitte zur Endhaltestelle.");

        ErrorCode reducedAccuracyLocations = ErrorCode.ReducedAccuracyLocations;
        String key21 = ErrorKeys.key(reducedAccuracyLocations, null);
        Pair pair21 = new Pair<String, Object>(key21, "Bitte gewähren Sie den Zugriff auf Ihren genauen Standort.");

        ErrorCode requestFailed = ErrorCode.RequestFailed;
        String key22 = ErrorKeys.key(requestFailed, null);
        Pair pair22 = new Pair<String, Object>(key22, "Ihre Anfrage ist fehlgeschlagen. Bitte versuchen Sie es erneut.");

        ErrorCode requestTimeOut = ErrorCode.RequestTimeOut;
        String key23 = ErrorKeys.key(requestTimeOut, null);
        Pair pair23 = new Pair<String, Object>(key23, "Zeitüberschreitung der Anforderung. Bitte versuchen Sie es erneut.");

        ErrorCode stopNotMatchingCoordinate = ErrorCode.StopNotMatchingCoordinate;
        String key24 = ErrorKeys.key(stopNotMatchingCoordinate, null);
        Pair pair24 = new Pair<String, Object>(key24, "Die Koordinaten der übergebenen Haltestelle sind nicht korrekt.");

        ErrorCode unknownError = ErrorCode.UnknownError;
        String key25 = ErrorKeys.key(unknownError, null);
        Pair pair25 = new Pair<String, Object>(key25, "Bei der Bearbeitung Ihrer Anfrage ist ein Fehler aufgetreten. Bitte versuchen sie es zu einem späteren Zeitpunkt noch einmal.");

        ErrorCode userBlocked = ErrorCode.UserBlocked;
        String key26 = ErrorKeys.key(userBlocked, null);
        Pair pair26 = new Pair<String, Object>(key26, "Sie sind im TicketShop gesperrt. Bitte kontaktieren Sie den Support.");

        ErrorCode userDataOrganizationNameNotAvailable = ErrorCode.UserDataOrganizationNameNotAvailable;
        String key27 = ErrorKeys.key(userDataOrganizationNameNotAvailable, null);
        Pair pair27 = new Pair<String, Object>(key27, "Ihre Nutzerdaten können nicht vollständig geladen wurden. Bitte melden Sie sich in der App ab und erneut an. Hinweis: Sie benötigen dafür Ihr aktuelles Passwort.");

        // UserDataOrganizationNameNotAvailable, like UserNotLoggedIn further down, gets only a
        // text without an action and a CheckIn text, with no CheckOut text.
        String key28 = ErrorKeys.key(userDataOrganizationNameNotAvailable, checkIn);
        Pair pair28 = new Pair<String, Object>(key28, "Sie können sich nicht einchecken, weil Ihre Nutzerdaten nicht vollständig geladen wurden. Bitte melden Sie sich in der App ab und erneut an. Hinweis: Sie benötigen dafür Ihr aktuelles Passwort.");

        ErrorCode priceCalculation = ErrorCode.PriceCalculation;
        String key29 = ErrorKeys.key(priceCalculation, null);
        Pair pair29 = new Pair<String, Object>(key29, "Es ist ein Fehler bei der Preisberechnung aufgetreten.");

        ErrorCode userNotLoggedIn = ErrorCode.UserNotLoggedIn;
        String key30 = ErrorKeys.key(userNotLoggedIn, null);
        Pair pair30 = new Pair<String, Object>(key30, "Bitte melden Sie sich an.");

        String key31 = ErrorKeys.key(userNotLoggedIn, checkIn);
        Pair pair31 = new Pair<String, Object>(key31, "Bitte melden Sie sich an um einzuchecken.");

        // From here on, keys come from notificationKey with a TravelAlertType instead of key with
        // an ErrorCode, covering the 18 travel alert texts per language.
        TravelAlertType checkOutFinished = TravelAlertType.CheckOutFinished;
        String key32 = ErrorKeys.notificationKey(checkOutFinished);
        // Percent-wrapped tokens such as %Date%, %Time% and %Stop% are stored literally; this
        // class replaces none of them, and the English counterparts use the same token names.
        Pair pair32 = new Pair<String, Object>(key32, "Sie wurden am %Date% um %Time% Uhr an der Haltestelle %Stop% erfolgreich ausgecheckt.");

        TravelAlertType checkOutStarted = TravelAlertType.CheckOutStarted;
        String key33 = ErrorKeys.notificationKey(checkOutStarted);
        Pair pair33 = new Pair<String, Object>(key33, "Sie werden jetzt an der Haltestelle %Stop% ausgecheckt.");

        // Named with an Alert suffix since a local called detectedMockLocation already holds the
        // ErrorCode of that name, and Java forbids a second local with the same name in one scope;
        // missingLocationPermissionAlert below follows the same pattern.
        TravelAlertType detectedMockLocationAlert = TravelAlertType.DetectedMockLocation;
        String key34 = ErrorKeys.notificationKey(detectedMockLocationAlert);
        Pair pair34 = new Pair<String, Object>(key34, "Es wurde versucht, die GPS Position mittels Drittsoftware zu manipulieren. Dies ist aufgrund der Nutzungsbedingungen nicht gestattet. Sie werden daher ausgecheckt. Ihre Ticketinformationen und Preise können Sie sich über \"Meine Fahrten\" ansehen.");

        TravelAlertType exitVehicleNoTransitStationBeOut = TravelAlertType.ExitVehicleNoTransitStationBeOut;
        String key35 = ErrorKeys.notificationKey(exitVehicleNoTransitStationBeOut);
        Pair pair35 = new Pair<String, Object>(key35, "Sie haben Ihr Ziel erreicht, Sie werden ausgecheckt.");

        TravelAlertType exitVehicleNoTransitStationSuggestion = TravelAlertType.ExitVehicleNoTransitStationSuggestion;
        // This German text is identical to the one for StoppedUsingPublicTransportSuggestion
        // further down, though the two keys come from different TravelAlertType values.
        String key36 = ErrorKeys.notificationKey(exitVehicleNoTransitStationSuggestion);
        Pair pair36 = new Pair<String, Object>(key36, "Sind Sie aus dem Fahrzeug ausgestiegen? Denken Sie daran sich am Ende der Fahrt auszuchecken.");

        TravelAlertType leftValidTrafficNetwork = TravelAlertType.LeftValidTrafficNetwork;
        String key37 = ErrorKeys.notificationKey(leftValidTrafficNetwork);
        Pair pair37 = new Pair<String, Object>(key37, "Sie haben das Tarifgebiet verlassen. Sie haben kein gültiges Ticket mehr für diese Fahrt.");

        TravelAlertType leftValidTrafficNetworkWarning = TravelAlertType.LeftValidTrafficNetworkWarning;
        String key38 = ErrorKeys.notificationKey(leftValidTrafficNetworkWarning);
        Pair pair38 = new Pair<String, Object>(key38, "Sie werden bald das Tarifgebiet verlassen.");

        TravelAlertType maxStopStayDurationExceeded = TravelAlertType.MaxStopStayDurationExceeded;
        String key39 = ErrorKeys.notificationKey(maxStopStayDurationExceeded);
        // In this and the other MaxStopStay and MaxTravelTime texts, %MaxDuration% is followed by
        // the word Minuten, so the surrounding text presents the value as a count of minutes.
        Pair pair39 = new Pair<String, Object>(key39, "Sie haben die maximale Wartezeit von %MaxDuration% Minuten überschritten. Sie werden jetzt ausgecheckt. Falls Sie Ihre Fahrt fortsetzen wollen, müssen Sie sich erneut einchecken.");

        TravelAlertType maxStopStayDurationExceededLastWarning = TravelAlertType.MaxStopStayDurationExceededLastWarning;
        String key40 = ErrorKeys.notificationKey(maxStopStayDurationExceededLastWarning);
        // The Warning and LastWarning texts contain %CurrentDuration%, while the final Exceeded
        // texts use only %MaxDuration%.
        Pair pair40 = new Pair<String, Object>(key40, "Sie haben seit %CurrentDuration% Minuten den Standort nicht verlassen. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets und Sie werden automatisch ausgecheckt. Danach müssen Sie sich erneut einchecken!");

        TravelAlertType maxStopStayDurationExceededWarning = TravelAlertType.MaxStopStayDurationExceededWarning;
        String key41 = ErrorKeys.notificationKey(maxStopStayDurationExceededWarning);
        Pair pair41 = new Pair<String, Object>(key41, "Sie haben seit %CurrentDuration% Minuten den Standort nicht verlassen. Wollen Sie die Fahrt fortsetzen?");

        TravelAlertType maxTravelTimeExceeded = TravelAlertType.MaxTravelTimeExceeded;
        String key42 = ErrorKeys.notificationKey(maxTravelTimeExceeded);
        Pair pair42 = new Pair<String, Object>(key42, "Sie haben die maximale Fahrzeit von %MaxDuration% Minuten überschritten. Sie werden jetzt ausgecheckt. Falls Sie Ihre Fahrt fortsetzen wollen, müssen Sie sich erneut einchecken.");

        TravelAlertType maxTravelTimeExceededLastWarning = TravelAlertType.MaxTravelTimeExceededLastWarning;
        String key43 = ErrorKeys.notificationKey(maxTravelTimeExceededLastWarning);
        Pair pair43 = new Pair<String, Object>(key43, "Sie sind seit %CurrentDuration% Minuten mit Bussen und Bahnen unterwegs. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets und Sie werden automatisch ausgecheckt. Danach müssen Sie sich erneut einchecken!");

        TravelAlertType maxTravelTimeExceededWarning = TravelAlertType.MaxTravelTimeExceededWarning;
        String key44 = ErrorKeys.notificationKey(maxTravelTimeExceededWarning);
        Pair pair44 = new Pair<String, Object>(key44, "Sie sind seit %CurrentDuration% Minuten mit Bussen und Bahnen unterwegs. Nach %MaxDuration% Minuten endet die Gültigkeit Ihres Tickets.");

        TravelAlertType missingLocationPermissionAlert = TravelAlertType.MissingLocationPermission;
        String key45 = ErrorKeys.notificationKey(missingLocationPermissionAlert);
        Pair pair45 = new Pair<String, Object>(key45, "Fehlende Zugriffsberechtigung auf die Ortungsdienste. Sie werden jetzt ausgecheckt.");

        TravelAlertType remindToCheckOut = TravelAlertType.RemindToCheckOut;
        String key46 = ErrorKeys.notificationKey(remindToCheckOut);
        Pair pair46 = new Pair<String, Object>(key46, "Sind Sie noch mit Bus und Bahn unterwegs? Wollen Sie die Fahrt fortsetzen?");

        TravelAlertType stoppedUsingPublicTransportBeOut = TravelAlertType.StoppedUsingPublicTransportBeOut;
        String key47 = ErrorKeys.notificationKey(stoppedUsingPublicTransportBeOut);
        // StoppedUsingPublicTransportBeOut and CheckOutStarted share identical German text, while
        // their English texts differ in wording.
        Pair pair47 = new Pair<String, Object>(key47, "Sie werden jetzt an der Haltestelle %Stop% ausgecheckt.");

        TravelAlertType stoppedUsingPublicTransportSuggestion = TravelAlertType.StoppedUsingPublicTransportSuggestion;
        String key48 = ErrorKeys.notificationKey(stoppedUsingPublicTransportSuggestion);
        Pair pair48 = new Pair<String, Object>(key48, "Sind Sie aus dem Fahrzeug ausgestiegen? Denken Sie daran sich am Ende der Fahrt auszuchecken.");

        TravelAlertType stoppedUsingPublicTransportWarning = TravelAlertType.StoppedUsingPublicTransportWarning;
        String key49 = ErrorKeys.notificationKey(stoppedUsingPublicTransportWarning);
        // The two-minute delay is written into the text itself rather than passed as a token,
        // unlike the durations in the MaxStopStay and MaxTravelTime messages.
        Pair pair49 = new Pair<String, Object>(key49, "Offensichtlich sind Sie nicht mehr mit Bus und Bahn unterwegs. Sie werden in 2 Minuten an der Haltestelle %Stop% ausgecheckt.");
        // The five Notification.* keys are plain string literals rather than results of ErrorKeys.
        // The English block repeats them character for character, and a spelling difference
        // between the two copies would put that entry under a different key in one language.
        Pair pair50 = new Pair<String, Object>("Notification.Action.CheckOut", "Auschecken");
        Pair pair51 = new Pair<String, Object>("Notification.Action.Continue", "Weiterfahren");
        Pair pair52 = new Pair<String, Object>("Notification.Action.Close", "Schließen");
        Pair pair53 = new Pair<String, Object>("Notification.Service.Started", "Ihr Check-In wird verarbeitet...");
        // This entry uses dash-wrapped tokens -time-, -date- and -from- instead of the percent
        // style of the alert texts. Its English counterpart uses the same dash tokens, so edits to
        // either language keep that style.
        Pair pair54 = new Pair<String, Object>("Notification.Service.CheckedIn", "Check-In aktiv seit -time- Uhr am -date- ab -from-");

        // Slot 1 takes pair and slot 2 takes pair1. From slot 3 on, each slot takes the pair with
        // the same number, up to pair54 in slot 54, so every slot from 0 to 54 is filled.
        dePairs[1] = pair;
        dePairs[2] = pair1;
        dePairs[3] = pair3;
        dePairs[4] = pair4;
        dePairs[5] = pair5;
        dePairs[6] = pair6;
        dePairs[7] = pair7;
        dePairs[8] = pair8;
        dePairs[9] = pair9;
        dePairs[10] = pair10;
        dePairs[11] = pair11;
        dePairs[12] = pair12;
        dePairs[13] = pair13;
        dePairs[14] = pair14;
        dePairs[15] = pair15;
        dePairs[16] = pair16;
        dePairs[17] = pair17;
        dePairs[18] = pair18;
        dePairs[19] = pair19;
        dePairs[20] = pair20;
        dePairs[21] = pair21;
        dePairs[22] = pair22;
        dePairs[23] = pair23;
        dePairs[24] = pair24;
        dePairs[25] = pair25;
        dePairs[26] = pair26;
        dePairs[27] = pair27;
        dePairs[28] = pair28;
        dePairs[29] = pair29;
        dePairs[30] = pair30;
        dePairs[31] = pair31;
        dePairs[32] = pair32;
        dePairs[33] = pair33;
        dePairs[34] = pair34;
        dePairs[35] = pair35;
        dePairs[36] = pair36;
        dePairs[37] = pair37;
        dePairs[38] = pair38;
        dePairs[39] = pair39;
        dePairs[40] = pair40;
        dePairs[41] = pair41;
        dePairs[42] = pair42;
        dePairs[43] = pair43;
        dePairs[44] = pair44;
        dePairs[45] = pair45;
        dePairs[46] = pair46;
        dePairs[47] = pair47;
        dePairs[48] = pair48;
        dePairs[49] = pair49;
        dePairs[50] = pair50;
        dePairs[51] = pair51;
        dePairs[52] = pair52;
        dePairs[53] = pair53;
        dePairs[54] = pair54;
        // mapOf keeps insertion order. If two pairs had equal keys, it keeps only the later value,
        // so the map would then hold fewer than 55 entries.
        Map deMap = MapsKt.mapOf(dePairs);
        // "de" is the language key callers use to select this map from getMessages.
        Pair pair55 = new Pair<String, Object>("de", deMap);
        // The English block recomputes every key instead of reusing key through key49, calling
        // ErrorKeys with the same arguments as the German block in each case.
        String key50 = ErrorKeys.key(activeCheckIn, null);
        Pair pair56 = new Pair<String, Object>(key50, "You have a valid ticket on another device. Please check out on the other device first to check in here again.");
        String key51 = ErrorKeys.key(couldNotGetCurrentPosition, null);
        Pair pair57 = new Pair<String, Object>(key51, "Your current position could not be determined.");
        // PriceCalculation is third in the English array but near the end of the German error
        // block. Lookups by key are unaffected; only the iteration order of the two inner maps
        // differs.
        String key52 = ErrorKeys.key(priceCalculation, null);
        Pair pair58 = new Pair<String, Object>(key52, "An error occurred while calculating the price.");
        // This uses the ErrorCode local with key, while key84 below uses the TravelAlertType local
        // with notificationKey. The two English texts differ in tense: is being made here, was
        // made there.
        String key53 = ErrorKeys.key(detectedMockLocation, null);
        Pair pair59 = new Pair<String, Object>(key53, "An attempt is being made to manipulate the GPS location using third party software. This is not allowed due to the terms of use.");
        String key54 = ErrorKeys.key(invalidTrafficNetwork, checkIn);
        Pair pair60 = new Pair<String, Object>(key54, "The selected stop is outside the fare area. Therefore, a check-in process is not possible.");
        String key55 = ErrorKeys.key(invalidTrafficNetwork, null);
        Pair pair61 = new Pair<String, Object>(key55, "The selected stop is outside the fare area.");
        String key56 = ErrorKeys.key(locationServicesDisabled, null);
        Pair pair62 = new Pair<String, Object>(key56, "Your location could not be determined, please enable the location feature of your smartphone.");
        String key57 = ErrorKeys.key(locationServicesDisabled, checkIn);
        Pair pair63 = new Pair<String, Object>(key57, "Your position could not be determined, please enable the location feature of your smartphone to check in.");
        String key58 = ErrorKeys.key(locationServicesDisabled, checkOut);
        Pair pair64 = new Pair<String, Object>(key58, "Your position could not be determined, please enable your smartphone's location feature to be able to check out.");
        String key59 = ErrorKeys.key(missingLocationPermission, null);
        Pair pair65 = new Pair<String, Object>(key59, "Your location could not be determined, please grant location permission.");
        String key60 = ErrorKeys.key(missingLocationPermission, checkIn);
        Pair pair66 = new Pair<String, Object>(key60, "Your location could not be determined, please grant location permission to check in.");
        String key61 = ErrorKeys.key(missingLocationPermission, checkOut);
        Pair pair67 = new Pair<String, Object>(key61, "Your location could not be determined, please grant the location permission to be able to check out.");
        String key62 = ErrorKeys.key(noActiveCheckIn, null);
        Pair pair68 = new Pair<String, Object>(key62, "You have already completed this trip.");
        String key63 = ErrorKeys.key(noInternetConnection, null);
        Pair pair69 = new Pair<String, Object>(key63, "Could not connect to the Internet.");
        String key64 = ErrorKeys.key(noInternetConnection, checkIn);
        Pair pair70 = new Pair<String, Object>(key64, "No connection to the Internet could be established. Therefore, a check-in process is not possible.");
        String key65 = ErrorKeys.key(noInternetConnection, checkOut);
        Pair pair71 = new Pair<String, Object>(key65, "No connection to the Internet could be established. Therefore, a check-out process is not possible.");
        String key66 = ErrorKeys.key(noOrderWindowAvailable, null);
        Pair pair72 = new Pair<String, Object>(key66, "No data available for this request period.");
        String key67 = ErrorKeys.key(noPaymentProviderAvailable, null);
        Pair pair73 = new Pair<String, Object>(key67, "No payment method stored.");
        String key68 = ErrorKeys.key(noPaymentProviderAvailableForUser, null);
        Pair pair74 = new Pair<String, Object>(key68, "No payment method stored.");
        String key69 = ErrorKeys.key(noStopsNearby, null);
        Pair pair75 = new Pair<String, Object>(key69, "You are not near a stop.");
        String key70 = ErrorKeys.key(noStopsNearby, checkIn);
        Pair pair76 = new Pair<String, Object>(key70, "You are not near a stop. To check in, please proceed to the starting stop.");
        String key71 = ErrorKeys.key(noStopsNearby, checkOut);
        Pair pair77 = new Pair<String, Object>(key71, "You are not near a stop. To check out, please proceed to the final stop.");
        String key72 = ErrorKeys.key(reducedAccuracyLocations, null);
        Pair pair78 = new Pair<String, Object>(key72, "Please grant access to your exact location.");
        String key73 = ErrorKeys.key(requestFailed, null);
        Pair pair79 = new Pair<String, Object>(key73, "Your request has failed. Please try again.");
        String key74 = ErrorKeys.key(requestTimeOut, null);
        Pair pair80 = new Pair<String, Object>(key74, "Request timed out. Please try again.");
        String key75 = ErrorKeys.key(stopNotMatchingCoordinate, null);
        Pair pair81 = new Pair<String, Object>(key75, "The coordinates of the specified stop are not correct.");
        String key76 = ErrorKeys.key(unknownError, null);
        Pair pair82 = new Pair<String, Object>(key76, "An error occurred while processing your request. Please try again at a later time.");
        String key77 = ErrorKeys.key(userBlocked, null);
        Pair pair83 = new Pair<String, Object>(key77, "You are blocked in the TicketShop. Please contact the support.");
        String key78 = ErrorKeys.key(userDataOrganizationNameNotAvailable, null);
        Pair pair84 = new Pair<String, Object>(key78, "Your user data cannot be fully loaded. Please log out of the app and log in again. Note: You will need your current password to do this.");
        String key79 = ErrorKeys.key(userDataOrganizationNameNotAvailable, checkIn);
        Pair pair85 = new Pair<String, Object>(key79, "You cannot check in because your user data was not fully loaded. Please log out of the app and log in again. Note: You will need your current password to do this.");
        String key80 = ErrorKeys.key(userNotLoggedIn, null);
        Pair pair86 = new Pair<String, Object>(key80, "Please log in.");
        String key81 = ErrorKeys.key(userNotLoggedIn, checkIn);
        Pair pair87 = new Pair<String, Object>(key81, "Please log in to check in.");
        // English notification texts start here, in the same order as the German ones, from
        // CheckOutFinished to StoppedUsingPublicTransportWarning.
        String key82 = ErrorKeys.notificationKey(checkOutFinished);
        Pair pair88 = new Pair<String, Object>(key82, "You were successfully checked out at %Date% at %Time% at %Stop%.");
        String key83 = ErrorKeys.notificationKey(checkOutStarted);
        Pair pair89 = new Pair<String, Object>(key83, "You are now checked out at the %Stop% stop.");
        String key84 = ErrorKeys.notificationKey(detectedMockLocationAlert);
        Pair pair90 = new Pair<String, Object>(key84, "An attempt was made to manipulate the GPS location using third party software. This is not allowed due to the terms of use. You will therefore be checked out. You can view your ticket information and prices via \"My Rides\".");
        String key85 = ErrorKeys.notificationKey(exitVehicleNoTransitStationBeOut);
        Pair pair91 = new Pair<String, Object>(key85, "You have reached your destination, you have been checked out.");
        String key86 = ErrorKeys.notificationKey(exitVehicleNoTransitStationSuggestion);
        Pair pair92 = new Pair<String, Object>(key86, "Did you exit the vehicle? Remember to check out at the end of the ride.");
        String key87 = ErrorKeys.notificationKey(leftValidTrafficNetwork);
        Pair pair93 = new Pair<String, Object>(key87, "You have left the fare area. You no longer have a valid ticket for this trip.");
        String key88 = ErrorKeys.notificationKey(leftValidTrafficNetworkWarning);
        Pair pair94 = new Pair<String, Object>(key88, "You will soon leave the fare area.");
        String key89 = ErrorKeys.notificationKey(maxStopStayDurationExceeded);
        Pair pair95 = new Pair<String, Object>(key89, "You have exceeded the maximum wait time of %MaxDuration% minutes. You will now be checked out. If you wish to continue your journey, you will need to check in again.");
        String key90 = ErrorKeys.notificationKey(maxStopStayDurationExceededLastWarning);
        Pair pair96 = new Pair<String, Object>(key90, "You have not left the location for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket will expire and you will be automatically checked out. After that you will have to check in again!");
        String key91 = ErrorKeys.notificationKey(maxStopStayDurationExceededWarning);
        Pair pair97 = new Pair<String, Object>(key91, "You have not left the location for %CurrentDuration% minutes. Do you want to continue the trip?");
        String key92 = ErrorKeys.notificationKey(maxTravelTimeExceeded);
        Pair pair98 = new Pair<String, Object>(key92, "You have exceeded the maximum travel time of %MaxDuration% minutes. You are now checked out. If you want to continue your ride, you will need to check in again.");
        String key93 = ErrorKeys.notificationKey(maxTravelTimeExceededLastWarning);
        Pair pair99 = new Pair<String, Object>(key93, "You have been traveling by buses and trains for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket expires and you are automatically checked out. After that you will have to check in again!");
        String key94 = ErrorKeys.notificationKey(maxTravelTimeExceededWarning);
        Pair pair100 = new Pair<String, Object>(key94, "You have been traveling on buses and trains for %CurrentDuration% minutes. After %MaxDuration% minutes, your ticket will expire.");
        String key95 = ErrorKeys.notificationKey(missingLocationPermissionAlert);
        Pair pair101 = new Pair<String, Object>(key95, "Missing permission to access location services. You are now checked out.");
        String key96 = ErrorKeys.notificationKey(remindToCheckOut);
        Pair pair102 = new Pair<String, Object>(key96, "Are you still traveling by bus or train? Do you want to continue your journey?");
        String key97 = ErrorKeys.notificationKey(stoppedUsingPublicTransportBeOut);
        Pair pair103 = new Pair<String, Object>(key97, "You will be checked out at %Stop% now.");
        String key98 = ErrorKeys.notificationKey(stoppedUsingPublicTransportSuggestion);
        Pair pair104 = new Pair<String, Object>(key98, "Did you get out of the vehicle? Remember to check out at the end of the ride.");
        String key99 = ErrorKeys.notificationKey(stoppedUsingPublicTransportWarning);
        Pair pair105 = new Pair<String, Object>(key99, "Obviously, you are no longer traveling by bus or train. You will be checked out at %Stop% in 2 minutes.");
        // These literal keys repeat the German block exactly; they and the ErrorKeys results make
        // up the full 55 keys of the English map.
        Pair pair106 = new Pair<String, Object>("Notification.Action.CheckOut", "Check out");
        Pair pair107 = new Pair<String, Object>("Notification.Action.Continue", "Continue");
        Pair pair108 = new Pair<String, Object>("Notification.Action.Close", "Close");
        Pair pair109 = new Pair<String, Object>("Notification.Service.Started", "Your check-in is being processed...");
        Pair pair110 = new Pair<String, Object>("Notification.Service.CheckedIn", "Check-in active since -time- on -date- from -from-");
        // Unlike the German copy block, this is a straight sequence: slot i takes pair(56 + i),
        // from pair56 in slot 0 to pair110 in slot 54.
        enPairs[0] = pair56;
        enPairs[1] = pair57;
        enPairs[2] = pair58;
        enPairs[3] = pair59;
        enPairs[4] = pair60;
        enPairs[5] = pair61;
        enPairs[6] = pair62;
        enPairs[7] = pair63;
        enPairs[8] = pair64;
        enPairs[9] = pair65;
        enPairs[10] = pair66;
        enPairs[11] = pair67;
        enPairs[12] = pair68;
        enPairs[13] = pair69;
        enPairs[14] = pair70;
        enPairs[15] = pair71;
        enPairs[16] = pair72;
        enPairs[17] = pair73;
        enPairs[18] = pair74;
        enPairs[19] = pair75;
        enPairs[20] = pair76;
        enPairs[21] = pair77;
        enPairs[22] = pair78;
        enPairs[23] = pair79;
        enPairs[24] = pair80;
        enPairs[25] = pair81;
        enPairs[26] = pair82;
        enPairs[27] = pair83;
        enPairs[28] = pair84;
        enPairs[29] = pair85;
        enPairs[30] = pair86;
        enPairs[31] = pair87;
        enPairs[32] = pair88;
        enPairs[33] = pair89;
        enPairs[34] = pair90;
        enPairs[35] = pair91;
        enPairs[36] = pair92;
        enPairs[37] = pair93;
        enPairs[38] = pair94;
        enPairs[39] = pair95;
        enPairs[40] = pair96;
        enPairs[41] = pair97;
        enPairs[42] = pair98;
        enPairs[43] = pair99;
        enPairs[44] = pair100;
        enPairs[45] = pair101;
        enPairs[46] = pair102;
        enPairs[47] = pair103;
        enPairs[48] = pair104;
        enPairs[49] = pair105;
        enPairs[50] = pair106;
        enPairs[51] = pair107;
        enPairs[52] = pair108;
        enPairs[53] = pair109;
        enPairs[54] = pair110;
        Map enMap = MapsKt.mapOf(enPairs);
        // The English map is registered under "en", the second of the two language codes present
        // in the outer map.
        Pair pair111 = new Pair<String, Object>("en", enMap);
        // German goes in slot 0 and English in slot 1, which is also the iteration order of the
        // outer map. Any code other than "de" or "en" is absent, so a get with it on the returned
        // map yields null.
        pairs[0] = pair55;
        pairs[1] = pair111;
        // The final field is assigned only here, once both inner maps are complete. An exception
        // in any step above ends construction, so no half-built catalog is returned.
        this.data = MapsKt.mapOf(pairs);
    }
    @Override
    public Map getMessages() {
        // Returns the stored map itself on each call, with no copy, so all callers share one
        // instance. On a catalog instance its values are typed only as Object here, so reading a
        // message needs a further cast to Map.
        return ((Map) this.data);
    }

    public StateFlow getState() {
        // Hands back the exact StateFlow passed to the constructor; no state is created here. A
        // null passed in comes back as null, because casting null does not throw.
        return ((StateFlow) this.data);
    }
}
