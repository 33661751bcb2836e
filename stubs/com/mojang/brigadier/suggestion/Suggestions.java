// Stand-in de Brigadier (pas le vrai) : les complétions proposées.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> texts) {}
