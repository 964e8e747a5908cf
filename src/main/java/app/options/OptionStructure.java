package app.options;

import java.util.ArrayList;
import java.util.List;

import w4.JsonName;

/**
 * The Resource Option structure.
 */
public class OptionStructure {

    @JsonName("vu")
    private String vu;

    @JsonName("instance")
    private String instance;

    @JsonName("language")
    private String language;

    @JsonName("groups")
    private List<OptionGroup> groups = new ArrayList<OptionGroup>();

    public final List<OptionGroup> getGroups() {
        // Returns the live list; a JSON null for groups makes this null, and read() then fails
        // iterating it.
        return this.groups;
    }

    @Override
    public final String toString() {
        return "OptionStructure{vu='" + this.vu + "', instance='" + this.instance + "', language='" + this.language + "', groups=" + this.groups + "}";
    }
}
