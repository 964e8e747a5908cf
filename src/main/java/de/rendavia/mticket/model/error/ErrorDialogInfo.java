package de.rendavia.mticket.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class ErrorDialogInfo implements Parcelable {

    private String message;
    private List<DialogActionInfo> actions;

    ErrorDialogInfo() {
    }

    /**
     * Never returns null: a missing list becomes an immutable empty list, so callers can iterate
     * over the result but cannot add to it.
     */
    public List<DialogActionInfo> getActions() {
        if (actions == null) {
            return Collections.emptyList();
        }
        return actions;
    }

    public ErrorDialogInfo(Parcel parcel) {
        message = parcel.readString();
        // DialogActionInfo's class loader is passed so the list entries can be rebuilt as
        // DialogActionInfo objects, and this read must follow the string as writeToParcel writes
        // them.
        actions = parcel.readArrayList(DialogActionInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeList(actions);
    }

    public static final Parcelable.Creator<ErrorDialogInfo> CREATOR =
            new Parcelable.Creator<ErrorDialogInfo>() {

                public ErrorDialogInfo createFromParcel(Parcel in) {
                    return new ErrorDialogInfo(in);
                }

                public ErrorDialogInfo[] newArray(int size) {
                    return new ErrorDialogInfo[size];
                }
            };

    public String getMessage() {
        return message;
    }
}
