/*
 * Sent from the client to ask the server to whitelist a list of mod ids. UnauthorizedModsScreen
 * builds it from its copy of the rejected ids. The codec writes only a single UTF-8 string list.
 * The identifier under modwhitelist must match the one registered on the receiving side.
 */
package com.valrazo.modwhitelist.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// Client → Serveur (play) : le joueur demande l'ajout de mods à la whitelist.
public record ModAddRequestPayload(List<String> requestedMods) implements CustomPacketPayload {

    public static final Identifier ID =
            Identifier.fromNamespaceAndPath("modwhitelist", "mod_add_request");

    public static final Type<ModAddRequestPayload> TYPE = new Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, ModAddRequestPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), ModAddRequestPayload::requestedMods,
                    ModAddRequestPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
