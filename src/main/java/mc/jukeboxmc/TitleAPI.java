/*
 * A Bukkit plugin that, when enabled, fills a list of seven supported server package tags,
 * registers a listener and a command executor, and writes its default config. Title and SubTitle
 * read the running server's package tag and hand the player, text and seconds to the first
 * per-version class whose tag matches, returning false when none does. Every string literal is
 * kept as a byte array and turned back into text at runtime by decodeString, which builds a
 * four-word key from a fixed seed on first use, packs the bytes into words, deciphers them and
 * unpacks as many bytes as the leading length word states.
 */
package mc.jukeboxmc;

import java.util.ArrayList;

import mc.jukeboxmc.command.TitleCommand;
import mc.jukeboxmc.listener.Welcome;
import mc.jukeboxmc.title.v1_10_R1;
import mc.jukeboxmc.title.v1_11_R1;
import mc.jukeboxmc.title.v1_12_R1;
import mc.jukeboxmc.title.v1_8_R2;
import mc.jukeboxmc.title.v1_8_R3;
import mc.jukeboxmc.title.v1_9_R1;
import mc.jukeboxmc.title.v1_9_R2;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class TitleAPI extends JavaPlugin implements Listener
{
    /**
     * Filled only in onEnable, so Version() returns false before the plugin is enabled; a second
     * enable appends duplicates, which contains tolerates.
     */
    static ArrayList<String> Version = new ArrayList<String>();
    public static TitleAPI instance;

    public void onEnable()
    {
        // Static handle to the running plugin, set before anything else so later steps can use it.
        instance = this;
        // Entries are added in the same order the branches of Title and SubTitle test them.
        Version.add(decodeString(new byte[]{0, 0, 0, 7, 120, 94, -67, -116, -73, 44, -123, 21}));
        Version.add(decodeString(new byte[]{0, 0, 0, 7, -94, 15, -41, 17, -61, 68, -69, 106}));
        Version.add(decodeString(new byte[]{0, 0, 0, 7, 25, -80, -14, -43, -67, -86, 66, 37}));
        Version.add(decodeString(new byte[]{0, 0, 0, 7, 44, -80, 32, 26, -49, 85, 61, 117}));
        Version.add(decodeString(new byte[]{0, 0, 0, 8, -68, 32, 24, -121, -9, 51, -37, 126}));
        Version.add(decodeString(new byte[]{0, 0, 0, 8, -42, 55, -101, 64, 76, 28, 0, -59}));
        Version.add(decodeString(new byte[]{0, 0, 0, 8, -33, -71, -68, -20, 29, -94, -66, 54}));
        Bukkit.getServer().getPluginManager().registerEvents(new Welcome(this), this);
        // Bukkit returns null here when the command is not declared in the plugin descriptor, and
        // setExecutor would then throw.
        getCommand(decodeString(new byte[]{0, 0, 0, 8, 76, -54, -40, -115, 16, 82, -9, 34})).setExecutor(new TitleCommand(this));
        // copyDefaults merges the bundled defaults into the loaded config, so saveConfig writes
        // any missing keys to disk.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
    }
    
    public void onDisable() {
    }

    /**
     * Needs an exact match with a listed tag, whereas Title and SubTitle use a substring test.
     */
    public static boolean Version()
    {
        return Version.contains(getVersion());
    }

    public static boolean Title(Player player, String Text, int seconds)
    {
        // Branches are tried top to bottom and the first substring match wins; each test decodes
        // its tag again and asks the server for its package afresh.
        if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 7, 120, 94, -67, -116, -73, 44, -123, 21})))
        {
            v1_8_R2.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 7, -94, 15, -41, 17, -61, 68, -69, 106})))
        {
            v1_8_R3.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 7, 25, -80, -14, -43, -67, -86, 66, 37})))
        {
            v1_9_R1.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 7, 44, -80, 32, 26, -49, 85, 61, 117})))
        {
            v1_9_R2.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 8, -68, 32, 24, -121, -9, 51, -37, 126})))
        {
            v1_10_R1.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 8, -42, 55, -101, 64, 76, 28, 0, -59})))
        {
            v1_11_R1.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 8, -33, -71, -68, -20, 29, -94, -66, 54})))
        {
            v1_12_R1.Title(player, Text, seconds);
        }
        else
        {
            return false;
        }

        return true;
    }

    public static boolean SubTitle(Player player, String Text, int seconds)
    {
        if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 7, 120, 94, -67, -116, -73, 44, -123, 21})))
        {
            v1_8_R2.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 7, -94, 15, -41, 17, -61, 68, -69, 106})))
        {
            v1_8_R3.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 7, 25, -80, -14, -43, -67, -86, 66, 37})))
        {
            v1_9_R1.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 7, 44, -80, 32, 26, -49, 85, 61, 117})))
        {
            v1_9_R2.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 8, -68, 32, 24, -121, -9, 51, -37, 126})))
        {
            v1_10_R1.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 8, -42, 55, -101, 64, 76, 28, 0, -59})))
        {
            v1_11_R1.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{0, 0, 0, 8, -33, -71, -68, -20, 29, -94, -66, 54})))
        {
            v1_12_R1.SubTitle(player, Text, seconds);
        }
        else
        {
            return false;
        }

        return true;
    }

    /**
     * Keeps the last dotted segment of the server class's package, e.g. "a.b.c" gives lastIndexOf
     * 3 and substring(4) = "c"; a name without a dot yields -1 + 1 = 0, so the whole name comes
     * back.
     */
    public static String getVersion()
    {
        Server server = Bukkit.getServer();
        String packageName = server.getClass().getPackage().getName();
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }

    // TEA-style decryption of the word pairs following the length word
    static void decipher(int[] v)
    {
        int n = v.length;
        // Word 0 is skipped because it holds the plain length, so v.length must be odd or v[i + 1]
        // overruns on the last pass.
        for (int i = 1; i < n; i += 2)
        {
            int y = v[i];
            int z = v[i + 1];
            // initialSum is 32 × delta, wrapped to 32 bits, and each round takes off delta, so
            // after the 32 rounds sum is back to 0.
            int sum = initialSum;

            for (int round = rounds; round > 0; round--)
            {
                // Rounds run in reverse, updating z before y; z mixes in key words 2 and 3 and y
                // mixes in words 0 and 1.
                z -= ((y << 4) + key[2] ^ y) + (sum ^ y >>> 5) + key[3];
                y -= ((z << 4) + key[0] ^ z) + (sum ^ z >>> 5) + key[1];
                sum -= delta;
            }

            v[i] = y;
            v[i + 1] = z;
        }
    }

    private static int[] key = null;
    private static final int rounds = 32;
    private static final int delta = -1640531527;
    private static final int initialSum = rounds * delta;

    /**
     * Input shorter than four bytes, or trailing bytes beyond a multiple of four, are dropped by
     * the division; a 12-byte array gives three words, the length plus one enciphered pair, and
     * the result is built with the platform default charset.
     */
    public static String decodeString(byte[] bytes)
    {
        // The key is built once on first use and then shared by all later calls.
        if (key == null)
        {
            initKey();
        }

        int[] v = new int[bytes.length / 4];
        packBytes(bytes, v, 0);
        decipher(v);
        // the first word holds the length of the decoded text
        byte[] data = wordsToBytes(v, 1, v[0]);
        return new String(data);
    }

    /**
     * Packs big-endian, first byte into bits 24 to 31, so bytes 1, 2, 3, 4 become 0x01020304;
     * masking with 0xff stops a negative byte from sign-extending over higher bits.
     */
    static void packBytes(byte[] raw, int[] v, int vOff) 
    {
        int i = 0;
        int shift = 24;
        int vo = vOff;
        v[vo] = 0;

        while (i < raw.length)
        {
            v[vo] |= (raw[i] & 0xff) << shift;

            if (shift == 0)
            {
                vo++;
                shift = 24;

                // When raw fills the last word exactly, vo reaches v.length, and this guard avoids
                // clearing a word that does not exist.
                if (vo < v.length)
                {
                    v[vo] = 0;
                }
            }
            else
            {
                shift -= 8;
            }

            i++;
        }
    }

    /**
     * The first eight bytes are l in big-endian order; the second eight come from shifts four bits
     * further, so each straddles two neighbouring bytes, and the arithmetic shift fills result[8]
     * with sign bits when l is negative.
     */
    public static byte[] longToBytes(long l)
    {
        byte result[] = new byte[16];
        result[0] = (byte)((l >> 56) & 0xff);
        result[1] = (byte)((l >> 48) & 0xff);
        result[2] = (byte)((l >> 40) & 0xff);
        result[3] = (byte)((l >> 32) & 0xff);
        result[4] = (byte)((l >> 24) & 0xff);
        result[5] = (byte)((l >> 16) & 0xff);
        result[6] = (byte)((l >>  8) & 0xff);
        result[7] = (byte)((l >>  0) & 0xff);
        result[8] = (byte)((l >> 60) & 0xff);
        result[9] = (byte)((l >> 52) & 0xff);
        result[10] = (byte)((l >> 44) & 0xff);
        result[11] = (byte)((l >> 36) & 0xff);
        result[12] = (byte)((l >> 28) & 0xff);
        result[13] = (byte)((l >> 20) & 0xff);
        result[14] = (byte)((l >> 12) & 0xff);
        result[15] = (byte)((l >> 4) & 0xff);
        return result;
    }

    private static long getKeySeed()
    {
        // The entire key comes from this value, so changing it makes every stored byte array
        // decode to different text.
        return 3224252174298243567L;
    }

    /**
     * Reverses packBytes: shift counts bytes 0 to 3 within a word and takes bits 24-8*shift down,
     * so word 0x01020304 yields 1, 2, 3, 4; byteCount above the remaining words times four reads
     * past v.
     */
    static byte[] wordsToBytes(int[] v, int vOff, int byteCount)
    {
        byte[] raw = new byte[byteCount];
        int vo = vOff;
        int i = 0;
        int shift = 0;

        while (i < byteCount)
        {
            raw[i] = (byte)(v[vo] >> 24-8*shift & 0xFF);

            if (++shift == 4)
            {
                vo++;
                shift = 0;
            }

            i++;
        }

        return raw;
    }

    public static void initKey()
    {
        byte[] keyBytes = loadKeyBytes();
        key = new int[4];
        int offset = 0;

        for (int i = 0; i < 4; i++)
        {
            // Assembles each key word little-endian, unlike the big-endian data words, so key
            // bytes 1, 2, 3, 4 form 0x04030201; sixteen bytes fill the four words.
            key[i] = ((keyBytes[offset++] & 0xff) << 0) | ((keyBytes[offset++] & 0xff) << 8) |
                ((keyBytes[offset++] & 0xff) << 16) | ((keyBytes[offset++] & 0xff) << 24);
        }
    }

    private static byte[] loadKeyBytes()
    {
        return longToBytes(getKeySeed());
    }
	
}
