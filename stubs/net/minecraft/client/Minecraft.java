// Stand-in de Minecraft (pas le vrai) : le client du jeu, son écran et sa connexion au serveur.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;

public class Minecraft {

    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui(this);

    private ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** La connexion au serveur, ou null hors connexion. */
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(ClientPacketListener connection) {
        this.connection = connection;
    }

    public ServerData getCurrentServer() {
        return connection == null ? null : connection.getServerData();
    }
}
