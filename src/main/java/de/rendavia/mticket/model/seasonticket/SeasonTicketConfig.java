/*
 * A cart product that also carries the season ticket description as a raw Gson JsonObject instead
 * of typed fields. To parcel it, CartProduct writes its own fields first and then GsonParcelUtils
 * appends the JSON tree. The Parcel constructor reads back in that same order. JSON conversion and
 * toString both go through the shared Gson from GsonUtils.
 */
package de.rendavia.mticket.model.seasonticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.rendavia.mticket.common.GsonParcelUtils;
import de.rendavia.mticket.common.GsonUtils;
import de.rendavia.mticket.model.cartprice.CartProduct;

public class SeasonTicketConfig extends CartProduct implements Parcelable {

    private JsonObject season_ticket;

    /**
     * A no-argument constructor that Gson can use when fromJson builds instances.
     */
    SeasonTicketConfig() {

    }

    public String getSeasonTicketName() {

        // Returns "" instead of null when there is no object, the key is missing, or the value is
        // not a primitive, such as a nested object, an array or JSON null. A number is turned into
        // text, so {"season_ticket_name": 42} gives "42".
        if (null != season_ticket && season_ticket.has("season_ticket_name")) {
            JsonElement el = season_ticket.get("season_ticket_name");
            if (el.isJsonPrimitive()) {
                return el.getAsString();
            }
        }
        return "";
    }

    // Parcelling part

    protected SeasonTicketConfig(Parcel in) {

        // The superclass must read first, because writeToParcel writes the CartProduct data before
        // the JSON tree.
        super(in);
        this.season_ticket = GsonUtils.asObjectOrNull(GsonParcelUtils.readFromParcel(in));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);
        GsonParcelUtils.writeToParcel(this.season_ticket, dest);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    public static final Creator<SeasonTicketConfig> CREATOR = new Creator<SeasonTicketConfig>() {

        @Override
        public SeasonTicketConfig createFromParcel(Parcel in) {

            return new SeasonTicketConfig(in);
        }

        @Override
        public SeasonTicketConfig[] newArray(int size) {

            return new SeasonTicketConfig[size];
        }
    };

    // Json part

    public String toJson() {

        return GsonUtils.getGson().toJson(this);
    }

    public static SeasonTicketConfig fromJson(String jsonString) {

        return GsonUtils.getGson().fromJson(jsonString, SeasonTicketConfig.class);
    }

    @Override
    public String toString() {

        // Serializes the whole object to JSON each time, so logging it costs a full Gson pass.
        return "SeasonTicketConfig:" + toJson();
    }

    public JsonObject getSeasonTicket() {

        return season_ticket;
    }

    public void setSeasonTicket(JsonObject season_ticket) {

        this.season_ticket = season_ticket;
    }
}
