// Stand-in de Brigadier (pas le vrai) : un petit répartiteur de commandes. Une ligne est coupée en mots ;
// chaque mot doit être un littéral ou un argument d'un nœud enfant visible de la source (requires).
// Une ligne inconnue ou incomplète lève CommandSyntaxException.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = null;
        List<ArgumentBuilder<S, ?>> children = roots;
        for (String word : input.trim().split(" +")) {
            node = match(children, word, context);
            if (node == null) throw new CommandSyntaxException("Commande inconnue ou incorrecte, à : " + word);
            children = node.getArguments();
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Commande incomplète : " + input);
        return node.getCommand().run(context);
    }

    /** Les complétions du dernier mot de la ligne (vide : toutes celles du nœud atteint). */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        String[] words = input.split(" ", -1);
        List<ArgumentBuilder<S, ?>> children = roots;
        for (int i = 0; i < words.length - 1; i++) {
            ArgumentBuilder<S, ?> node = match(children, words[i], context);
            if (node == null) return new Suggestions(List.of());
            children = node.getArguments();
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.getRequirement().test(source)) child.listSuggestions(context, builder);
        }
        return builder.build();
    }

    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> children, String word, CommandContext<S> context)
            throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : children) {
            if (child.getRequirement().test(context.getSource()) && child.parse(word, context)) return child;
        }
        return null;
    }
}
