// Stand-in de Minecraft (pas le vrai) : codecs de base sur un tampon Netty. Entiers en VarInt
// (7 bits par octet, le bit de poids fort dit qu'un octet suit) ; chaînes et listes préfixées de leur longueur.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class ByteBufCodecs {

    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);

    public static final StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

    /**
     * Unlike Minecraft's STRING_UTF8, which caps strings at 32767 characters and throws on longer
     * ones, this stub writes and reads a string of any length.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, text) -> {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> buf.readCharSequence(readVarInt(buf), StandardCharsets.UTF_8).toString());

    private ByteBufCodecs() {}

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buf, values) -> {
            writeVarInt(buf, values.size());
            values.forEach(v -> codec.encode(buf, v));
        }, buf -> {
            int size = readVarInt(buf);
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) values.add(codec.decode(buf));
            return values;
        });
    }

    private static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    private static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new IllegalArgumentException("VarInt trop long");
    }
}
