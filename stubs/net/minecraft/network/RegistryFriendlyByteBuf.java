// Stand-in de Minecraft (pas le vrai) : le tampon des paquets de jeu, un tampon Netty.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

public class RegistryFriendlyByteBuf extends WrappedByteBuf {

    public RegistryFriendlyByteBuf(ByteBuf source) {
        super(source);
    }
}
