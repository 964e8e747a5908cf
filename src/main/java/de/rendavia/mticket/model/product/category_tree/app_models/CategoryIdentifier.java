/*
 * Stores an id and a type and compares both strings ignoring case. Its hash function is built to
 * agree with that comparison, so identifiers that differ only in letter case fall into the same
 * hash bucket.
 */
package de.rendavia.mticket.model.product.category_tree.app_models;

import java.io.Serializable;

/**
 * A category identifier holds the necessary data of a category, a type, and an id.
 */
public final class CategoryIdentifier implements Serializable {

    private String id;
    private String type;

    CategoryIdentifier() {
    }

    public CategoryIdentifier(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryIdentifier)) {
            return false;
        }

        CategoryIdentifier that = (CategoryIdentifier) o;

        // A null id equals only a null id, and otherwise equalsIgnoreCase decides; the type is
        // then checked the same way.
        if (id != null ? !id.equalsIgnoreCase(that.id) : that.id != null) {
            return false;
        }
        return type != null ? type.equalsIgnoreCase(that.type) : that.type == null;
    }

    /**
     * The hash is built from the case-folded strings with the usual 31-multiplier pattern, and a
     * null field contributes 0.
     */
    @Override
    public final int hashCode() {
        int result = id != null ? caseInsensitiveHash(id) : 0;
        result = 31 * result + (type != null ? caseInsensitiveHash(type) : 0);
        return result;
    }

    /**
     * Folds each code point to upper case and then to lower case before mixing it in, which
     * matches how equalsIgnoreCase compares characters; for example "Ab" and "aB" both give
     * 31*97+98 = 3105.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
            i += Character.charCount(cp);
        }
        return h;
    }

    @Override
    public final String toString() {
        return "CategoryIdentifier{" + "id='" + id + '\'' + ", type='" + type + '\'' + '}';
    }
}
