/*
 * Rate-limits requests per player by keeping each player's last request time, in epoch
 * milliseconds keyed by the UUID string, in a JSON file in the config directory. load() builds an
 * instance from that file, or an empty map when the file is missing or unreadable. recordRequest
 * updates the map and rewrites the whole file at once. millisUntilNextRequest derives the
 * remaining wait from the stored time and a cooldown the caller supplies.
 */
package com.valrazo.modwhitelist.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Stocke localement un timestamp de dernière requête par joueur,
 * afin d'appliquer un délai entre deux requêtes.
 *
 * Fichier : config/mod-whitelist-requests.json
 * Format  : { "<UUID-joueur>": <timestamp-ms>, ... }
 */
public class ModAddRequestTracker {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path  PATH = FabricLoader.getInstance()
            .getConfigDir().resolve("mod-whitelist-requests.json");

    private final Map<String, Long> lastRequestByPlayer;

    /**
     * Private, so instances come only from load().
     */
    private ModAddRequestTracker(Map<String, Long> data) {
        this.lastRequestByPlayer = data;
    }

    // ── Chargement / sauvegarde ───────────────────────────────────────────────

    public static ModAddRequestTracker load() {
        // A missing file just means no player has made a request yet.
        if (!Files.exists(PATH)) return new ModAddRequestTracker(new HashMap<>());
        try (Reader r = new InputStreamReader(Files.newInputStream(PATH), StandardCharsets.UTF_8)) {
            Type type = new TypeToken<Map<String, Long>>() {}.getType();
            Map<String, Long> data = GSON.fromJson(r, type);
            // Gson returns null for an empty file, which falls back to a fresh map.
            return new ModAddRequestTracker(data != null ? data : new HashMap<>());
        } catch (IOException | JsonParseException e) {
            System.err.println("[ModWhitelist] Erreur lecture mod-whitelist-requests.json : " + e.getMessage());
            return new ModAddRequestTracker(new HashMap<>());
        }
    }

    private void save() {
        try {
            Files.createDirectories(PATH.getParent());
            // The whole map overwrites the file each time. On an IOException the error is only
            // logged, so the in-memory map can run ahead of the file.
            try (Writer w = new OutputStreamWriter(Files.newOutputStream(PATH), StandardCharsets.UTF_8)) {
                GSON.toJson(lastRequestByPlayer, w);
            }
        } catch (IOException e) {
            System.err.println("[ModWhitelist] Erreur écriture mod-whitelist-requests.json : " + e.getMessage());
        }
    }

    // ── API ───────────────────────────────────────────────────────────────────

    /**
     * Retourne le temps restant (en millisecondes) avant que le joueur puisse
     * effectuer une nouvelle requête. Retourne 0 si le cooldown est expiré.
     */
    public long millisUntilNextRequest(UUID playerId, long cooldownMillis) {
        // Keys must use the same UUID.toString() form that recordRequest writes, or every lookup
        // misses and the result is 0.
        Long last = lastRequestByPlayer.get(playerId.toString());
        if (last == null) return 0L;
        long elapsed = System.currentTimeMillis() - last;
        // For example, with a cooldown of 60000 and a request made 45000 ms ago, the result is
        // 15000. Once elapsed reaches 60000 or more, it clamps to 0.
        return Math.max(0L, cooldownMillis - elapsed);
    }

    /** Enregistre l'heure de la requête et persiste sur disque. */
    public void recordRequest(UUID playerId) {
        // The map is updated before save(), so this instance sees the new time even if the write
        // fails.
        lastRequestByPlayer.put(playerId.toString(), System.currentTimeMillis());
        save();
    }
}
