/*
 * Enumerates two precision levels, EXACT and INEXACT, as plain constants.
 */
package ui.sizing;

public enum Precision {

    EXACT,

    INEXACT
}
