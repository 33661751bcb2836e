// Stand-in de Fabric API (pas le vrai) : celui qui tape une commande client, et où vont ses réponses.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.network.chat.Component;

public interface FabricClientCommandSource {

    void sendFeedback(Component message);

    void sendError(Component message);

    /** Vrai quand un joueur a tapé la commande lui-même. */
    boolean attended();
}
