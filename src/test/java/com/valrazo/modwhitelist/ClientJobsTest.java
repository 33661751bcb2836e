/*
 * Drives the client Main inside a temporary game folder by feeding it typed lines, and checks what
 * those lines print. System.out is redirected once into OUT, so every message from the client and
 * from ModDisabler lands there. run clears the buffer before each batch, so it returns only that
 * batch's output. After each test, an open connection is closed and every disabled mod is
 * re-enabled, so each test starts offline with gamma.jar in place.
 */
package com.valrazo.modwhitelist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valrazo.modwhitelist.config.ClientConfig;
import com.valrazo.modwhitelist.util.ModDisabler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Chaque job du mod, joué par le client stand-in comme un joueur le taperait. */
class ClientJobsTest {

    /**
     * This buffer is shared by all tests and is cleared only by run, so startOutput must be read
     * before the first run.
     */
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static Path mods;
    private static Main client;
    private static String startOutput;

    @BeforeAll
    static void startClient() throws IOException {
        Path game = TestGame.create();
        mods = game.resolve("mods");
        // Autoflush with UTF-8 lets accented text and symbols such as ✔ decode back unchanged
        // through OUT.toString.
        System.setOut(new PrintStream(OUT, true, StandardCharsets.UTF_8));
        client = new Main(game);
        // Holds only what the client printed while starting, captured before any reset.
        startOutput = OUT.toString(StandardCharsets.UTF_8);
    }

    @AfterEach
    void leaveAndEnableAll() {
        // A non-null connection means the test left the client on a server.
        if (Minecraft.getInstance().getConnection() != null) run("disconnect");
        // Restores every jar that the test disabled, which also clears it from every server's
        // list, so tests do not depend on their order.
        ModDisabler.enable(List.copyOf(ClientConfig.load().getDisabledModIds()));
    }

    private static String run(String... lines) {
        OUT.reset();
        for (String line : lines) client.run(line);
        return OUT.toString(StandardCharsets.UTF_8);
    }

    @Test
    void startInitialisesTheClientEntrypoint() {
        // (?s) lets .* span several lines, and the build text must start with a digit.
        assertTrue(startOutput.matches("(?s).*\\[ModWhitelist-Client] Initialisé \\(build \\d[^)]*, CLIENT\\).*"), startOutput);
    }

    @Test
    void joinSendsSortedTopLevelModIdsAndNothingToAVanillaServer() {
        // The ids are in alphabetical order, and beta is absent because it is nested inside
        // alpha.jar.
        assertTrue(run("connect play.example").contains(
                "modwhitelist:mod_list : ModListPayload[modIds=[alpha, fabricloader, gamma, java, minecraft, modwhitelist]]"));

        String vanilla = run("connect vanilla.example --vanilla");
        assertTrue(vanilla.contains("canSend=false"));
        assertFalse(vanilla.contains("mod_list"));
    }

    @Test
    void kickInfoOpensTheUnauthorizedModsScreen() {
        // Fourteen ids are kicked (gamma, minecraft, m1 to m12), and the screen reports the last
        // two as "... et 2 autres".
        String screen = run("connect play.example",
                "kick 30 true https://exemple.org/pack gamma minecraft m1 m2 m3 m4 m5 m6 m7 m8 m9 m10 m11 m12", "screen");
        assertTrue(screen.contains("Expulsion automatique dans 30s"));
        assertTrue(screen.contains("• gamma\n"));
        assertTrue(screen.contains("◈ minecraft (protégé)"));
        assertTrue(screen.contains("... et 2 autres"));
        assertTrue(screen.contains("[1] ⬇  Télécharger le modpack officiel\n[2] ⊘  Désactiver les mods en trop\n"
                + "[3] ✉  Demander l'ajout de ces mods\n[4] Fermer"));

        // esc leaves this screen open, and only click 4 (Fermer) closes it.
        assertTrue(run("esc", "screen").contains("== Mods non autorisés =="));
        assertTrue(run("click 4", "screen").contains("(aucun écran : en jeu)"));
    }

    @Test
    void disableButtonRenamesTheJarForThatServer() {
        // With '-' for the URL, button 1 is the disable button; minecraft is protected, so one mod
        // is disabled.
        String screen = run("connect play.example", "kick 30 false - gamma minecraft", "click 1", "screen");
        assertTrue(screen.contains("1 mod(s) désactivé(s)"));
        assertTrue(Files.exists(mods.resolve("gamma.jar.disabled")));
        assertEquals(List.of("gamma"), ClientConfig.load().getDisabledForServer("play.example"));
    }

