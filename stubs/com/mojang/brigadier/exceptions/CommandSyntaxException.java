// Stand-in de Brigadier (pas le vrai) : une ligne de commande inconnue, incomplète ou mal formée.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
