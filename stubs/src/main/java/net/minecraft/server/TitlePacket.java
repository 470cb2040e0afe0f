// Stand-in for the server: a title packet, as what the game client would show.
package net.minecraft.server;

public class TitlePacket {
    private final String shown;

    protected TitlePacket(Enum<?> action, ChatText text, int fadeIn, int stay, int fadeOut) {
        shown = action + ": " + (text != null ? text.text : "fade-in " + fadeIn + ", stay " + stay + ", fade-out " + fadeOut);
    }

    @Override
    public String toString() {
        return shown;
    }
}
