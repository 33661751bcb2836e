// Stand-in de Brigadier (pas le vrai) : lit la valeur d'un argument dans un mot tapé.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
