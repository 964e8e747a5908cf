package de.rendavia.mticket.model;

/**
 * Common base of the library's model classes (tickets, trips, products, resources).
 */
public class BaseModel {
}
