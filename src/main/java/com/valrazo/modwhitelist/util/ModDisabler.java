package com.valrazo.modwhitelist.util;

import com.valrazo.modwhitelist.config.ClientConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModOrigin;

/**
 * Désactive et réactive des mods en renommant leur jar dans mods/ :
 * {@code X.jar} devient {@code X.jar.disabled}, et inversement. Chaque désactivation est
 * enregistrée dans {@link ClientConfig}, avec le serveur pour lequel elle a été faite.
 *
 * <p>Sous Windows, un jar chargé ne peut pas être renommé tant que le jeu tourne : la
 * désactivation est alors enregistrée tout de suite, et le renommage fait par un processus
 * détaché, une fois le jeu fermé.
 */
@Environment(EnvType.CLIENT)
public final class ModDisabler {

    /** Mods qui ne sont jamais désactivés. */
    public static final Set<String> PROTECTED =
            Set.of("minecraft", "java", "fabricloader", "fabric-api", "modwhitelist");

    private static final String DISABLED_SUFFIX = ".disabled";

    private static boolean deferredRenameScheduled = false;

    private ModDisabler() {}

    /**
     * Vrai si le mod peut être désactivé : ni protégé, ni déjà désactivé, et chargé
     * depuis un .jar qui lui est propre (pas un sous-mod NESTED, pas un dossier).
     */
    public static boolean canDisable(String modId) {
        return disableableJar(modId, ClientConfig.load()) != null;
    }

    /** Le jar à renommer si le mod peut être désactivé, sinon null. */
    private static Path disableableJar(String modId, ClientConfig cfg) {
        if (PROTECTED.contains(modId) || cfg.getDisabledMods().containsKey(modId)) return null;
        return jarOf(modId);
    }

    /** Vrai sous Windows, où le renommage attend la fermeture du jeu. */
    public static boolean usesDeferredDisable() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    /**
     * Désactive les mods désactivables de la liste pour ce serveur.
     *
     * @return les ids effectivement désactivés (ou programmés, sous Windows)
     */
    public static List<String> disable(List<String> modIds, String serverAddress) {
        ClientConfig cfg = ClientConfig.load();
        boolean deferred = usesDeferredDisable();
        List<String> done = new ArrayList<>();
        for (String modId : modIds) {
            Path jar = disableableJar(modId, cfg);
            if (jar == null) continue;
            Path disabled = jar.resolveSibling(jar.getFileName() + DISABLED_SUFFIX);
            try {
                if (!deferred) Files.move(jar, disabled);
                cfg.recordDisabled(modId, disabled.toString(), serverAddress);
                done.add(modId);
                System.out.printf("[ModWhitelist-Client] %s désactivé pour %s (%s).%n",
                        modId, serverAddress, disabled.getFileName());
            } catch (IOException e) {
                System.err.printf("[ModWhitelist-Client] ✘ Échec de la désactivation de %s : %s%n", modId, e);
            }
        }
        cfg.save();
        if (deferred && !done.isEmpty()) scheduleDeferredRenames();
        return done;
    }

    /**
     * Réactive les mods de la liste que ModWhitelist a désactivés : {@code X.jar.disabled}
     * redevient {@code X.jar} (ou {@code X.jar} est encore là, désactivation différée pas encore faite).
     *
     * @return les ids réactivés
     */
    public static List<String> enable(List<String> modIds) {
        ClientConfig cfg = ClientConfig.load();
        List<String> done = new ArrayList<>();
        for (String modId : modIds) {
            String disabledPath = cfg.getDisabledMods().get(modId);
            if (disabledPath == null) continue;
            Path disabled = Path.of(disabledPath);
            Path jar = enabledJar(disabledPath);
            try {
                if (Files.exists(disabled)) Files.move(disabled, jar);
                else if (!Files.exists(jar)) continue;
                cfg.recordEnabled(modId);
                done.add(modId);
                System.out.printf("[ModWhitelist-Client] %s réactivé (%s).%n", modId, jar.getFileName());
            } catch (IOException e) {
                System.err.printf("[ModWhitelist-Client] ✘ Échec de la réactivation de %s : %s%n", modId, e);
            }
        }
        cfg.save();
        return done;
    }

    /** Le .jar propre au mod (origine PATH, un seul fichier .jar), ou null. */
    private static Path jarOf(String modId) {
        return FabricLoader.getInstance().getModContainer(modId)
                .map(ModContainer::getOrigin)
                .filter(origin -> origin.getKind() == ModOrigin.Kind.PATH && origin.getPaths().size() == 1)
                .map(origin -> origin.getPaths().get(0))
                .filter(path -> Files.isRegularFile(path) && path.getFileName().toString().endsWith(".jar"))
                .orElse(null);
    }

    private static Path enabledJar(String disabledPath) {
        return Path.of(disabledPath.substring(0, disabledPath.length() - DISABLED_SUFFIX.length()));
    }

    private static synchronized void scheduleDeferredRenames() {
        if (deferredRenameScheduled) return;
        deferredRenameScheduled = true;
        Runtime.getRuntime().addShutdownHook(new Thread(ModDisabler::startDeferredRenames));
    }

    /**
     * À l'arrêt de la JVM : lance un processus détaché qui attend la fin du jeu, puis renomme
     * chaque jar désactivé encore en place.
     */
    private static void startDeferredRenames() {
        StringBuilder script = new StringBuilder("Wait-Process -Id " + ProcessHandle.current().pid()
                + " -ErrorAction SilentlyContinue");
        boolean any = false;
        for (String disabledPath : ClientConfig.load().getDisabledMods().values()) {
            Path jar = enabledJar(disabledPath);
            if (!Files.exists(jar)) continue;
            script.append("; Move-Item -LiteralPath ").append(quoted(jar.toString()))
                    .append(" -Destination ").append(quoted(disabledPath));
            any = true;
        }
        if (!any) return;
        try {
            new ProcessBuilder("powershell", "-NoProfile", "-WindowStyle", "Hidden", "-Command", script.toString())
                    .start();
            System.out.println("[ModWhitelist-Client] Désactivation différée lancée, appliquée à la fermeture du jeu.");
        } catch (IOException e) {
            System.err.println("[ModWhitelist-Client] ✘ Désactivation différée impossible : " + e.getMessage());
        }
    }

    private static String quoted(String text) {
        return "'" + text.replace("'", "''") + "'";
    }
}
