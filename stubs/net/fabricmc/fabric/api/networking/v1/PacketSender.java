// Stand-in de Fabric API (pas le vrai) : l'envoyeur de paquets remis aux écouteurs de JOIN.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {}
