/*
 * Checks two config classes against a temporary game directory. An empty or truncated client
 * config file must load as empty maps, and a player's last add request must survive a reload of
 * the tracker.
 */
package com.valrazo.modwhitelist.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigTest {

    private static Path configDir;

    @BeforeAll
    static void loadGame() throws IOException {
        // The config directory may not exist yet, so it is created before any config file is
        // written there.
        configDir = Files.createDirectories(FabricLoader.load(Files.createTempDirectory("modwl-game")).getConfigDir());
    }

    @Test
    void emptyOrBrokenClientConfigFileLoadsAsEmpty() throws IOException {
        // Covers empty text and a JSON object cut off after its first key.
        for (String content : new String[] {"", "{\"disabled_mods\": {"}) {
            Files.writeString(configDir.resolve("mod-whitelist-client.json"), content);
            ClientConfig cfg = ClientConfig.load();
            assertTrue(cfg.getDisabledMods().isEmpty());
            assertTrue(cfg.getDisabledByServer().isEmpty());
        }
    }

    @Test
    void requestCooldownIsPerPlayerAndSurvivesAReload() {
        UUID player = UUID.randomUUID();
        ModAddRequestTracker.load().recordRequest(player);

        ModAddRequestTracker reloaded = ModAddRequestTracker.load();
        // Just after recording a request, the wait within a 60_000 window is positive, while a new
        // player's wait is 0.
        assertTrue(reloaded.millisUntilNextRequest(player, 60_000) > 0);
        assertEquals(0, reloaded.millisUntilNextRequest(UUID.randomUUID(), 60_000));
    }
}
