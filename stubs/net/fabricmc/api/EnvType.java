// Stand-in de Fabric Loader (pas le vrai) : côté du jeu.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
