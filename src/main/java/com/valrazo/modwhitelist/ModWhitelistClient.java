package com.valrazo.modwhitelist;

import com.valrazo.modwhitelist.command.ModWhitelistClientCommands;
import com.valrazo.modwhitelist.config.ClientConfig;
import com.valrazo.modwhitelist.network.KickInfoPayload;
import com.valrazo.modwhitelist.network.ModAddRequestPayload;
import com.valrazo.modwhitelist.network.ModAddRequestResultPayload;
import com.valrazo.modwhitelist.network.ModListPayload;
import com.valrazo.modwhitelist.network.ModReportPayload;
import com.valrazo.modwhitelist.screen.ReenableModsScreen;
import com.valrazo.modwhitelist.screen.UnauthorizedModsScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.metadata.ModOrigin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;

/**
 * Point d'entrée CLIENT-ONLY de ModWhitelist.
 *
 * <p>Envoie au serveur, au join, la liste des mods installés localement
 * (hors sous-mods NESTED), si le serveur accepte le payload.
 *
 * <p>Reçoit en retour, si besoin, un {@link KickInfoPayload} listant les mods
 * non autorisés. Le client ouvre alors un {@link UnauthorizedModsScreen}.
 *
 * <p>Au join, les mods désactivés lors d'une session sur un autre serveur
 * sont proposés à la réactivation via {@link ReenableModsScreen}.
 */
@Environment(EnvType.CLIENT)
public class ModWhitelistClient implements ClientModInitializer {

    private static final int OVERRIDE_ATTEMPTS_MAX = 100;

    private static volatile List<String> pendingReenableMods = null;
    private static int reenableOverrideTicks = 0;

    private static volatile String currentServerAddress = null;

    /**
     * Callback pour signaler au screen appelant qu'un ModAddRequestResultPayload est arrivé.
     * Consommé puis remis à null après la réponse.
     */
    public static volatile Consumer<ModAddRequestResultPayload> pendingModAddRequestCallback = null;

    @Override
    public void onInitializeClient() {
        String version = FabricLoader.getInstance().getModContainer("modwhitelist")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
        System.out.printf("[ModWhitelist-Client] Initialisé (build %s, CLIENT).%n", version);

        registerPayloadTypes();
        registerOutgoingModList();
        registerKickInfoReceiver();
        registerModAddRequestReceiver();
        registerModReportReceiver();
        registerConnectionTracking();
        registerReenableTicker();
        ModWhitelistClientCommands.register();
    }

