// Stand-in de Fabric API (pas le vrai) : envoie les payloads au serveur connecté, encodés par leur codec
// enregistré, et remet ceux du serveur, décodés, à leur récepteur.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {

    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(
            CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Vrai si le serveur connecté accepte ce canal. */
    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        return connection != null && connection.server().accepts(type.id());
    }

    public static void send(CustomPacketPayload payload) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection == null) throw new IllegalStateException("Pas de connexion à un serveur");
        connection.server().receive(payload.type().id(), PayloadTypeRegistry.playC2S().encode(payload));
    }

    /** Un paquet reçu du serveur : décodé par le codec enregistré, puis remis au récepteur du canal. */
    @SuppressWarnings("unchecked")
    public static void receive(Identifier channel, byte[] data) {
        CustomPacketPayload payload = PayloadTypeRegistry.playS2C().decode(channel, data);
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(channel);
        if (handler != null) handler.receive(payload, new Context() {});
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {}
}
