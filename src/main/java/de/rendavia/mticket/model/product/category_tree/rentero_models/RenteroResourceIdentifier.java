/*
 * Holds a type and a path with getters, exact null-tolerant equals, and a hash computed as 31 *
 * hash(type) + hash(path).
 */
package de.rendavia.mticket.model.product.category_tree.rentero_models;

public final class RenteroResourceIdentifier {

    private String type;
    private String path;

    RenteroResourceIdentifier() {
    }

    public final String getPath() {
        return path;
    }

    public final String getType() {
        return type;
    }


    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RenteroResourceIdentifier)) {
            return false;
        }

        RenteroResourceIdentifier that = (RenteroResourceIdentifier) o;

        // A null type matches only a null type, and otherwise String.equals decides, so the
        // comparison is case-sensitive, unlike CategoryIdentifier's.
        if (type != null ? !type.equals(that.type) : that.type != null) {
            return false;
        }
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public final int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        // Example: type "a" (hash 97) with a null path gives 31*97+0 = 3007.
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        return "resource_identifier{" +
                "type='" + type + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
