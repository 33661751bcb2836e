// Stand-in de Minecraft (pas le vrai) : l'écran affiché (null : en jeu, sans écran).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {

    private static final int WIDTH = 427;
    private static final int HEIGHT = 240;

    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(minecraft, WIDTH, HEIGHT);
    }

    public Screen screen() {
        return screen;
    }
}
