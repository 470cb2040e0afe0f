/*
 * Sends a joining player a title and subtitle when a boolean config entry is true. On each
 * PlayerJoinEvent the handler reads two strings and an int from the plugin config. It replaces
 * regex matches in the title with the player's name, translates '&' colour codes in both texts,
 * and passes them to TitleAPI.Title and TitleAPI.SubTitle with that same int. Every config key and
 * the regex come from decrypt. decrypt builds a shared static key once, packs the bytes into ints,
 * deciphers them in pairs and keeps as many bytes as the first word states.
 */
package mc.jukeboxmc.listener;

import mc.jukeboxmc.TitleAPI;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Welcome implements Listener {
    /**
     * The handler reads config through this on every join instead of caching it here.
     */
    public TitleAPI plugin;

    public Welcome(TitleAPI plugin) {this.plugin = plugin;}

    @EventHandler
    public void OnJoin(PlayerJoinEvent event) {
        FileConfiguration config = this.plugin.getConfig();
        // Nothing is sent unless this entry is true, and getBoolean gives false for a missing
        // entry.
        if (config.getBoolean(decrypt(new byte[]{0, 0, 0, 7, -42, 112, 50, -119, -103, 105, -17, -109}))) {
            Player player = event.getPlayer();

            String Title = config.getString(decrypt(new byte[]{0, 0, 0, 12, -68, 99, -21, -72, -109, -38, -52, 112, 12, -113, 58, -57, 103, -112, 8, -16}));
            // replaceAll reads the decrypted first argument as a regular expression and the player
            // name as a replacement string, in which $ and \ have special meaning.
            String msg = Title.replaceAll(decrypt(new byte[]{0, 0, 0, 7, -58, 98, 61, -116, 97, 118, 1, 31}), event.getPlayer().getName());

            String Subtitle = config.getString(decrypt(new byte[]{0, 0, 0, 15, 34, -115, 123, 126, 18, 91, 127, -96, -42, 112, 50, -119, -103, 105, -17, -109}));
            // Title and SubTitle read the same decrypted key, so both get one shared int setting.
            TitleAPI.Title(player, ChatColor.translateAlternateColorCodes('&', msg), config.getInt(decrypt(new byte[]{0, 0, 0, 14, 98, 63, 106, -31, -76, -37, -1, 111, 12, -10, 104, -87, 75, 61, 79, 111})));
            TitleAPI.SubTitle(event.getPlayer(), ChatColor.translateAlternateColorCodes('&', Subtitle), config.getInt(decrypt(new byte[]{0, 0, 0, 14, 98, 63, 106, -31, -76, -37, -1, 111, 12, -10, 104, -87, 75, 61, 79, 111})));

        }
    }

    /**
     * Equals 32 × delta wrapped to 32 bits (0xC6EF3720), so after the 32 rounds that each subtract
     * delta, sum is back to zero.
     */
    private static final int sumInit = 0xc6ef3720;

    /**
     * Null until the first decrypt call runs initKey; after that every call shares it.
     */
    private static int[] keyWords;

    private static final int rounds = 32;

    /**
     * This is 0x9E3779B9 as a signed int, so subtracting it adds 0x61C88647 modulo 2^32.
     */
    private static final int delta = -1640531527;

    // TEA-style decryption of the encoded string constants, two words at a time after the length word
    static void decipher(int v[]) {
        int y, z, i, a;
        // v[0] is the length word and stays untouched. Pairs start at v[1], so v.length must be
        // odd or reading v[2 + a * 2] runs past the end.
        for (i = 1 + (a = 0) * 2; i < v.length; i = 1 + (++a) * 2) {
            y = v[1 + a * 2];
            z = v[2 + a * 2];
            int sum = sumInit;

            for (int n = rounds; n > 0; n--) {
                // Java precedence makes this (((y << 4) + k2) ^ y) + (sum ^ (y >>> 5)) + k3.
                // Changing the formula, the round count or the key changes every decoded constant.
                z -= ((y << 4) + keyWords[2] ^ y) + (sum ^ y >>> 5) + keyWords[3];
                y -= ((z << 4) + keyWords[0] ^ z) + (sum ^ z >>> 5) + keyWords[1];
                sum = sum - delta;
            }

            v[a * 2 + 1] = y;
            v[a * 2 + 2] = z;
        }
    }


    /**
     * Example: a 12-byte input gives three ints, the length word plus one pair, so at most eight
     * plaintext bytes come back.
     */
    public static String decrypt(byte[] b32) {
        if (keyWords == null) {
            initKey();
        }
        int[] temp = new int[b32.length / 4];
        bytesToInts(b32, temp, 0);
        decipher(temp);
        // Keeps temp[0] bytes starting at index 1 and drops the padding in the last pair.
        byte[] outb = intsToBytes(temp, 1, temp[0]);
        // Uses the platform default charset, so non-ASCII results depend on the JVM setting.
        return new String(outb);
    }

    // Packs the bytes big-endian into ints starting at index j
    static void bytesToInts(byte[] b, int[] c, int j) {
        int a = 0;
        int k = 24;
        c[j] = 0;
        for (; a < b.length; a++) {
            // Bytes land at shifts 24, 16, 8 and 0. The bound check avoids clearing a slot past
            // the end after the final word.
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
            // Output byte b comes from word j + b / 4 at shift 24 - 8 * (b % 4). This mirrors
            // bytesToInts.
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
        // Bytes 8 to 15 take eight bits at offsets 60 down to 4, which overlap the first eight
        // bytes. For a non-negative l, the shift by 60 leaves only four bits.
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

            // The pre-increments and the trailing ++j advance j by four per word, so the four
            // words consume all 16 bytes.
            keyWords[i] = (kd[j] & 0xFF) | ((kd[++j] & 0xFF) << 8) | ((kd[++j] & 0xFF) << 16) | ((kd[++j] & 0xFF) << 24);
            ++j;
        }
    }


    private static byte[] keyBytes() {

        return longToBytes(keySeed());
    }
	}
