/*
 * Shows the mod ids a server rejected, copied from a KickInfoPayload, with a countdown to the kick
 * and up to three actions. The player can ask the server to whitelist the mods, disable those
 * ModDisabler allows, or open the server's download link. Each action updates message state that
 * render reads on every frame: confirmMessage for disable and link results, requestStatusMessage
 * for the request. The disable and request actions then rebuild the widgets so their own buttons
 * disappear. The request reply comes back later through a handler stored in ModWhitelistClient,
 * and it only changes text.
 */
package com.valrazo.modwhitelist.screen;

import com.valrazo.modwhitelist.ModWhitelistClient;
import com.valrazo.modwhitelist.network.KickInfoPayload;
import com.valrazo.modwhitelist.network.ModAddRequestPayload;
import com.valrazo.modwhitelist.network.ModAddRequestResultPayload;
import com.valrazo.modwhitelist.util.ModDisabler;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * Écran affiché lorsque le serveur signale des mods non autorisés, avant l'expulsion.
 *
 * Deux niveaux d'action :
 *  1. "Désactiver les mods en trop" — désactive les mods non-protégés
 *  2. "Demander l'ajout" — demande au modérateur de whitelister les mods
 */
@Environment(EnvType.CLIENT)
public class UnauthorizedModsScreen extends Screen {

    private static final int COL_RED    = 0xFFFF5555;
    private static final int COL_YELLOW = 0xFFFFAA00;
    private static final int COL_WHITE  = 0xFFFFFFFF;
    private static final int COL_GRAY   = 0xFFAAAAAA;
    private static final int COL_GREEN  = 0xFF55FF55;
    private static final int COL_ORANGE = 0xFFFF8800;

    private final List<String> unauthorizedMods;
    private final String       downloadUrl;
    private final String       serverAddress;
    private final boolean      allowModAddRequest;
    /**
     * This is the wall-clock time at construction; the countdown is measured from here, not from
     * when the server sent the payload.
     */
    private final long         shownAtMillis;
    private final int          kickDelaySeconds;

    private String confirmMessage        = null;
    private int    confirmColor          = COL_GREEN;
    /**
     * Set once a request has been sent, so later rebuilds leave out the request button.
     */
    private boolean requestButtonUsed    = false;
    private String  requestStatusMessage = null;
    private int     requestStatusColor   = COL_GREEN;

    public UnauthorizedModsScreen(KickInfoPayload payload, String serverAddress) {
        super(Component.literal("Mods non autorisés"));
        this.unauthorizedMods    = new ArrayList<>(payload.unauthorizedMods());
        this.downloadUrl         = payload.downloadUrl();
        this.serverAddress       = serverAddress;
        this.kickDelaySeconds    = payload.kickDelaySeconds();
        this.shownAtMillis       = System.currentTimeMillis();
        this.allowModAddRequest  = payload.allowModAddRequest();
    }

    private int secondsRemaining() {
        // Integer division truncates the elapsed time. With a 30-second delay and 12.9 s elapsed,
        // elapsed is 12 and 18 is shown. Past 30 s the result is clamped to 0.
        long elapsedSeconds = (System.currentTimeMillis() - shownAtMillis) / 1000L;
        return (int) Math.max(0L, kickDelaySeconds - elapsedSeconds);
    }

