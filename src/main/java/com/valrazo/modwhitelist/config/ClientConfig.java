package com.valrazo.modwhitelist.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * Configuration client — mod-whitelist-client.json dans le dossier config.
 *
 *   disabled_mods      → map globale { modId → chemin du .jar désactivé }
 *   disabled_by_server → map { adresseServeur → [modId, ...] } pour suivi par serveur
 *
 * Exemple :
 * {
 *   "disabled_mods": {
 *     "gui-clock":  "<chemin>",
 *     "animatica":  "<chemin>"
 *   },
 *   "disabled_by_server": {
 *     "play.server-one.example:25565": ["gui-clock"],
 *     "hub.server-two.example:25565":  ["gui-clock", "animatica"]
 *   }
 * }
 */
@Environment(EnvType.CLIENT)
public class ClientConfig {

    /**
     * Pretty printing keeps the file readable when edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path CONFIG_PATH = FabricLoader.getInstance()
            .getConfigDir().resolve("mod-whitelist-client.json");

    // ── Champs JSON ──────────────────────────────────────────────────────────

    /** modId → chemin du .jar désactivé. */
    public Map<String, String> disabled_mods = new LinkedHashMap<>();

    /** adresseServeur → [modId, ...] (historique par serveur). */
    public Map<String, List<String>> disabled_by_server = new LinkedHashMap<>();

    // ── API ──────────────────────────────────────────────────────────────────

    public Map<String, String> getDisabledMods() { return disabled_mods; }

    /**
     * Both getters return the live maps, so changes made through them reach save().
     */
    public Map<String, List<String>> getDisabledByServer() { return disabled_by_server; }

    /** Ensemble des modId actuellement désactivés par ModWhitelist. */
    public Set<String> getDisabledModIds() { return new LinkedHashSet<>(disabled_mods.keySet()); }

    /** Mods désactivés pour un serveur donné. */
    public List<String> getDisabledForServer(String serverAddress) {
        // A present entry is the stored list itself. An unknown server gets an immutable empty
        // list.
        return disabled_by_server.getOrDefault(serverAddress, Collections.emptyList());
    }

    /** Enregistre qu'un mod a été désactivé pour un serveur. */
    public void recordDisabled(String modId, String disabledJarPath, String serverAddress) {
        // put replaces any earlier jar path stored for the same id.
        disabled_mods.put(modId, disabledJarPath);
        disabled_by_server.computeIfAbsent(serverAddress, k -> new ArrayList<>()).add(modId);
    }

    /** Retire un mod de la liste (après réactivation). */
    public void recordEnabled(String modId) {
        disabled_mods.remove(modId);
        // The id must leave every server list before empty lists are pruned. Otherwise a server
        // whose only entry was this mod would keep an empty list.
        disabled_by_server.values().forEach(list -> list.remove(modId));
        disabled_by_server.entrySet().removeIf(e -> e.getValue().isEmpty());
    }

    // ── Chargement / sauvegarde ───────────────────────────────────────────────

    public static ClientConfig load() {
        // A missing file yields an empty config. Nothing is written until save().
        if (!Files.exists(CONFIG_PATH)) return new ClientConfig();
        try (Reader r = new InputStreamReader(
                Files.newInputStream(CONFIG_PATH), StandardCharsets.UTF_8)) {
            ClientConfig cfg = GSON.fromJson(r, ClientConfig.class);
            // Gson returns null for an empty file, and an explicit JSON null leaves a field null.
            // Both cases are turned into empty maps.
            if (cfg == null) cfg = new ClientConfig();
            if (cfg.disabled_mods      == null) cfg.disabled_mods      = new LinkedHashMap<>();
            if (cfg.disabled_by_server == null) cfg.disabled_by_server = new LinkedHashMap<>();
            return cfg;
        } catch (IOException | JsonParseException e) {
            System.err.println("[ModWhitelist-Client] Erreur lecture config : " + e.getMessage());
            return new ClientConfig();
        }
    }

    public void save() {
        try {
            // Creates the config directory if needed. The stream truncates any existing file.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer w = new OutputStreamWriter(
                    Files.newOutputStream(CONFIG_PATH), StandardCharsets.UTF_8)) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            // Failure is only logged, and callers get no signal.
            System.err.println("[ModWhitelist-Client] Erreur écriture config : " + e.getMessage());
        }
    }
}
