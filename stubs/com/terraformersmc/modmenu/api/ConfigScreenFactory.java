// Stand-in de Mod Menu (pas le vrai) : crée l'écran de configuration d'un mod, par-dessus l'écran parent.
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
