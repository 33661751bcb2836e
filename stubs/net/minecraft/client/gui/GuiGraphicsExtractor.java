// Stand-in de Minecraft (pas le vrai) : au lieu de dessiner, relève les lignes de texte d'un écran.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GuiGraphicsExtractor {

    private record Line(int y, String text) {}

    private final List<Line> lines = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void centeredText(Font font, String text, int x, int y, int color) {
        lines.add(new Line(y, text));
    }

    /** Les lignes relevées, de haut en bas. */
    public List<String> lines() {
        return lines.stream().sorted(Comparator.comparingInt(Line::y)).map(Line::text).toList();
    }
}
