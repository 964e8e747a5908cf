/*
 * Declares an empty final class with no members and no behavior.
 */
package de.rendavia.mticket.fragment.password;

public final class CustomerLoginCredentialsFragment$$ExternalSyntheticBackport0 {
}
