/*
 * Gives Mod Menu the config screen for this mod. Each time it opens, the screen is chosen from a
 * fresh load of the client config. With no disabled mod ids it shows an info screen; otherwise it
 * shows the re-enable screen, with Mod Menu as the parent to return to.
 */
package com.valrazo.modwhitelist.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.valrazo.modwhitelist.config.ClientConfig;
import com.valrazo.modwhitelist.screen.ReenableModsScreen;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> {
            // The ids are copied into a mutable list, because ReenableModsScreen takes a List
            // rather than the config's Set.
            List<String> disabled = new ArrayList<>(ClientConfig.load().getDisabledModIds());

            if (disabled.isEmpty()) {
                // Aucun mod désactivé : affiche un écran d'info simple
                return new ModWLInfoScreen(parent);
            } else {
                return new ReenableModsScreen(disabled, parent);
            }
        };
    }
}
