/*
 * Wraps a single message string under the modwhitelist mod_report identifier. CODEC encodes it as
 * one UTF-8 string and decodes it back through the record constructor.
 */
package com.valrazo.modwhitelist.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

// Signalement : message à transmettre.
public record ModReportPayload(String messageToSend) implements CustomPacketPayload {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("modwhitelist", "mod_report");
    public static final Type<ModReportPayload> TYPE = new Type<>(ID);

    public static final StreamCodec<RegistryFriendlyByteBuf, ModReportPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ModReportPayload::messageToSend,
                    ModReportPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
