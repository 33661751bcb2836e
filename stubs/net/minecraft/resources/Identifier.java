// Stand-in de Minecraft (pas le vrai) : un identifiant « espace:chemin ».
package net.minecraft.resources;

public record Identifier(String namespace, String path) {

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
