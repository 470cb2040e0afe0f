/*
 * Sends title and subtitle packets to one player on a server running CraftBukkit/NMS v1_10_R1.
 * Title and SubTitle each wrap the text between two decrypted strings and parse the result with
 * ChatSerializer.a. Each then sends a TITLE or SUBTITLE packet through the player's connection and
 * calls sendSeconds, so every call also sends its own TIMES packet. The decrypt helpers share one
 * static key built on first use and turn each byte array into a string whose length is stored in
 * its first word.
 */
package mc.jukeboxmc.title;

import net.minecraft.server.v1_10_R1.IChatBaseComponent;
import net.minecraft.server.v1_10_R1.PacketPlayOutTitle;

import org.bukkit.craftbukkit.v1_10_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class v1_10_R1 {

    public static void Title(Player player, String text, int time) {
        // The text goes in verbatim between the two decrypted pieces, and the joined string must
        // be something ChatSerializer.a can parse.
        StringBuilder json = new StringBuilder(decrypt(new byte[]{0, 0, 0, 10, -53, -5, -115, 48, -14, -99, -46, -6, -62, -55, 66, -103, -90, 37, 84, -18})).append(text);
        IChatBaseComponent title = IChatBaseComponent.ChatSerializer.a(json.append(decrypt(new byte[]{0, 0, 0, 2, 106, -5, 44, -70, 90, 75, -95, 83})).toString());
        // The cast needs the v1_10_R1 CraftPlayer class; the packet goes straight to that player's
        // connection.
        PacketPlayOutTitle packetPlayOutTitle = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, title);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetPlayOutTitle);
        // Sends a TIMES packet after every title, so Title followed by SubTitle sends two of them.
        sendSeconds(player, time);
    }

    public static void SubTitle(Player player, String Subtitle, int time) {
        StringBuilder json = new StringBuilder(decrypt(new byte[]{0, 0, 0, 10, -53, -5, -115, 48, -14, -99, -46, -6, -62, -55, 66, -103, -90, 37, 84, -18})).append(Subtitle);
        IChatBaseComponent titleSub = IChatBaseComponent.ChatSerializer.a(json.append(decrypt(new byte[]{0, 0, 0, 2, 106, -5, 44, -70, 90, 75, -95, 83})).toString());
        // Follows the same steps as Title, with the SUBTITLE action.
        PacketPlayOutTitle packetPlayOutTitleSub = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, titleSub);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetPlayOutTitleSub);
        sendSeconds(player, time);
    }

    private static void sendSeconds(Player player, int time) {
        // The component is null because only timing is sent. time goes unchanged into the middle
        // (stay) slot, between fixed fades of 20 ticks each.
        PacketPlayOutTitle packetPlayOutTimes = new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TIMES, null, 20, time, 20);
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(packetPlayOutTimes);
    }

    /**
     * This is 0xC6EF3720, which is 32 × delta modulo 2^32, so sum returns to zero after all
     * rounds.
     */
    private static final int sumInit = -957401312;

    /**
     * Built lazily by initKey on the first decrypt call, then reused by every call after it.
     */
    private static int[] keyWords;

    private static final int rounds = 32;

    /**
     * Equal to 0x9E3779B9, so sum - delta is the same as adding 0x61C88647 with wrap-around.
     */
    private static final int delta = -1640531527;

    // TEA-style decryption of the encoded string constants, two words at a time after the length word
    static void decipher(int v[]) {
        int x, y, sum, i, a;
        // Index 0 holds the plaintext length. Pairs begin at 1, so the int count must be odd for
        // v[2 + a * 2] to exist.
        for (i = 1 + (a = 0) * 2; i < v.length; i = 1 + (++a) * 2) {
            x = v[1 + a * 2];
            y = v[2 + a * 2];
            sum = sumInit;

            for (int n = rounds; n > 0; n--) {
                // Precedence groups this as (((x << 4) + k2) ^ x) + (sum ^ (x >>> 5)) + k3, and
                // each half uses the other's freshly updated value.
                y -= ((x << 4) + keyWords[2] ^ x) + (sum ^ x >>> 5) + keyWords[3];
                x -= ((y << 4) + keyWords[0] ^ y) + (sum ^ y >>> 5) + keyWords[1];
                sum = sum - delta;
            }

            v[a * 2 + 1] = x;
            v[a * 2 + 2] = y;
        }
    }

    /**
     * Example: a 20-byte array gives five ints, a length word and two pairs, which is room for up
     * to sixteen plaintext bytes.
     */
    public static String decrypt(byte[] b32) {
        if (keyWords == null) {
            initKey();
        }
        int[] temp = new int[b32.length / 4];
        bytesToInts(b32, temp, 0);
        decipher(temp);
        // Only temp[0] bytes are taken from the deciphered pairs; the rest is padding.
        byte[] outb = intsToBytes(temp, 1, temp[0]);
        // The result depends on the JVM's default charset for any byte above 127.
        return new String(outb);
    }

    // Packs the bytes big-endian into ints starting at index j
    static void bytesToInts(byte[] b, int[] c, int j) {
        int a = 0;
        int k = 24;
        c[j] = 0;
        for (; a < b.length; a++) {
            // Fills each int from its high byte down. After the fourth byte, j moves to the next
            // slot if one exists.
            c[j] |= (b[a] & 0xFF) << k;
            if (k == 0) {
                k = 24;
                j++;
                if (j < c.length) {
                    c[j] = 0;
                }
            } else
                k -= 8;
        }
    }


    static byte[] intsToBytes(int[] c, int j, int len) {
        byte[] ret = new byte[len];
        int a = j;
        int k = 0;
        for (int b = 0; b < ret.length; b++) {
            // Reads big-endian from c[j] onward; len must not exceed 4 * (c.length - j).
            ret[b] = (byte) ((c[a] >> (24 - 8 * k)) & 0xFF);
            k++;
            if (k == 4) {
                a++;
                k = 0;
            }
        }
        return ret;
    }

    public static byte[] longToBytes(long l) {
        byte[] result = new byte[16];
        result[0] = (byte) (l >> 56 & 0xFFL);
        result[1] = (byte) (l >> 48 & 0xFFL);
        result[2] = (byte) (l >> 40 & 0xFFL);
        result[3] = (byte) (l >> 32 & 0xFFL);
        result[4] = (byte) (l >> 24 & 0xFFL);
        result[5] = (byte) (l >> 16 & 0xFFL);
        result[6] = (byte) (l >> 8 & 0xFFL);
        result[7] = (byte) (l & 0xFFL);
        // The second eight bytes are taken at 4-bit offsets, so they overlap the first eight
        // rather than adding new bits.
        result[8] = (byte) (l >> 60 & 0xFFL);
        result[9] = (byte) (l >> 52 & 0xFFL);
        result[10] = (byte) (l >> 44 & 0xFFL);
        result[11] = (byte) (l >> 36 & 0xFFL);
        result[12] = (byte) (l >> 28 & 0xFFL);
        result[13] = (byte) (l >> 20 & 0xFFL);
        result[14] = (byte) (l >> 12 & 0xFFL);
        result[15] = (byte) (l >> 4 & 0xFFL);
        return result;
    }

    private static long keySeed() {

        return 3224252174298243567L;
    }

    // Builds the four key words little-endian from the key bytes
    public static void initKey() {

        byte[] kd = keyBytes();
        keyWords = new int[4];
        int j = 0;
        for (int i = 0; i < keyWords.length; i++) {

            // kd[j] becomes the lowest byte. Together with the ++j below, each word consumes four
            // key bytes.
            keyWords[i] = (kd[j] & 0xFF) | ((kd[++j] & 0xFF) << 8) | ((kd[++j] & 0xFF) << 16) | ((kd[++j] & 0xFF) << 24);
            ++j;
        }
    }

    private static byte[] keyBytes() {

        // The key comes only from the constant seed, so every decrypted string depends on that
        // value.
        return longToBytes(keySeed());
    }
}
