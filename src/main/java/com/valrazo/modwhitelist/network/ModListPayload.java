/*
 * Defines the custom payload that carries a list of mod id strings. ID names the
 * modwhitelist:mod_list channel, TYPE wraps that ID, and type() returns TYPE so that the
 * networking layer can match a received payload to CODEC.
 */
package com.valrazo.modwhitelist.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// Client → Serveur (play) : les ids des mods chargés (hors NESTED), envoyés au join.
public record ModListPayload(List<String> modIds) implements CustomPacketPayload {

    public static final Identifier ID =
            Identifier.fromNamespaceAndPath("modwhitelist", "mod_list");

    public static final Type<ModListPayload> TYPE = new Type<>(ID);

    /**
     * Writes modIds as a count followed by each UTF-8 string, and rebuilds the record through its
     * constructor when reading.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModListPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ModListPayload::modIds,
                    ModListPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
