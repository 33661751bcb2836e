/*
 * Registers the client-side /modwl command tree. Its list, status, disable and enable subcommands
 * each reload ClientConfig from disk on every run instead of keeping a copy. The list, status and
 * suggestion code read that config. Disable and enable hand the actual work to ModDisabler and
 * only turn its result into chat feedback, telling the player to restart the game. Mod id
 * suggestions merge the non-protected mods known to the loader with the ids the config records as
 * disabled.
 */
package com.valrazo.modwhitelist.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.valrazo.modwhitelist.config.ClientConfig;
import com.valrazo.modwhitelist.util.ModDisabler;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

/**
 * Commandes client-side :
 *
 * /modwl list          — liste les mods tiers installés avec leur état
 * /modwl status        — mods actuellement désactivés par ModWhitelist
 * /modwl disable <id>  — désactive un mod
 * /modwl enable  <id>  — réactive un mod
 */
@Environment(EnvType.CLIENT)
public final class ModWhitelistClientCommands {

    private ModWhitelistClientCommands() {}

    public static void register() {
        // Adds a listener to Fabric's client command event, so the tree is built each time that
        // event fires. Disable and enable are gated by requires(attended), so they are left out of
        // the tree for a source that reports unattended. List and status have no such check.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
            dispatcher.register(
                ClientCommands.literal("modwl")

                    // /modwl list
                    .then(ClientCommands.literal("list")
                        .executes(ModWhitelistClientCommands::executeList))

                    // /modwl status
                    .then(ClientCommands.literal("status")
                        .executes(ModWhitelistClientCommands::executeStatus))

                    // /modwl disable <modId>
                    .then(ClientCommands.literal("disable")
                            .requires(FabricClientCommandSource::attended)
                        .then(argumentModId()
                            .executes(ModWhitelistClientCommands::executeDisable)))

                    // /modwl enable <modId>
                    .then(ClientCommands.literal("enable")
                            .requires(FabricClientCommandSource::attended)
                        .then(argumentModId()
                            .executes(ModWhitelistClientCommands::executeEnable)))
            )
        );
    }

    // ── Argument avec suggestions ─────────────────────────────────────────────

    private static RequiredArgumentBuilder<FabricClientCommandSource, String> argumentModId() {
        // word() takes one unquoted token, so a mod id containing characters outside Brigadier's
        // unquoted set cannot be typed. Suggestions are recomputed on every request from
        // allKnownModIds.
        return RequiredArgumentBuilder
            .<FabricClientCommandSource, String>argument("modId", StringArgumentType.word())
            .suggests((ctx, builder) ->
                SharedSuggestionProvider.suggest(allKnownModIds(), builder));
    }

    // ── Exécutions ───────────────────────────────────────────────────────────

    private static int executeList(CommandContext<FabricClientCommandSource> ctx) {
        // A missing or unreadable config loads as empty, so every mod then shows as active.
        Set<String> disabled = ClientConfig.load().getDisabledModIds();
        // Protected ids are dropped and the rest sorted alphabetically. The count in the header is
        // this filtered list's size.
        List<String> mods = FabricLoader.getInstance().getAllMods().stream()
            .map(m -> m.getMetadata().getId())
            .filter(id -> !ModDisabler.PROTECTED.contains(id))
            .sorted()
            .collect(Collectors.toList());

        ctx.getSource().sendFeedback(
            Component.literal("§e[ModWhitelist] §f" + mods.size() + " mod(s) gérable(s) :"));
        for (String id : mods) {
            // The status comes only from the config record, not from the loader.
            String status = disabled.contains(id) ? "§c✘ désactivé" : "§a✔ actif";
            ctx.getSource().sendFeedback(
                Component.literal("  §7- §f" + id + " — " + status));
        }
        // With nothing to manage, the header reads "0 mod(s)" and this line follows it.
        if (mods.isEmpty())
            ctx.getSource().sendFeedback(
                Component.literal("  §7(aucun mod tiers détecté)"));
        return 1;
    }

    private static int executeStatus(CommandContext<FabricClientCommandSource> ctx) {
        Set<String> disabled = ClientConfig.load().getDisabledModIds();
        // Ids come out in the config's insertion order, because getDisabledModIds copies into a
        // LinkedHashSet.
        if (disabled.isEmpty()) {
            ctx.getSource().sendFeedback(
                Component.literal("§a[ModWhitelist] Aucun mod désactivé."));
        } else {
            ctx.getSource().sendFeedback(
                Component.literal("§e[ModWhitelist] " + disabled.size()
                    + " mod(s) désactivé(s) : §f" + String.join(", ", disabled)));
        }
        return 1;
    }

    private static int executeDisable(CommandContext<FabricClientCommandSource> ctx) {
        String modId = StringArgumentType.getString(ctx, "modId");

        // This check runs before canDisable, so a protected id gets its own message instead of the
        // generic "not found or already disabled" one.
        if (ModDisabler.PROTECTED.contains(modId)) {
            ctx.getSource().sendError(
                Component.literal("§c[ModWhitelist] Ce mod est protégé et ne peut pas être désactivé."));
            return 0;
        }

        if (!ModDisabler.canDisable(modId)) {
            ctx.getSource().sendError(
                Component.literal("§c[ModWhitelist] Mod introuvable ou déjà désactivé : §f" + modId));
            return 0;
        }

        // The id is wrapped in a one-element list. The returned list holds the ids that were
        // actually disabled, so an empty list is reported as a failure.
        List<String> done = ModDisabler.disable(List.of(modId), "manual");
        if (done.isEmpty()) {
            ctx.getSource().sendError(
                Component.literal("§c[ModWhitelist] Échec de la désactivation de : §f" + modId));
            return 0;
        }

        ctx.getSource().sendFeedback(
            Component.literal("§a[ModWhitelist] ✔ §f" + modId
                + " §adésactivé. §7Redémarrez le jeu pour appliquer."));
        // Success returns 1 and each rejection path returns 0.
        return 1;
    }

    private static int executeEnable(CommandContext<FabricClientCommandSource> ctx) {
        String modId = StringArgumentType.getString(ctx, "modId");

        // There is no protected or canDisable pre-check here. ModDisabler.enable alone decides,
        // and an empty result is reported as "no disabled mod found".
        List<String> done = ModDisabler.enable(List.of(modId));
        if (done.isEmpty()) {
            ctx.getSource().sendError(
                Component.literal("§c[ModWhitelist] Aucun mod désactivé trouvé pour : §f" + modId));
            return 0;
        }

        ctx.getSource().sendFeedback(
            Component.literal("§a[ModWhitelist] ✔ §f" + modId
                + " §aréactivé. §7Redémarrez le jeu pour appliquer."));
        return 1;
    }

    // ── Helper suggestions ───────────────────────────────────────────────────

    private static Set<String> allKnownModIds() {
        // The LinkedHashSet keeps the loader's order and drops duplicates when the disabled ids
        // are merged in below.
        Set<String> ids = FabricLoader.getInstance().getAllMods().stream()
            .map(m -> m.getMetadata().getId())
            .filter(id -> !ModDisabler.PROTECTED.contains(id))
            .collect(Collectors.toCollection(LinkedHashSet::new));
        // Disabled ids may be absent from the loader's list, yet they must still be suggestable
        // for enable. They are added without the PROTECTED filter.
        ids.addAll(ClientConfig.load().getDisabledModIds());
        return ids;
    }
}
