/*
 * Shows, inside Mod Menu, a read-only summary of which mod ids the client config lists as
 * disabled. init and every render call ClientConfig.load() afresh. The buttons are fixed when the
 * screen is built, while the listed ids follow the config on each frame. When ids are present, a
 * button hands a copy of them to ReenableModsScreen together with this screen's parent, so leaving
 * that screen skips back past this one. Close returns straight to the parent.
 */
package com.valrazo.modwhitelist.integration;

import com.valrazo.modwhitelist.config.ClientConfig;
import com.valrazo.modwhitelist.screen.ReenableModsScreen;

import java.util.ArrayList;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Écran affiché par Mod Menu quand aucun mod n'est actuellement désactivé.
 */
@Environment(EnvType.CLIENT)
public class ModWLInfoScreen extends Screen {

    private static final int COL_BLUE = 0xFF55AAFF;
    private static final int COL_GRAY = 0xFFAAAAAA;
    private static final int COL_YELLOW = 0xFFFFAA00;

    private final Screen parent;

    public ModWLInfoScreen(Screen parent) {
        super(Component.literal("Mod Whitelist — Config"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cx   = this.width / 2;
        int btnW = 200;
        int btnH = 20;

        Set<String> disabled = ClientConfig.load().getDisabledModIds();

        // The re-enable button only appears if the config lists disabled ids at build time. It
        // sits 24 pixels above the Close row; with height 240, Close is at 212 and re-enable at
        // 188.
        if (!disabled.isEmpty()) {
            this.addRenderableWidget(Button.builder(
                    Component.literal("✔  Réactiver tous les mods (" + disabled.size() + ")"),
                    btn -> {
                        this.minecraft.gui.setScreen(new ReenableModsScreen(new ArrayList<>(disabled), this.parent));
                    }
            ).bounds(cx - btnW / 2, this.height - 28 - 24, btnW, btnH).build());
        }

        this.addRenderableWidget(Button.builder(
                Component.literal("Fermer"),
                btn -> this.minecraft.gui.setScreen(this.parent)
        ).bounds(cx - btnW / 2, this.height - 28, btnW, btnH).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        g.fill(0, 0, this.width, this.height, 0x88000000);

        int cx = this.width / 2;
        int y  = 30;

        g.centeredText(this.font, "§b§lMod Whitelist", cx, y, COL_BLUE);
        y += 22;

        // This is reloaded on every frame so the list follows the config file, whereas the buttons
        // only change when init runs again.
        Set<String> disabled = ClientConfig.load().getDisabledModIds();

        if (disabled.isEmpty()) {
            g.centeredText(this.font, "§7Aucun mod actuellement désactivé.", cx, y, COL_GRAY);
            y += 12;
            g.centeredText(this.font, "§7Rejoignez un serveur avec whitelist pour gérer vos mods.", cx, y, COL_GRAY);
        } else {
            g.centeredText(this.font, "§eMods désactivés (§f" + disabled.size() + "§e) :", cx, y, COL_YELLOW);
            y += 14;
            // Ids are drawn one per 11-pixel row, in the set's iteration order.
            for (String modId : disabled) {
                g.centeredText(this.font, "§7  • §f" + modId, cx, y, 0xFFFFFFFF);
                y += 11;
            }
        }

        // The widgets are drawn last so the buttons appear above the overlay and the text.
        super.extractRenderState(g, mx, my, delta);
    }
}
