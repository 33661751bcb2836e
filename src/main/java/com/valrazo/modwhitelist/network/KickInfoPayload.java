/*
 * Carries from server to client the mod ids the server rejects, a download link, a kick delay in
 * seconds, and whether the player may ask for the mods to be added. UnauthorizedModsScreen reads
 * all four. CODEC writes a UTF-8 string list, a string, a VarInt and a boolean, and reads them
 * back in that same order.
 */
package com.valrazo.modwhitelist.network;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// Serveur → Client (play) : informations sur les mods non autorisés avant l'expulsion.
// Le joueur peut suivre le lien, demander un ajout ou juste lire l'info.
public record KickInfoPayload(
        List<String> unauthorizedMods,
        String downloadUrl,
        int kickDelaySeconds,
        boolean allowModAddRequest
) implements CustomPacketPayload {

    public static final Identifier ID =
            Identifier.fromNamespaceAndPath("modwhitelist", "kick_info");

    public static final Type<KickInfoPayload> TYPE = new Type<>(ID);

    /**
     * The field order given to composite is the wire layout. Both sides must use the same order
     * and the same identifier, or the bytes are misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, KickInfoPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), KickInfoPayload::unauthorizedMods,
                    ByteBufCodecs.STRING_UTF8,                             KickInfoPayload::downloadUrl,
                    ByteBufCodecs.VAR_INT,                                 KickInfoPayload::kickDelaySeconds,
                    ByteBufCodecs.BOOL,                                    KickInfoPayload::allowModAddRequest,
                    KickInfoPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
