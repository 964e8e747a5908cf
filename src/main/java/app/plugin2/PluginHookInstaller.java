/*
 * Declares one install method that takes an http.Client and a hook function.
 */
package app.plugin2;

public interface PluginHookInstaller<HookHandler> {
    void install(http.Client client, lang.Function hook);
}
