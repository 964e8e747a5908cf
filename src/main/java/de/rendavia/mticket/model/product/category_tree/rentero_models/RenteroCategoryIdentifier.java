/*
 * Holds an id and a type, with exact null-tolerant equals and a 31-multiplier hash over both
 * fields. The only constructor is the package-private no-arg one and nothing here assigns the
 * fields, so they start null.
 */
package de.rendavia.mticket.model.product.category_tree.rentero_models;

public final class RenteroCategoryIdentifier {

    private String id;
    private String type;

    RenteroCategoryIdentifier() {
    }

    public final String getId() {
        return id;
    }

    public final String getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RenteroCategoryIdentifier)) {
            return false;
        }

        RenteroCategoryIdentifier that = (RenteroCategoryIdentifier) o;

        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }
        return type != null ? type.equals(that.type) : that.type == null;
    }

    @Override
    public final int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        // The category_identifier label matches the field name RenteroCategory uses, so this text
        // nests readably inside the category's toString.
        return "category_identifier{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
