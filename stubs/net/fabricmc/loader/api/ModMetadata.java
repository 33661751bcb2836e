// Stand-in de Fabric Loader (pas le vrai) : id et version d'un mod chargé.
package net.fabricmc.loader.api;

public final class ModMetadata {

    private final String id;
    private final Version version;

    public ModMetadata(String id, Version version) {
        this.id = id;
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public Version getVersion() {
        return version;
    }
}
