// Stand-in de Fabric API (pas le vrai) : les codecs des payloads, par sens (client → serveur, serveur → client).
// Encoder ou décoder un type non enregistré lève une exception.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {

    private static final PayloadTypeRegistry PLAY_C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry PLAY_S2C = new PayloadTypeRegistry();

    private final Map<Identifier, StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload>> codecs =
            new HashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry playC2S() {
        return PLAY_C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return PLAY_S2C;
    }

    /**
     * Fabric API returns the type with its codec and throws when the id is already registered, but
     * this stub returns nothing, and a second codec for the same id replaces the first.
     */
    public <T extends CustomPacketPayload> void register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
        codecs.put(type.id(), codec);
    }

    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        ((StreamCodec<? super RegistryFriendlyByteBuf, CustomPacketPayload>) codec(payload.type().id())).encode(buf, payload);
        return ByteBufUtil.getBytes(buf);
    }

    public CustomPacketPayload decode(Identifier channel, byte[] data) {
        return codec(channel).decode(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(data)));
    }

    private StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec(Identifier channel) {
        StreamCodec<? super RegistryFriendlyByteBuf, ? extends CustomPacketPayload> codec = codecs.get(channel);
        if (codec == null) throw new IllegalArgumentException("Type de payload non enregistré : " + channel);
        return codec;
    }
}
