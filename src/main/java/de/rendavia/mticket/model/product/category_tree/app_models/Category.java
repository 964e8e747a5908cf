/*
 * Holds a category's CategoryIdentifier, name, description and ResourceIdentifier, all set once
 * through the constructor. It defines no equals or hashCode, so instances compare by identity, and
 * the resource identifier shows only through toString.
 */
package de.rendavia.mticket.model.product.category_tree.app_models;

import java.io.Serializable;

public final class Category implements Serializable {

    private CategoryIdentifier identifier;
    private String name;
    private String description;
    private ResourceIdentifier resourceIdentifier;

    /**
     * The package-private no-arg constructor leaves every field null. The public constructor
     * assigns all four arguments as given, without null checks.
     */
    Category() {
    }

    public Category(CategoryIdentifier identifier, String name, String description, ResourceIdentifier resourceIdentifier) {
        this.identifier = identifier;
        this.name = name;
        this.description = description;
        this.resourceIdentifier = resourceIdentifier;
    }

    public final String getDescription() {
        return description;
    }

    public final CategoryIdentifier getIdentifier() {
        return identifier;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final String toString() {
        return "Category{, " + "categoryIdentifier=" + identifier + ", " +
                "categoryName='" + name + '\'' + ", " +
                "categoryDescription='" + description + '\'' + ", " +
                "resourceIdentifier=" + resourceIdentifier +
                '}';
    }
}
