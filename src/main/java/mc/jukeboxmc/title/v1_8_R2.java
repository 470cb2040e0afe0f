/*
 * Shows text to one player as a title or a subtitle through the v1_8_R2 connection. A chat
 * component is built from the text, sent, and then followed by a timing packet. Title and SubTitle
 * differ only in the packet action, and both finish in sendSeconds. As a result, each call adds
 * exactly two packets, text then timing, to the player's connection.
 */
package mc.jukeboxmc.title;

import mc.jukeboxmc.TitleAPI;
import net.minecraft.server.v1_8_R2.IChatBaseComponent;
import net.minecraft.server.v1_8_R2.PacketPlayOutTitle;

import org.bukkit.craftbukkit.v1_8_R2.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Sends titles through the v1_8_R2 server internals; the CraftPlayer cast and these imports only
 * resolve on that server build.
 */
public class v1_8_R2 {

    /**
     * The cast fails with ClassCastException for a Player that is not this build's CraftPlayer;
     * nothing is sent before that cast.
     */
    public static void Title(Player player, String text, int time) {
        StringBuilder json = new StringBuilder(TitleAPI.decodeString(new byte[]{0, 0, 0, 10, -53, -5, -115, 48, -14, -99, -46, -6, -62, -55, 66, -103, -90, 37, 84, -18})).append(text);
        // The string that surrounds the caller's text is parsed here into the component that the
        // TITLE packet sends.
        IChatBaseComponent title = IChatBaseComponent.ChatSerializer.a(json.append(TitleAPI.decodeString(new byte[]{0, 0, 0, 2, 106, -5, 44, -70, 90, 75, -95, 83})).toString());
        PacketPlayOutTitle packetPlayOutTitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, title);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetPlayOutTitle);
        sendSeconds(player, time);
    }

    public static void SubTitle(Player player, String Subtitle, int time) {
        StringBuilder json = new StringBuilder(TitleAPI.decodeString(new byte[]{0, 0, 0, 10, -53, -5, -115, 48, -14, -99, -46, -6, -62, -55, 66, -103, -90, 37, 84, -18})).append(Subtitle);
        IChatBaseComponent titleSub = IChatBaseComponent.ChatSerializer.a(json.append(TitleAPI.decodeString(new byte[]{0, 0, 0, 2, 106, -5, 44, -70, 90, 75, -95, 83})).toString());
        PacketPlayOutTitle packetPlayOutTitleSub = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, titleSub);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetPlayOutTitleSub);
        sendSeconds(player, time);
    }

    /**
     * The stay is the caller's time as given; zero and negative values are not checked. For
     * example, 80 gives fade-in 20, stay 80, fade-out 20. The null component fits a packet that
     * carries durations only.
     */
    private static void sendSeconds(Player player, int time) {
        // 20 ticks fade-in, time ticks stay, 20 ticks fade-out.
        PacketPlayOutTitle packetPlayOutTimes = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TIMES, null, 20, time, 20);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetPlayOutTimes);
    }
}
