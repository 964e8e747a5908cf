/*
 * Holds a single shared integer constant whose value is zero.
 */
package de.rendavia.mticket.backend;

public final class BackendConstants
{
    public static final int DEFAULT_VALUE = 0;
}
