/*
 * Runs ModDisabler directly on the TestGame jars, loaded through FabricLoader.load so that mod
 * lookups find alpha, beta and gamma. After each test every disabled mod is re-enabled, so
 * gamma.jar is back and the disabled list is empty. The rename assertions hold where disable moves
 * the file at once; on Windows it only records the mod.
 */
package com.valrazo.modwhitelist.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrazo.modwhitelist.TestGame;
import com.valrazo.modwhitelist.config.ClientConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModDisablerTest {

    private static Path mods;

    @BeforeAll
    static void loadGame() throws IOException {
        Path game = TestGame.create();
        FabricLoader.load(game);
        mods = game.resolve("mods");
    }

    @AfterEach
    void enableAll() {
        ModDisabler.enable(List.copyOf(ClientConfig.load().getDisabledModIds()));
    }

    @Test
    void canDisableOnlyUnprotectedModsWithTheirOwnJarNotYetDisabled() {
        // gamma is unprotected and has its own jar, minecraft is protected, inconnu is not loaded,
        // and beta has no jar of its own.
        assertTrue(ModDisabler.canDisable("gamma"));
        assertFalse(ModDisabler.canDisable("minecraft"));
        assertFalse(ModDisabler.canDisable("inconnu"));
        assertFalse(ModDisabler.canDisable("beta"));
        // Once gamma is in the config's disabled map, it can no longer be disabled.
        ModDisabler.disable(List.of("gamma"), "play.example");
        assertFalse(ModDisabler.canDisable("gamma"));
    }

    @Test
    void disableRenamesTheJarAndRecordsItUnderItsServer() {
        // Only gamma is returned, because minecraft and beta are skipped without any error.
        assertEquals(List.of("gamma"), ModDisabler.disable(List.of("gamma", "minecraft", "beta"), "play.example"));
        assertFalse(Files.exists(mods.resolve("gamma.jar")));
        assertTrue(Files.exists(mods.resolve("gamma.jar.disabled")));
        assertEquals(List.of("gamma"), ClientConfig.load().getDisabledForServer("play.example"));
    }

    @Test
    void enableRenamesBackAndClearsEveryServerListButSkipsModsNotDisabled() {
        ModDisabler.disable(List.of("gamma"), "a.example");
        ClientConfig cfg = ClientConfig.load();
        // A second server list is added by hand to check that enable removes gamma from every
        // server, not only from a.example.
        cfg.getDisabledByServer().put("b.example", new ArrayList<>(List.of("gamma")));
        cfg.save();

        // alpha is skipped because it has no entry in the disabled map, so the result holds only
        // gamma.
        assertEquals(List.of("gamma"), ModDisabler.enable(List.of("alpha", "gamma")));
        assertTrue(Files.exists(mods.resolve("gamma.jar")));
        assertTrue(ClientConfig.load().getDisabledMods().isEmpty());
        assertTrue(ClientConfig.load().getDisabledByServer().isEmpty());
    }
}
