// Stand-in de Mod Menu (pas le vrai) : le point d'entrée « modmenu » d'un mod.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {

    /** L'écran de configuration du mod ; par défaut, aucun. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
