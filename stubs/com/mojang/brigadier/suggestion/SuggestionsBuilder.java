// Stand-in de Brigadier (pas le vrai) : recueille les complétions du mot en cours.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {

    private final String remaining;
    private final List<String> texts = new ArrayList<>();

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    /** Le mot en cours, tel que tapé. */
    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        texts.add(text);
        return this;
    }

    public Suggestions build() {
        return new Suggestions(List.copyOf(texts));
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
