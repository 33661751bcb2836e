// Stand-in de Fabric Loader (pas le vrai) : trouve les mods du jeu et crée leurs points d'entrée.
// Mods intégrés : minecraft, java, fabricloader. Puis chaque fabric.mod.json du classpath (ce mod),
// chaque mods/*.jar du dossier de jeu, et les jars qu'il imbrique ("jars": [{"file": ...}]), en NESTED.
// Les fichiers *.jar.disabled ne sont pas chargés.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.fabricmc.loader.api.metadata.ModOrigin;

public final class FabricLoader {

    private static FabricLoader instance;

    private final Path gameDir;
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    /** clé de point d'entrée → noms des classes qui l'implémentent. */
    private final Map<String, List<String>> entrypoints = new HashMap<>();
    private final ClassLoader classLoader;

    private FabricLoader(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        ModOrigin builtin = new ModOrigin(ModOrigin.Kind.UNKNOWN, List.of());
        // Minecraft and the loader get a fixed version string here, where Fabric Loader reports
        // the versions actually running.
        addMod("minecraft", "stand-in", builtin);
        addMod("java", System.getProperty("java.specification.version"), builtin);
        addMod("fabricloader", "stand-in", builtin);

        for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
            String s = url.toString();
            Path root = s.startsWith("jar:")
                    ? Path.of(URI.create(s.substring(4, s.indexOf("!/"))))
                    : Path.of(URI.create(s)).getParent();
            try (InputStream in = url.openStream()) {
                readMetadata(in.readAllBytes(), new ModOrigin(ModOrigin.Kind.PATH, List.of(root)));
            }
        }

        Path modsDir = Files.createDirectories(gameDir.resolve("mods"));
        List<URL> jars = new ArrayList<>();
        try (Stream<Path> files = Files.list(modsDir)) {
            for (Path jar : files.filter(p -> p.toString().endsWith(".jar")).sorted().toList()) {
                readJar(Files.newInputStream(jar), new ModOrigin(ModOrigin.Kind.PATH, List.of(jar)));
                jars.add(jar.toUri().toURL());
            }
        }
        classLoader = new URLClassLoader(jars.toArray(URL[]::new), FabricLoader.class.getClassLoader());
    }

    /** Démarre le loader sur un dossier de jeu ; getInstance() le rend ensuite. */
    public static FabricLoader load(Path gameDir) throws IOException {
        instance = new FabricLoader(gameDir.toAbsolutePath());
        return instance;
    }

    public static FabricLoader getInstance() {
        // Fabric Loader's getInstance always has an instance to return; this one throws until load
        // has run.
        if (instance == null) throw new IllegalStateException("Fabric Loader n'est pas démarré");
        return instance;
    }

    public Collection<ModContainer> getAllMods() {
        return Collections.unmodifiableCollection(mods.values());
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Une nouvelle instance de chaque classe déclarée sous cette clé. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String className : entrypoints.getOrDefault(key, List.of())) {
            try {
                // Each call builds new objects here, while Fabric Loader creates each entrypoint
                // object once and returns the same one on later calls.
                result.add(type.cast(Class.forName(className, true, classLoader).getDeclaredConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Point d'entrée " + key + " impossible à créer : " + className, e);
            }
        }
        return result;
    }

    /** Lit un jar : son fabric.mod.json, puis les jars qu'il imbrique. Un jar sans fabric.mod.json n'est pas un mod. */
    private void readJar(InputStream jar, ModOrigin origin) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.put(e.getName(), zip.readAllBytes());
        }
        byte[] json = entries.get("fabric.mod.json");
        if (json == null) return;
        JsonObject meta = readMetadata(json, origin);
        if (!meta.has("jars")) return;
        for (JsonElement nested : meta.getAsJsonArray("jars")) {
            byte[] inner = entries.get(nested.getAsJsonObject().get("file").getAsString());
            if (inner != null) readJar(new ByteArrayInputStream(inner), new ModOrigin(ModOrigin.Kind.NESTED, List.of()));
        }
    }

    private JsonObject readMetadata(byte[] json, ModOrigin origin) {
        JsonObject meta = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
        addMod(meta.get("id").getAsString(), meta.get("version").getAsString(), origin);
        if (meta.has("entrypoints")) {
            meta.getAsJsonObject("entrypoints").entrySet().forEach(e -> e.getValue().getAsJsonArray()
                    .forEach(c -> entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).add(c.getAsString())));
        }
        return meta;
    }

    private void addMod(String id, String version, ModOrigin origin) {
        mods.putIfAbsent(id, new ModContainer(new ModMetadata(id, new Version(version)), origin));
    }
}
