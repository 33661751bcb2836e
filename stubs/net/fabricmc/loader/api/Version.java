// Stand-in de Fabric Loader (pas le vrai) : version d'un mod, telle que son fabric.mod.json la donne.
package net.fabricmc.loader.api;

public final class Version {

    private final String friendlyString;

    public Version(String friendlyString) {
        this.friendlyString = friendlyString;
    }

    public String getFriendlyString() {
        return friendlyString;
    }
}