    /** Les codecs des payloads, à enregistrer avant les récepteurs. */
    private void registerPayloadTypes() {
        PayloadTypeRegistry.playC2S().register(ModListPayload.TYPE, ModListPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ModAddRequestPayload.TYPE, ModAddRequestPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(KickInfoPayload.TYPE, KickInfoPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ModAddRequestResultPayload.TYPE, ModAddRequestResultPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ModReportPayload.TYPE, ModReportPayload.CODEC);
    }

    private void registerOutgoingModList() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            if (!ClientPlayNetworking.canSend(ModListPayload.TYPE)) {
                System.out.println("[ModWhitelist-Client] Serveur sans ModWhitelist (canSend=false), rien envoyé.");
                return;
            }

            List<String> modIds = FabricLoader.getInstance().getAllMods().stream()
                    // On exclut les sous-mods (Jar-in-Jar / NESTED).
                    .filter(mod -> mod.getOrigin().getKind() != ModOrigin.Kind.NESTED)
                    .map(mod -> mod.getMetadata().getId())
                    .sorted()
                    .collect(Collectors.toList());

            System.out.printf("[ModWhitelist-Client] Envoi de la liste de %d mods au serveur.%n", modIds.size());
            ClientPlayNetworking.send(new ModListPayload(modIds));
        });
    }

    private void registerKickInfoReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(KickInfoPayload.TYPE, (payload, context) -> {
            System.out.printf("[ModWhitelist-Client] KickInfoPayload reçu : %d mod(s) non autorisé(s), url=%s, kick dans %ds%n",
                    payload.unauthorizedMods().size(),
                    payload.downloadUrl(),
                    payload.kickDelaySeconds());

            String server = currentServerAddress != null ? currentServerAddress : "unknown";
            Minecraft.getInstance().gui.setScreen(
                    new UnauthorizedModsScreen(payload, server));
        });
    }

    private void registerModAddRequestReceiver() {
        ClientPlayNetworking.registerGlobalReceiver(ModAddRequestResultPayload.TYPE, (payload, context) -> {
            System.out.printf("[ModWhitelist-Client] Réponse à la demande d'ajout : allowed=%s%n",
                    payload.allowed());
            // Callback pour mettre à jour le screen appelant
            Consumer<ModAddRequestResultPayload> cb = pendingModAddRequestCallback;
            pendingModAddRequestCallback = null;
            if (cb != null) cb.accept(payload);
            // Si autorisé, envoyer le message dans le chat client au nom du user
            if (payload.allowed() && payload.messageToSend() != null && !payload.messageToSend().isBlank()) {
                ClientPacketListener conn = Minecraft.getInstance().getConnection();
                if (conn != null) {
                    // Nettoie le message : sauts de ligne, codes de formatage §, 256 caractères max.
                    String safe = payload.messageToSend()
                            .replace('\n', ' ')
                            .replaceAll("§.", "")
                            .trim();
                    if (safe.length() > 256) safe = safe.substring(0, 256);
                    conn.sendChat(safe);
                    System.out.println("[ModWhitelist-Client] Message de demande d'ajout envoyé dans le chat.");
                } else {
                    System.err.println("[ModWhitelist-Client] ✘ Pas de connexion active, message non envoyé.");
                }
            }
        });
    }

    private void registerModReportReceiver() {
        // Envoie dans le chat, au nom du joueur, le rapport de mods reçu du serveur
        ClientPlayNetworking.registerGlobalReceiver(ModReportPayload.TYPE, (payload, context) -> {
            System.out.println("[ModWhitelist-Client] ModReportPayload reçu, envoi du rapport de mods dans le chat.");
            ClientPacketListener conn = Minecraft.getInstance().getConnection();
            if (conn == null) {
                System.err.println("[ModWhitelist-Client] ✘ Pas de connexion active, rapport de mods non envoyé.");
                return;
            }
            String safe = payload.messageToSend()
                    .replace('\n', ' ')
                    .replaceAll("§.", "")
                    .trim();
            if (safe.length() > 256) safe = safe.substring(0, 256);
            if (!safe.isBlank()) conn.sendChat(safe);
        });
    }

    /**
     * Mémorise l'adresse du serveur au join et détecte les mods laissés désactivés
     * lors d'une session précédente sur un AUTRE serveur.
     */
    private void registerConnectionTracking() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            currentServerAddress = resolveCurrentServerAddress(client);
            checkForLeftoverDisabledMods();
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            currentServerAddress = null;
        });
    }

    /**
     * Si l'utilisateur a désactivé des mods sur un serveur précédent (différent de
     * l'actuel), les propose à la réactivation sur CE serveur.
     */
    private void checkForLeftoverDisabledMods() {
        ClientConfig cfg = ClientConfig.load();
        List<String> leftover = new ArrayList<>();
        cfg.getDisabledByServer().forEach((server, mods) -> {
            if (currentServerAddress == null || !currentServerAddress.equals(server)) {
                leftover.addAll(mods);
            }
        });
        if (!leftover.isEmpty()) {
            pendingReenableMods = leftover;
            reenableOverrideTicks = 0;
        }
    }

    private static String resolveCurrentServerAddress(Minecraft client) {
        ServerData serverData = client.getCurrentServer();
        if (serverData == null) return null;
        if (serverData.ip == null || serverData.ip.isBlank()) return null;
        return serverData.ip;
    }

    private void registerReenableTicker() {
        ClientTickEvents.END_CLIENT_TICK.register(this::tryOverrideForReenable);
    }

    /**
     * Attend qu'un écran soit affiché puis le remplace par {@link ReenableModsScreen}.
     * Abandonne si notre écran est déjà affiché, ou après {@code OVERRIDE_ATTEMPTS_MAX}
     * ticks sans écran.
     */
    private void tryOverrideForReenable(Minecraft client) {
        if (pendingReenableMods == null) return;
        Screen current = client.gui.screen();
        boolean isOurs = current instanceof ReenableModsScreen;
        if (!isOurs && current != null) {
            client.gui.setScreen(new ReenableModsScreen(pendingReenableMods, current));
            pendingReenableMods = null;
            reenableOverrideTicks = 0;
        } else {
            // Si c'est déjà notre écran qui est affiché,
            // on arrête la surveillance
            if (isOurs) {
                pendingReenableMods = null;
                return;
            }
            if (++reenableOverrideTicks > OVERRIDE_ATTEMPTS_MAX) {
                pendingReenableMods = null;
            }
        }
    }
}
