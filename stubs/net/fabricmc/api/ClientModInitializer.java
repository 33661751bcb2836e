// Stand-in de Fabric Loader (pas le vrai) : point d'entrée « client » d'un mod.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
