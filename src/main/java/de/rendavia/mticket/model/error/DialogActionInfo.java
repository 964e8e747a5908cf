/*
 * Holds one action of an error dialog, namely a label, a type and an optional map of content
 * values, and carries it across Android Parcels. The parcel constructor reads the fields in the
 * same order writeToParcel writes them: label, type, a size marker, then the map. A marker of -1
 * stands for a null content map, so null survives the round trip instead of turning into an empty
 * map.
 */
package de.rendavia.mticket.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.JsonValueMap;

import java.util.HashMap;

public class DialogActionInfo implements Parcelable {
    public static final String TYPE_ACTION              = "action";
    public static final String TYPE_CANCEL              = "cancel";
    public static final String ID_RESUBMIT_REG_MAIL     = "resubmit-registration-mail";

    private String label;
    private String type;
    private JsonValueMap content;

    public DialogActionInfo(){
    }

    @SuppressWarnings("unchecked")
    public DialogActionInfo(Parcel parcel) {
        label = parcel.readString();
        type = parcel.readString();

        //Read the content HashMap from the parcel...
        // Read number of entries.
        int size = parcel.readInt();
        // Any negative marker restores null, while zero or more yields a map, so an empty map and
        // a null map stay distinct after unparcelling.
        if (size < 0) {
            content = null;
        } else {
            JsonValueMap tempContent = new JsonValueMap();
            // The marker is not used as a count here, because readMap reads the entry count that
            // writeMap stored itself.
            parcel.readMap(tempContent, DialogActionInfo.class.getClassLoader());
            content = tempContent;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(type);
        //Write the content HashMap to the parcel...
        if (content == null) {
            // The reader only checks the sign of this value, and -1 is the value that means no map
            // follows.
            dest.writeInt(-1);
        } else {
            dest.writeInt(content.size());
            dest.writeMap(content);
        }
    }

    public static final Parcelable.Creator<DialogActionInfo> CREATOR = new Parcelable.Creator<DialogActionInfo>() {
        public DialogActionInfo createFromParcel(Parcel in) {
            return new DialogActionInfo(in);
        }

        public DialogActionInfo[] newArray(int size) {
            return new DialogActionInfo[size];
        }
    };

    public HashMap<String, Object> getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public String getType() {
        return type;
    }
}
