/*
 * Writes minimal Fabric mod jars into a new temporary game folder. create lays out mods/, and jar
 * zips a fabric.mod.json held in memory, adding beta's bytes when it nests beta.
 */
package com.valrazo.modwhitelist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Un dossier de jeu temporaire : mods/alpha.jar, qui imbrique beta, et mods/gamma.jar. */
public final class TestGame {

    private TestGame() {}

    public static Path create() throws IOException {
        // Each call makes a new folder, so each test class that calls create gets its own mods/
        // directory.
        Path game = Files.createTempDirectory("modwl-game");
        Path mods = Files.createDirectories(game.resolve("mods"));
        // Beta is built first because its bytes go inside alpha.jar, at the path listed in alpha's
        // jars field.
        byte[] beta = jar("{\"id\": \"beta\", \"version\": \"1.0\"}", null);
        Files.write(mods.resolve("alpha.jar"), jar(
                "{\"id\": \"alpha\", \"version\": \"1.0\", \"jars\": [{\"file\": \"META-INF/jars/beta.jar\"}]}", beta));
        Files.write(mods.resolve("gamma.jar"), jar("{\"id\": \"gamma\", \"version\": \"1.0\"}", null));
        return game;
    }

    private static byte[] jar(String modJson, byte[] nestedBeta) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The bytes are read only after try-with-resources closes the zip, because closing writes
        // the end of the archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("fabric.mod.json"));
            zip.write(modJson.getBytes(StandardCharsets.UTF_8));
            if (nestedBeta != null) {
                zip.putNextEntry(new ZipEntry("META-INF/jars/beta.jar"));
                zip.write(nestedBeta);
            }
        }
        return bytes.toByteArray();
    }
}
