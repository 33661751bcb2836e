// Stand-in de Minecraft (pas le vrai) : la plateforme ; ouvrir une adresse l'affiche au lieu de lancer un navigateur.
package net.minecraft.util;

import java.net.URI;

public final class Util {

    private static final OS PLATFORM = new OS();

    private Util() {}

    public static OS getPlatform() {
        return PLATFORM;
    }

    public static final class OS {
        public void openUri(URI uri) {
            System.out.println("[Navigateur] ouverture de " + uri);
        }
    }
}
