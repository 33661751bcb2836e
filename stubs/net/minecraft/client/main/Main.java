// Stand-in du client Minecraft (pas le vrai jeu) : joue le client, Fabric Loader, Mod Menu et un simple
// serveur pour les canaux du mod, et rien de plus ; aucune règle du mod n'y vit. Charge les mods du
// dossier de jeu, appelle les points d'entrée « client », inscrit les commandes client, affiche l'écran
// titre, puis lit des lignes sur l'entrée standard ; un tick client suit chaque ligne.
//   connect <adresse> [--vanilla]           disconnect
//   kick <délai> <true|false> <url|-> <modId>...   (le serveur envoie KickInfoPayload)
//   reply allow <message...> | reply deny <raison...>   (ModAddRequestResultPayload)
//   report <message...>                     (ModReportPayload ; \n dans un message : saut de ligne)
//   /<commande>    suggest <commande partielle>
//   screen    click <n>    esc    modmenu    quit
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.valrazo.modwhitelist.network.KickInfoPayload;
import com.valrazo.modwhitelist.network.ModAddRequestResultPayload;
import com.valrazo.modwhitelist.network.ModReportPayload;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class Main {

    private final Minecraft client = Minecraft.getInstance();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource() {
        @Override
        public void sendFeedback(Component message) {
            System.out.println(plain(message.getString()));
        }

        @Override
        public void sendError(Component message) {
            System.out.println("[Erreur] " + plain(message.getString()));
        }

        @Override
        public boolean attended() {
            return true;
        }
    };
    /** L'écran affiché pendant la connexion ; il se ferme de lui-même une fois connecté. */
    private Screen joiningScreen;
    private boolean running = true;

    public static void main(String[] args) throws IOException {
        int at = Arrays.asList(args).indexOf("--gameDir");
        Main main = new Main(Path.of(at >= 0 && at + 1 < args.length ? args[at + 1] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; main.running && (line = in.readLine()) != null; ) {
            System.out.println("> " + line);
            main.run(line);
        }
        if (main.running) main.run("quit");
    }

    public Main(Path gameDir) throws IOException {
        FabricLoader loader = FabricLoader.load(gameDir);
        System.out.println("[Client] Mods chargés : " + loader.getAllMods().stream()
                .map(m -> m.getMetadata().getId()).collect(Collectors.joining(", ")));
        // Only "client" entrypoints are run here; Fabric Loader runs each mod's "main" entrypoints
        // before the "client" ones.
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        // The build context passed to command registration is empty here, where the game passes
        // one backed by its registries.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new CommandBuildContext() {});
        client.gui.setScreen(new TitleScreen());
    }

    /** Exécute une ligne tapée, puis un tick client. */
    public void run(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "connect" -> connect(words[1], List.of(words).contains("--vanilla"));
                case "disconnect" -> disconnect();
                case "kick" -> sendToClient(new KickInfoPayload(List.of(words).subList(4, words.length),
                        words[3].equals("-") ? "" : words[3], Integer.parseInt(words[1]), Boolean.parseBoolean(words[2])));
                case "reply" -> {
                    boolean allowed = words[1].equals("allow");
                    String text = rest(line, 2);
                    sendToClient(new ModAddRequestResultPayload(allowed, allowed ? text : "", allowed ? "" : text));
                }
                case "report" -> sendToClient(new ModReportPayload(rest(line, 1)));
                case "suggest" -> System.out.println("[Complétions] " + String.join(", ", dispatcher
                        .getCompletionSuggestions(line.replaceFirst("^\\s*suggest ?/?", ""), source).texts()));
                case "screen" -> printScreen();
                case "click" -> {
                    List<Button> buttons = buttons();
                    int n = Integer.parseInt(words[1]);
                    if (n < 1 || n > buttons.size()) throw new IllegalArgumentException("pas de bouton " + n);
                    buttons.get(n - 1).press();
                }
                case "esc" -> {
                    Screen screen = client.gui.screen();
                    if (screen != null && screen.shouldCloseOnEsc()) screen.onClose();
                    else System.out.println("[Client] Échap sans effet sur cet écran.");
                }
                case "modmenu" -> FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).forEach(api ->
                        client.gui.setScreen(api.getModConfigScreenFactory().create(client.gui.screen())));
                case "quit" -> {
                    if (client.getConnection() != null) disconnect();
                    running = false;
                    System.out.println("[Client] Fermeture du jeu.");
                }
                case "" -> {}
                default -> {
                    if (!line.trim().startsWith("/")) throw new IllegalArgumentException("ligne inconnue : " + line);
                    dispatcher.execute(line.trim().substring(1), source);
                }
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            System.out.println("[Erreur] " + e.getMessage());
        }
        // One client tick follows each input line here, where the game ticks the client twenty
        // times a second.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        if (joiningScreen != null && client.gui.screen() == joiningScreen) client.gui.setScreen(null);
    }

    private void connect(String address, boolean vanilla) {
        if (client.getConnection() != null) disconnect();
        joiningScreen = new Screen(Component.literal("Connexion au serveur...")) {};
        client.gui.setScreen(joiningScreen);
        ClientPacketListener connection = new ClientPacketListener(new ServerData(address), new ClientPacketListener.Server() {
            @Override
            public boolean accepts(Identifier channel) {
                return !vanilla;
            }

            @Override
            public void receive(Identifier channel, byte[] data) {
                System.out.println("[Serveur] reçu sur " + channel + " : " + PayloadTypeRegistry.playC2S().decode(channel, data));
            }

            @Override
            public void chat(String message) {
                System.out.println("<Player> " + message);
            }
        });
        client.setConnection(connection);
        System.out.println("[Client] Connecté à " + address + (vanilla ? " (serveur vanilla)" : ""));
        // Listeners of JOIN get a packet sender with no methods in this stub, unlike Fabric API's,
        // which can send packets.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() {}, client);
    }

    private void disconnect() {
        ClientPacketListener connection = client.getConnection();
        if (connection == null) throw new IllegalStateException("pas connecté");
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, client);
        client.setConnection(null);
        joiningScreen = null;
        client.gui.setScreen(new TitleScreen());
        System.out.println("[Client] Déconnecté.");
    }

    /** Le serveur envoie un payload : encodé, puis décodé et remis au client. */
    private void sendToClient(CustomPacketPayload payload) {
        if (client.getConnection() == null) throw new IllegalStateException("pas connecté");
        ClientPlayNetworking.receive(payload.type().id(), PayloadTypeRegistry.playS2C().encode(payload));
    }

    private void printScreen() {
        Screen screen = client.gui.screen();
        if (screen == null) {
            System.out.println("(aucun écran : en jeu)");
            return;
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // Mouse position and frame time are fixed at zero here, where the game passes the cursor
        // position and the partial tick.
        screen.extractRenderState(graphics, 0, 0, 0f);
        System.out.println("== " + screen.getTitle().getString() + " ==");
        graphics.lines().forEach(text -> System.out.println(plain(text)));
        List<Button> buttons = buttons();
        for (int i = 0; i < buttons.size(); i++) {
            System.out.println("[" + (i + 1) + "] " + plain(buttons.get(i).getMessage().getString()));
        }
    }

    /** Les boutons de l'écran affiché, de haut en bas. */
    private List<Button> buttons() {
        Screen screen = client.gui.screen();
        if (screen == null) return List.of();
        return screen.children().stream().sorted(Comparator.comparingInt(Button::getY)).toList();
    }

    /** Le texte de la ligne après ses {@code skip} premiers mots ; {@code \n} y devient un saut de ligne. */
    private static String rest(String line, int skip) {
        String[] parts = line.trim().split(" +", skip + 1);
        return parts.length > skip ? parts[skip].replace("\\n", "\n") : "";
    }

    private static String plain(String text) {
        // Formatting codes, each a section sign and the character after it, are dropped for
        // console output, where the game would render them.
        return text.replaceAll("§.", "");
    }
}
