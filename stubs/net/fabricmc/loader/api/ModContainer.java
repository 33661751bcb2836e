// Stand-in de Fabric Loader (pas le vrai) : un mod chargé, ses métadonnées et son origine.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModOrigin;

public final class ModContainer {

    private final ModMetadata metadata;
    private final ModOrigin origin;

    public ModContainer(ModMetadata metadata, ModOrigin origin) {
        this.metadata = metadata;
        this.origin = origin;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }

    public ModOrigin getOrigin() {
        return origin;
    }
}
