/*
 * Pairs an action string with an optional nested ActionParams of service, ref and path strings, so
 * the pair can move between Android components through a Parcel. Writing goes action then params,
 * and the Parcel constructors read them back in exactly that order; ActionParams writes and reads
 * its three strings in its own fixed order. equals and hashCode compare all fields
 * case-sensitively, and toString renders the pair as JSON-like text.
 */
package de.rendavia.mticket.model.product.category_tree.app_models;

import android.os.Parcel;
import android.os.Parcelable;

public final class NextAction implements Parcelable {

    /**
     * Android looks up this public static CREATOR field by name to rebuild NextAction instances
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<NextAction> CREATOR = new Parcelable.Creator<NextAction>() {
        @Override
        public final NextAction createFromParcel(Parcel source) {
            return new NextAction(source);
        }

        @Override
        public final NextAction[] newArray(int size) {
            return new NextAction[size];
        }
    };
    private String action;
    private ActionParams params;

    NextAction() {
    }

    /**
     * The reads must follow the order writeToParcel writes, or every value shifts. The nested
     * class's loader lets readParcelable find ActionParams' CREATOR, and a params written as null
     * reads back as null.
     */
    protected NextAction(Parcel in) {
        this.action = in.readString();
        this.params = in.readParcelable(ActionParams.class.getClassLoader());
    }

    public final String getAction() {
        return action;
    }

    public final ActionParams getParams() {
        return params;
    }

    @Override
    public final int describeContents() {
        // Zero marks that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NextAction)) {
            return false;
        }

        NextAction that = (NextAction) o;

        if (action != null ? !action.equals(that.action) : that.action != null) {
            return false;
        }
        return params != null ? params.equals(that.params) : that.params == null;
    }

    @Override
    public final int hashCode() {
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (params != null ? params.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        // Produces {"next_action":{"action":"X","params":{...}}}. The values are concatenated
        // unchanged, so a null params prints null and a null action prints the word null inside
        // quotes.
        return "{\"next_action\":" +
                "{\"action\":\"" + action + "\",\"params\":" + params +
                "}}";
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.action);
        // writeParcelable records the params class name before its contents, and the constructor's
        // readParcelable depends on that.
        dest.writeParcelable(this.params, flags);
    }

    public static final class ActionParams implements Parcelable {

        public static final Creator<ActionParams> CREATOR = new Creator<ActionParams>() {
            @Override
            public ActionParams createFromParcel(Parcel source) {
                return new ActionParams(source);
            }

            @Override
            public ActionParams[] newArray(int size) {
                return new ActionParams[size];
            }
        };
        private String service;
        private String ref;
        private String path;

        public ActionParams() {
        }

        /**
         * Must read service, ref and path in the same order writeToParcel writes them.
         */
        ActionParams(Parcel in) {
            this.service = in.readString();
            this.ref = in.readString();
            this.path = in.readString();
        }

        public final String getPath() {
            return path;
        }

        public final String getRef() {
            return ref;
        }

        public final String getService() {
            return service;
        }

        @Override
        public final int describeContents() {
            return 0;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ActionParams)) {
                return false;
            }

            ActionParams that = (ActionParams) o;

            if (service != null ? !service.equals(that.service) : that.service != null) {
                return false;
            }
            if (ref != null ? !ref.equals(that.ref) : that.ref != null) {
                return false;
            }
            return path != null ? path.equals(that.path) : that.path == null;
        }

        @Override
        public final int hashCode() {
            int result = service != null ? service.hashCode() : 0;
            result = 31 * result + (ref != null ? ref.hashCode() : 0);
            result = 31 * result + (path != null ? path.hashCode() : 0);
            return result;
        }

        @Override
        public final String toString() {
            // Renders {"service":"S", "ref":"R", "path":"P"}, which NextAction.toString embeds as
            // its params value.
            return "{" +
                    "\"service\":\"" + service + '\"' +
                    ", \"ref\":\"" + ref + '\"' +
                    ", \"path\":\"" + path + '\"' +
                    '}';
        }

        @Override
        public final void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.service);
            dest.writeString(this.ref);
            dest.writeString(this.path);
        }
    }

}