    @Test
    void addRequestAnswerGoesToTheChatOrShowsTheReason() {
        run("connect play.example", "kick 30 true - gamma");
        assertTrue(run("click 2").contains("ModAddRequestPayload[requestedMods=[gamma]]"));
        // The typed line holds §a and a \n escape, and the chat line comes out as "Ajoutez gamma
        // svp".
        String allowed = run("reply allow §aAjoutez gamma\\nsvp", "screen");
        assertTrue(allowed.contains("<Player> Ajoutez gamma svp"));
        assertTrue(allowed.contains("Demande envoyée dans le chat"));

        // A deny reply shows its reason on the screen and sends nothing to the chat.
        String denied = run("kick 30 true - gamma", "click 2", "reply deny Demandes fermées", "screen");
        assertTrue(denied.contains("✘ Demandes fermées"));
        assertFalse(denied.contains("<Player>"));
    }

    @Test
    void malformedDownloadUrlShowsAnError() {
        assertTrue(run("connect play.example", "kick 30 false http://[invalide gamma", "click 1", "screen")
                .contains("Impossible d'ouvrir l'URL :\nhttp://[invalide"));
        // A file: URL gets the same error and prints no [Navigateur] line.
        String file = run("kick 30 false file:///etc/passwd gamma", "click 1", "screen");
        assertTrue(file.contains("Impossible d'ouvrir l'URL :\nfile:///etc/passwd") && !file.contains("[Navigateur]"));
    }

    @Test
    void modReportIsCleanedBeforeTheChatAndABlankOneIsNotSent() {
        run("connect play.example");
        assertTrue(run("report §cMods :\\nalpha, gamma").contains("<Player> Mods : alpha, gamma\n"));
        // A report made only of a colour code is empty once cleaned, so nothing reaches the chat.
        assertFalse(run("report §a").contains("<Player>"));
    }

    @Test
    void joinOffersToReenableModsDisabledElsewhere() {
        // Disabling with no server connected still records gamma, so joining any server offers to
        // re-enable it.
        run("/modwl disable gamma");
        String screen = run("connect srv.example", "screen");
        assertTrue(screen.contains("== Mods désactivés ==") && screen.contains("• gamma"));
        run("click 1");
        assertTrue(Files.exists(mods.resolve("gamma.jar")));
        assertTrue(ClientConfig.load().getDisabledMods().isEmpty());
    }

    @Test
    void modwlCommandsAndCompletion() {
        String list = run("/modwl list");
        assertTrue(list.contains("3 mod(s) gérable(s)") && list.contains("- gamma — ✔ actif"));
        assertTrue(run("/modwl disable gamma").contains("✔ gamma désactivé"));
        assertTrue(run("/modwl status").contains("1 mod(s) désactivé(s) : gamma"));
        assertTrue(run("/modwl disable minecraft").contains("[Erreur] [ModWhitelist] Ce mod est protégé"));
        // An unknown id gets the same message as a mod that is already disabled.
        assertTrue(run("/modwl disable inconnu").contains("[Erreur] [ModWhitelist] Mod introuvable ou déjà désactivé : inconnu"));
        assertTrue(run("/modwl enable alpha").contains("[Erreur] [ModWhitelist] Aucun mod désactivé trouvé pour : alpha"));
        // Completion for enable offers alpha, beta and gamma, even though only gamma is disabled
        // at this point.
        assertTrue(run("suggest /modwl enable ").contains("[Complétions] alpha, beta, gamma"));
        assertTrue(run("/modwl enable gamma").contains("✔ gamma réactivé"));
    }

    @Test
    void modMenuShowsInfoOrReenableScreen() {
        assertTrue(run("modmenu", "screen").contains("Aucun mod actuellement désactivé."));
        run("/modwl disable gamma");
        String screen = run("modmenu", "screen");
        assertTrue(screen.contains("== Mods désactivés ==") && screen.contains("• gamma"));
    }

    @Test
    void disconnectForgetsTheServerSoTheNextJoinRecordsTheRightOne() {
        // If the disconnect did not clear a.example, gamma would be recorded under the wrong
        // server.
        run("connect a.example", "disconnect", "connect b.example", "kick 30 false - gamma", "click 1");
        assertEquals(List.of("gamma"), ClientConfig.load().getDisabledForServer("b.example"));
        assertTrue(ClientConfig.load().getDisabledForServer("a.example").isEmpty());
    }
}
