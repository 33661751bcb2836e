// Stand-in de Minecraft (pas le vrai) : un écran, son titre et ses boutons.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {

    private final Component title;
    private final List<Button> widgets = new ArrayList<>();

    protected Minecraft minecraft;
    protected Font font;
    protected int width;
    protected int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    /** Appelé à chaque affichage : l'écran refait ses boutons à cette taille. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {}

    protected <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void clearWidgets() {
        widgets.clear();
    }

    public List<Button> children() {
        return List.copyOf(widgets);
    }

    /** Les boutons ne sont pas dessinés : children() les donne. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {}

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }
}
