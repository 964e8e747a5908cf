/*
 * The top-level model that Gson parses from an option file: three strings and a list of option
 * groups, with each field mapped to its JSON key.
 */
package app.options;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The Resource Option structure.
 */
public class OptionStructure {

    @SerializedName("vu")
    private String vu;

    @SerializedName("instance")
    private String instance;

    @SerializedName("language")
    private String language;

    @SerializedName("groups")
    private List<OptionGroup> groups = new ArrayList<OptionGroup>();

    public final List<OptionGroup> getGroups() {
        return this.groups;
    }

    @Override
    public final String toString() {
        return "OptionStructure{vu='" + this.vu + "', instance='" + this.instance + "', language='" + this.language + "', groups=" + this.groups + "}";
    }
}
