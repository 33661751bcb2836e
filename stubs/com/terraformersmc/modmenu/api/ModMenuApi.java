// Stand-in de Mod Menu (pas le vrai) : le point d'entrée « modmenu » d'un mod.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {

    /** La fabrique de l'écran de configuration du mod. */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
