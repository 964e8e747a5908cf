/*
 * Specializes ClientPluginDefinition so that its plugin type is a CartSummary over the same config
 * type.
 */
package app.plugin2;

import plugin.ClientPluginDefinition;

public interface PluginConfigurator<PluginConfig> extends ClientPluginDefinition<PluginConfig, CartSummary<PluginConfig>> {
}