    private List<String> computeDisableable() {
        // Any exception from canDisable is logged and becomes an empty list, which hides the
        // disable button instead of breaking init.
        try {
            return unauthorizedMods.stream()
                    .filter(ModDisabler::canDisable)
                    .collect(Collectors.toList());
        } catch (Exception e) {
            System.err.println("[ModWhitelist-Client] Erreur lors du calcul des mods désactivables : " + e);
            return List.of();
        }
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // Optional buttons stack upward from 24 pixels above the Close row, so whichever ones are
        // present pack together with no gaps. With height 240, Close is at 212, then 188, 164 and
        // 140.
        int btnY    = this.height - 28 - 24;
        int btnW    = 200;
        int btnH    = 20;
        int gap     = 4;

        // The request button sits lowest. It needs the server's permission flag, at least one mod,
        // and no earlier request from this screen.
        if (allowModAddRequest && !unauthorizedMods.isEmpty() && !requestButtonUsed) {
            this.addRenderableWidget(Button.builder(
                            Component.literal("✉  Demander l'ajout de ces mods"),
                            btn -> onRequestModAdd()
                    ).bounds(centerX - btnW / 2, btnY, btnW, btnH)
                    .build());
            btnY -= btnH + gap;
        }

        // This list is recomputed on every init, and the button's lambda captures it. The ids
        // disabled are therefore those allowed when the widgets were last built.
        List<String> disableable = computeDisableable();
        if (!disableable.isEmpty() && confirmMessage == null) {
            this.addRenderableWidget(Button.builder(
                            Component.literal("⊘  Désactiver les mods en trop"),
                            btn -> onDisableMods(disableable)
                    ).bounds(centerX - btnW / 2, btnY, btnW, btnH)
                    .build());
            btnY -= btnH + gap;
        }

        // A null or blank URL from the server means no download button is shown.
        if (downloadUrl != null && !downloadUrl.isBlank()) {
            this.addRenderableWidget(Button.builder(
                            Component.literal("⬇  Télécharger le modpack officiel"),
                            btn -> openDownloadUrl()
                    ).bounds(centerX - btnW / 2, btnY, btnW, btnH)
                    .build());
            btnY -= btnH + gap;
        }

        this.addRenderableWidget(Button.builder(
                        Component.literal("Fermer"),
                        btn -> dismiss()
                ).bounds(centerX - btnW / 2, this.height - 28, btnW, btnH)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        g.fill(0, 0, this.width, this.height, 0x90000000);

        int cx = this.width / 2;
        int y  = 20;

        g.centeredText(this.font, "§c§lMods non autorisés", cx, y, COL_RED);
        y += 14;

        // Recomputed each frame so the number counts down while the screen is open. Reaching zero
        // only changes the text.
        int remaining = secondsRemaining();
        String countdownText = remaining > 0
                ? "§7Expulsion automatique dans §f" + remaining + "s §7si rien n'est fait"
                : "§7Expulsion imminente...";
        g.centeredText(this.font, countdownText, cx, y, COL_ORANGE);
        y += 16;

        if (!unauthorizedMods.isEmpty()) {
            g.centeredText(this.font,
                    "§7Les mods suivants ne sont pas autorisés sur ce serveur :",
                    cx, y, COL_GRAY);
            y += 14;

            // Only the first 12 ids are listed; with 15 mods, 12 rows appear followed by "... et 3
            // autres". Each row calls canDisable again, so refused ids are marked as protected in
            // a darker red.
            int shown = Math.min(unauthorizedMods.size(), 12);
            for (int i = 0; i < shown; i++) {
                String modId       = unauthorizedMods.get(i);
                boolean disableable = ModDisabler.canDisable(modId);
                int color           = disableable ? COL_YELLOW : 0xFFCC4444;
                String prefix      = disableable ? "  § • " : "  § ◈ ";
                g.centeredText(this.font, prefix + "§f" + modId + (disableable ? "" : " §8(protégé)"), cx, y, color);
                y += 11;
            }
            if (unauthorizedMods.size() > 12) {
                g.centeredText(this.font,
                        "§8... et " + (unauthorizedMods.size() - 12) + " autres",
                        cx, y, COL_GRAY);
                y += 11;
            }
            y += 6;
        }

        if (requestStatusMessage != null) {
            for (String line : requestStatusMessage.split("\n")) {
                g.centeredText(this.font, line, cx, y, requestStatusColor);
                y += 12;
            }
            y += 4;
        }

        if (confirmMessage != null) {
            // The confirmation starts at the vertical middle of the screen rather than following
            // y, so its position does not depend on how long the list is.
            int lineY = this.height / 2;
            for (String line : confirmMessage.split("\n")) {
                g.centeredText(this.font, line, cx, lineY, confirmColor);
                lineY += 12;
            }
        }

        super.extractRenderState(g, mx, my, delta);
    }

    private void onRequestModAdd() {
        // Marking the request as used first means the rebuild below leaves out the request button,
        // so this screen sends at most one request.
        requestButtonUsed    = true;
        requestStatusMessage = "§7Envoi de la demande...";
        requestStatusColor   = COL_GRAY;

        // The handler is stored in the shared static field before the payload is sent. If another
        // screen stores its own handler later, it replaces this one.
        ModWhitelistClient.pendingModAddRequestCallback = this::onModAddRequestResult;

        System.out.printf("[ModWhitelist-Client] Demande d'ajout envoyée : %s%n",
                String.join(", ", unauthorizedMods));
        ClientPlayNetworking.send(new ModAddRequestPayload(new ArrayList<>(unauthorizedMods)));

        // Rebuilding removes the request button while the grey "sending" status is shown.
        this.clearWidgets();
        this.init();
    }

    private void onModAddRequestResult(ModAddRequestResultPayload result) {
        // Only the status text and colour change. render reads them every frame, so no widget
        // rebuild is needed. On a denial the server's reason is shown; messageToSend is not used
        // here.
        if (result.allowed()) {
            requestStatusMessage = "§a✔ Demande envoyée dans le chat !\n§7Vous pouvez désactiver ces mods en attendant.";
        } else {
            requestStatusMessage = "§c✘ " + result.denialReason();
        }
        requestStatusColor = result.allowed() ? COL_GREEN : COL_RED;
    }

    private void onDisableMods(List<String> toDisable) {
        System.out.printf("[ModWhitelist-Client] Tentative de désactivation : %s%n",
                String.join(", ", toDisable));

        // disable receives the server address along with the ids and returns those it actually
        // handled. A partial result still counts as success, and only those ids are listed.
        List<String> done = ModDisabler.disable(toDisable, serverAddress);

        if (done.isEmpty()) {
            confirmMessage = "§cAucun mod n'a pu être désactivé.\n§7Vérifiez les permissions du dossier mods/.";
            confirmColor   = COL_RED;
        } else {
            // The wording depends on whether ModDisabler defers the change until the next launch
            // or applies it now; both versions tell the player to restart.
            if (ModDisabler.usesDeferredDisable()) {
                confirmMessage = "§a✔ " + done.size() + " mod(s) programmé(s) :\n§f"
                        + String.join(", ", done)
                        + "\n\n§7Fermez complètement Minecraft, puis relancez-le —\n§7la désactivation se fera automatiquement à ce moment-là.";
            } else {
                confirmMessage = "§a✔ " + done.size() + " mod(s) désactivé(s) :\n§f"
                        + String.join(", ", done)
                        + "\n\n§7Redémarrez le jeu pour appliquer les changements.";
            }
            confirmColor = COL_GREEN;
        }

        // Rebuilding hides the disable button because confirmMessage is now set; the request and
        // download buttons stay if they were already present.
        this.clearWidgets();
        this.init();
    }

    private void openDownloadUrl() {
        // URI.create throws on a malformed string, a scheme other than http(s) is refused, and
        // openUri may fail. All land in the catch and show the raw URL.
        if (downloadUrl == null || downloadUrl.isBlank()) return;
        try {
            URI uri = URI.create(downloadUrl);
            // A string with no scheme, such as a bare path, gives a null scheme.
            // equalsIgnoreCase(null) is false, so it is refused along with the non-web schemes.
            if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme()))
                throw new IllegalArgumentException("Schéma refusé : " + uri.getScheme());
            Util.getPlatform().openUri(uri);
        } catch (Exception e) {
            // There is no rebuild here, so the buttons stay as they are and the message appears
            // from the next frame.
            confirmMessage = "§cImpossible d'ouvrir l'URL :\n§f" + downloadUrl;
            confirmColor   = COL_RED;
        }
    }

    private void dismiss() {
        // Setting a null screen closes this one and returns to the game view with no screen open.
        this.minecraft.gui.setScreen(null);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
