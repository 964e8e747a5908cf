/*
 * Implements EosUiColorKey without declaring any fields or methods of its own.
 */
package app.theme;

public final class EmptyColorSpec implements EosUiColorKey {
}
