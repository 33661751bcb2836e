// Stand-in de Minecraft (pas le vrai) : l'écran titre.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {

    public TitleScreen() {
        super(Component.literal("Écran titre"));
    }
}
