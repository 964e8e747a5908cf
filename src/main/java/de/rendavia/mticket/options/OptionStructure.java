/*
 * Root of a parsed options file: three descriptive strings and the list of option groups. Gson
 * fills the fields by their JSON keys. The no-argument constructor gives groups an empty list, so
 * an object without a groups key still yields a usable list.
 */
package de.rendavia.mticket.options;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OptionStructure {

    @SerializedName("vu")
    private String vu;

    @SerializedName("instance")
    private String instance;

    @SerializedName("language")
    private String language;

    @SerializedName("groups")
    private List<OptionGroup> groups;

    public OptionStructure() {
        this.groups = new ArrayList<>();
    }

    public void addOptionGroup(OptionGroup group) {
        groups.add(group);
    }

    /**
     * Copies the elements into the current list, unlike replaceOptionGroups, which stores the
     * caller's own list so that later changes to it show here.
     */
    public void addAllOptionGroups(Collection<OptionGroup> groups) {
        this.groups.addAll(groups);
    }

    @Override
    public String toString() {
        return "OptionStructure{" +
                "vu='" + vu + '\'' +
                ", instance='" + instance + '\'' +
                ", language='" + language + '\'' +
                ", groups=" + groups +
                '}';
    }

    public String getInstance() {
        return instance;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Returns the live list, so any changes a caller makes alter this structure.
     */
    public List<OptionGroup> getOptionGroups() {
        return groups;
    }

    public String getVU() {
        return vu;
    }

    /**
     * Sets the internal reference to the list of option groups.
     *
     * @param groups The new groups to set.
     */
    public void replaceOptionGroups(List<OptionGroup> groups) {
        this.groups = groups;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVU(String vu) {
        this.vu = vu;
    }
}
