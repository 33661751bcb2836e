/*
 * Lists previously disabled mod ids and lets the player re-enable them through ModDisabler, put
 * off the choice, or stop being asked. The screen has two states keyed on confirmMessage. Null
 * means undecided, with three buttons; non-null means a result is shown and only Close remains.
 * onReenable sets the message, then clears the widgets and re-runs init so the buttons follow the
 * new state. render draws the list, and any message lines below it, on every frame.
 */
package com.valrazo.modwhitelist.screen;

import com.valrazo.modwhitelist.config.ClientConfig;
import com.valrazo.modwhitelist.util.ModDisabler;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

/**
 * Écran de réactivation de mods précédemment désactivés.
 */
@Environment(EnvType.CLIENT)
public class ReenableModsScreen extends Screen {

    private static final int COL_BLUE  = 0xFF55AAFF;
    private static final int COL_GREEN = 0xFF55FF55;
    private static final int COL_GRAY  = 0xFFAAAAAA;
    private static final int COL_WHITE = 0xFFFFFFFF;
    private static final int COL_RED   = 0xFFFF5555;

    private final List<String> modIds;
    private final Screen parent;
    /**
     * This stays null until a re-enable attempt. Setting it switches init and the close button
     * into the finished state.
     */
    private String confirmMessage = null;
    private int    confirmColor   = COL_GREEN;

    public ReenableModsScreen(List<String> modIds, Screen parent) {
        super(Component.literal("Mods désactivés"));
        this.modIds = modIds;
        this.parent = parent;
    }

    /**
     * Without a given parent, leaving this screen opens a new title screen.
     */
    public ReenableModsScreen(List<String> modIds) {
        this(modIds, new TitleScreen());
    }

    @Override
    protected void init() {
        int cx   = this.width / 2;
        int btnW = 220;
        int btnH = 20;

        // In the undecided state, re-enable and later sit 50 and 26 pixels above the Close row.
        // With height 240 the three rows are at 162, 186 and 212.
        if (confirmMessage == null) {
            this.addRenderableWidget(Button.builder(
                    Component.literal("✔  Réactiver les mods désactivés"),
                    btn -> onReenable()
            ).bounds(cx - btnW / 2, this.height - 28 - 50, btnW, btnH).build());

            this.addRenderableWidget(Button.builder(
                    Component.literal("Plus tard"),
                    btn -> goToParent()
            ).bounds(cx - btnW / 2, this.height - 28 - 26, btnW, btnH).build());
        }

        String closeLabel = confirmMessage != null ? "Fermer" : "Ne plus demander";
        this.addRenderableWidget(Button.builder(
                Component.literal(closeLabel),
                btn -> {
                    // Only the undecided close writes the config: each listed id is passed to
                    // recordEnabled on a freshly loaded config, which is then saved. After a
                    // re-enable attempt, Close just leaves.
                    if (confirmMessage == null) {
                        ClientConfig cfg = ClientConfig.load();
                        modIds.forEach(cfg::recordEnabled);
                        cfg.save();
                    }
                    goToParent();
                }
        ).bounds(cx - btnW / 2, this.height - 28, btnW, btnH).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        g.fill(0, 0, this.width, this.height, 0x88000000);

        int cx = this.width / 2;
        int y  = 24;

        g.centeredText(this.font, "§b§lMods précédemment désactivés", cx, y, COL_BLUE);
        y += 18;
        g.centeredText(this.font, "§7Ces mods ont été désactivés pour un serveur whitelist.", cx, y, COL_GRAY);
        y += 12;
        g.centeredText(this.font, "§7Voulez-vous les réactiver ?", cx, y, COL_GRAY);
        y += 16;

        for (String modId : modIds) {
            g.centeredText(this.font, "§e  • §f" + modId, cx, y, COL_WHITE);
            y += 11;
        }

        y += 8;
        if (confirmMessage != null) {
            for (String line : confirmMessage.split("\n")) {
                g.centeredText(this.font, line, cx, y, confirmColor);
                y += 12;
            }
        }

        super.extractRenderState(g, mx, my, delta);
    }

    private void onReenable() {
        // done holds the ids that ModDisabler reports as handled. An empty result is shown as a
        // failure in red.
        List<String> done = ModDisabler.enable(modIds);
        if (done.isEmpty()) {
            confirmMessage = "§cAucun mod n'a pu être réactivé.\n§7Vérifiez le dossier mods/.";
            confirmColor   = COL_RED;
        } else {
            confirmMessage = "§a✔ " + done.size() + " mod(s) réactivé(s) :\n§f"
                    + String.join(", ", done)
                    + "\n\n§7Redémarrez le jeu pour appliquer les changements.";
            confirmColor = COL_GREEN;
        }
        // Rebuilding drops the re-enable and later buttons and relabels Close, because
        // confirmMessage is now set.
        this.clearWidgets();
        this.init();
    }

    private void goToParent() {
        this.minecraft.gui.setScreen(parent);
    }

    /**
     * Escape does nothing, so the player leaves only through one of the buttons.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
