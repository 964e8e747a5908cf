/*
 * Stores a resource type and path, with case-sensitive equals and a hash that matches it. It has
 * no getters, so its fields show only through equals, hashCode and toString.
 */
package de.rendavia.mticket.model.product.category_tree.app_models;

import java.io.Serializable;

public final class ResourceIdentifier implements Serializable {

    private String type;
    private String path;

    ResourceIdentifier() {
    }

    public ResourceIdentifier(String type, String path) {
        this.type = type;
        this.path = path;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ResourceIdentifier)) {
            return false;
        }

        ResourceIdentifier that = (ResourceIdentifier) o;

        // Unlike CategoryIdentifier, both strings compare exactly, so "Icon" and "icon" are
        // different types; a null field equals only null.
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public final int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "ResourceIdentifier{" + "type='" + type + '\'' + ", path='" + path + '\'' + '}';
    }
}
