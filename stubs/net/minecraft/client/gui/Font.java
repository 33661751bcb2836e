// Stand-in de Minecraft (pas le vrai) : la police des écrans ; ce stand-in ne dessine rien.
package net.minecraft.client.gui;

public class Font {}
