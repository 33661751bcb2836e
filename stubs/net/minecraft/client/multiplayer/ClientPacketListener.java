// Stand-in de Minecraft (pas le vrai) : la connexion du client à un serveur.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.Identifier;

public class ClientPacketListener {

    /** Le serveur à l'autre bout : ce qu'il accepte et ce qu'il reçoit. */
    public interface Server {
        boolean accepts(Identifier channel);

        void receive(Identifier channel, byte[] data);

        void chat(String message);
    }

    private final ServerData serverData;
    private final Server server;

    public ClientPacketListener(ServerData serverData, Server server) {
        this.serverData = serverData;
        this.server = server;
    }

    public ServerData getServerData() {
        return serverData;
    }

    public Server server() {
        return server;
    }

    public void sendChat(String message) {
        server.chat(message);
    }
}
