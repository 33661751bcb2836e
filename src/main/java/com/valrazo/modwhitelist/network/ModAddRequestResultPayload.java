/*
 * The server's reply to a mod-add request. allowed selects which string matters: messageToSend
 * when the request is granted, denialReason when it is refused. UnauthorizedModsScreen reads
 * allowed and denialReason. The codec writes a boolean and then both strings every time, so each
 * string is encoded whatever allowed says.
 */
package com.valrazo.modwhitelist.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// Serveur → Client : résultat de la demande d'ajout.
public record ModAddRequestResultPayload(
        boolean allowed,
        String messageToSend,   // msg à envoyer dans le chat (si allowed)
        String denialReason     // raison (si !allowed)
) implements CustomPacketPayload {

    public static final Identifier ID =
            Identifier.fromNamespaceAndPath("modwhitelist", "mod_add_request_result");

    public static final Type<ModAddRequestResultPayload> TYPE = new Type<>(ID);

    /**
     * Decoding relies on this exact order, boolean first, so the sending and receiving sides must
     * agree on it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ModAddRequestResultPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.BOOL,        ModAddRequestResultPayload::allowed,
                    ByteBufCodecs.STRING_UTF8, ModAddRequestResultPayload::messageToSend,
                    ByteBufCodecs.STRING_UTF8, ModAddRequestResultPayload::denialReason,
                    ModAddRequestResultPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
