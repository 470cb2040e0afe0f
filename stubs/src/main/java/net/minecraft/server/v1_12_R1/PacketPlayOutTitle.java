// Stand-in for the server, v1_12_R1.
package net.minecraft.server.v1_12_R1;

public class PacketPlayOutTitle extends net.minecraft.server.TitlePacket {
    public enum EnumTitleAction { TITLE, SUBTITLE, TIMES }

    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text) {
        super(action, text, -1, -1, -1);
    }

    /**
     * Records only a readable summary, not a packet the server can send.
     */
    public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
        super(action, text, fadeIn, stay, fadeOut);
    }
}
