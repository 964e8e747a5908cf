/*
 * Declares a final class with no members of its own.
 */
package app.plugin2;

public final class PluginHooks {
}
