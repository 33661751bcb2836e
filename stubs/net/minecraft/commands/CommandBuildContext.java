// Stand-in de Minecraft (pas le vrai) : le contexte remis à l'inscription des commandes ; ce mod n'en lit rien.
package net.minecraft.commands;

public interface CommandBuildContext {}
