/*
 * Lazy supplier that chooses by kind how to read value. It handles an ArrayList whose first
 * element goes to T_2.a with a vehicle-found text, a q_2 passed to ResultFormatter, an
 * AssetFileSource whose text is decoded as DataVersion JSON, a ResponseError summarised by its
 * message and message ID, or a String naming a directory.
 */
package app.messages;

import androidx.datastore.preferences.protobuf.T_2;
import androidx.fragment.app.q_2;
import app.backend2.ResponseError;
import app.formatting.ResultFormatter;
import gis.tiles.AssetFileSource;
import gis.tiles.DataVersion;
import kotlin.jvm.functions.Function0;
import kotlinx.serialization.json.Json;

import java.util.ArrayList;

public final class ResultMessageSupplier2 implements Function0 {
    public final int kind;
    public final Object value;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // get(0) throws IndexOutOfBoundsException when the list is empty.
                return T_2.a(((ArrayList)this.value).get(0), "Found new vehicleInfo. Sending VEHICLE_FOUND. ");
            case 1:
                return ResultFormatter.format((q_2) this.value);
            case 2:
                DataVersion.Companion companion = DataVersion.Companion;
                Json json = Json.Default;
                // The whole asset is read each time invoke() runs. Text that is not valid
                // DataVersion JSON makes decodeFromString throw instead of returning a value.
                String text = (((AssetFileSource)this.value).readText());
                json.getClass();
                return ((DataVersion) json.decodeFromString(companion.serializer(), text));
            case 3:
                ResponseError error = (ResponseError)value;
                return "UploadTicketEntitlementImageRequest Error: " + error.getMessage() + " MessageID: " + error.getMessageID();
            default:
                return "Creating directory failed! " + (String)value;
        }
    }

    public ResultMessageSupplier2(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }
}
