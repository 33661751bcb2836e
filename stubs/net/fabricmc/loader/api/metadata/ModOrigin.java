// Stand-in de Fabric Loader (pas le vrai) : d'où un mod est chargé.
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

public final class ModOrigin {

    /** PATH : un fichier ou dossier à lui ; NESTED : un jar dans le jar d'un autre mod ; UNKNOWN : intégré au jeu. */
    public enum Kind { PATH, NESTED, UNKNOWN }

    private final Kind kind;
    private final List<Path> paths;

    public ModOrigin(Kind kind, List<Path> paths) {
        this.kind = kind;
        this.paths = paths;
    }

    public Kind getKind() {
        return kind;
    }

    /** Les chemins d'un mod PATH ; vide pour les autres. */
    public List<Path> getPaths() {
        return paths;
    }
}
