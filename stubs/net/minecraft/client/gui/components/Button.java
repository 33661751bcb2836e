// Stand-in de Minecraft (pas le vrai) : un bouton, son texte, sa place et son action.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button {

    private final Component message;
    private final OnPress onPress;
    private final int y;

    private Button(Builder builder) {
        this.message = builder.message;
        this.onPress = builder.onPress;
        this.y = builder.y;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    public int getY() {
        return y;
    }

    public void press() {
        onPress.onPress(this);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int y;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /**
         * Only y is kept; x, width and height are ignored, whereas Minecraft's builder keeps all
         * four.
         */
        public Builder bounds(int x, int y, int width, int height) {
            this.y = y;
            return this;
        }

        public Button build() {
            return new Button(this);
        }
    }
}
