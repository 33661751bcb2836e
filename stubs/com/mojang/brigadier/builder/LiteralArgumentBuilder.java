// Stand-in de Brigadier (pas le vrai) : un nœud qui est un mot fixe.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean parse(String word, CommandContext<S> context) {
        return literal.equals(word);
    }

    @Override
    public void listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // The prefix test here is case-sensitive, while Brigadier's literal nodes ignore case when
        // suggesting.
        if (literal.startsWith(builder.getRemaining())) builder.suggest(literal);
    }
}
