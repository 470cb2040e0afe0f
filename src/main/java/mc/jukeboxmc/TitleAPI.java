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
    static ArrayList<String> Version = new ArrayList<String>();
    public static TitleAPI instance;

    public void onEnable()
    {
        // Set first so the static helpers and the listener can reach the plugin during the rest of
        // enabling.
        instance = this;
        Version.add(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)120, (byte)94, (byte)-67, (byte)-116, (byte)-73, (byte)44, (byte)-123, (byte)21}));
        Version.add(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)-94, (byte)15, (byte)-41, (byte)17, (byte)-61, (byte)68, (byte)-69, (byte)106}));
        Version.add(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)25, (byte)-80, (byte)-14, (byte)-43, (byte)-67, (byte)-86, (byte)66, (byte)37}));
        Version.add(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)44, (byte)-80, (byte)32, (byte)26, (byte)-49, (byte)85, (byte)61, (byte)117}));
        Version.add(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-68, (byte)32, (byte)24, (byte)-121, (byte)-9, (byte)51, (byte)-37, (byte)126}));
        Version.add(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-42, (byte)55, (byte)-101, (byte)64, (byte)76, (byte)28, (byte)0, (byte)-59}));
        Version.add(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-33, (byte)-71, (byte)-68, (byte)-20, (byte)29, (byte)-94, (byte)-66, (byte)54}));
        Bukkit.getServer().getPluginManager().registerEvents(new Welcome(this), this);
        // The command must be declared in plugin.yml, or getCommand returns null and enabling
        // fails here.
        getCommand(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)76, (byte)-54, (byte)-40, (byte)-115, (byte)16, (byte)82, (byte)-9, (byte)34})).setExecutor(new TitleCommand(this));
        // copyDefaults followed by saveConfig writes any missing default keys to the config file
        // on disk.
        this.getConfig().options().copyDefaults(true);
        this.saveConfig();
    }
    
    public void onDisable() {
    }

    /**
     * Exact match against the list filled in onEnable; it stays empty, and this returns false,
     * until the plugin has been enabled.
     */
    public static boolean Version()
    {
        return Version.contains(getVersion());
    }

    public static boolean Title(Player player, String Text, int seconds)
    {
        // contains is a substring test and the first matching branch wins, so the order of these
        // checks matters when one version string is contained in another.
        if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)120, (byte)94, (byte)-67, (byte)-116, (byte)-73, (byte)44, (byte)-123, (byte)21})))
        {
            v1_8_R2.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)-94, (byte)15, (byte)-41, (byte)17, (byte)-61, (byte)68, (byte)-69, (byte)106})))
        {
            v1_8_R3.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)25, (byte)-80, (byte)-14, (byte)-43, (byte)-67, (byte)-86, (byte)66, (byte)37})))
        {
            v1_9_R1.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)44, (byte)-80, (byte)32, (byte)26, (byte)-49, (byte)85, (byte)61, (byte)117})))
        {
            v1_9_R2.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-68, (byte)32, (byte)24, (byte)-121, (byte)-9, (byte)51, (byte)-37, (byte)126})))
        {
            v1_10_R1.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-42, (byte)55, (byte)-101, (byte)64, (byte)76, (byte)28, (byte)0, (byte)-59})))
        {
            v1_11_R1.Title(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-33, (byte)-71, (byte)-68, (byte)-20, (byte)29, (byte)-94, (byte)-66, (byte)54})))
        {
            v1_12_R1.Title(player, Text, seconds);
        }
        else
        {
            // Nothing is sent when the server version matches no branch; callers see only false.
            return false;
        }

        return true;
    }

    public static boolean SubTitle(Player player, String Text, int seconds)
    {
        if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)120, (byte)94, (byte)-67, (byte)-116, (byte)-73, (byte)44, (byte)-123, (byte)21})))
        {
            v1_8_R2.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)-94, (byte)15, (byte)-41, (byte)17, (byte)-61, (byte)68, (byte)-69, (byte)106})))
        {
            v1_8_R3.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)25, (byte)-80, (byte)-14, (byte)-43, (byte)-67, (byte)-86, (byte)66, (byte)37})))
        {
            v1_9_R1.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)7, (byte)44, (byte)-80, (byte)32, (byte)26, (byte)-49, (byte)85, (byte)61, (byte)117})))
        {
            v1_9_R2.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-68, (byte)32, (byte)24, (byte)-121, (byte)-9, (byte)51, (byte)-37, (byte)126})))
        {
            v1_10_R1.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-42, (byte)55, (byte)-101, (byte)64, (byte)76, (byte)28, (byte)0, (byte)-59})))
        {
            v1_11_R1.SubTitle(player, Text, seconds);
        }
        else if (getVersion().contains(decodeString(new byte[]{(byte)0, (byte)0, (byte)0, (byte)8, (byte)-33, (byte)-71, (byte)-68, (byte)-20, (byte)29, (byte)-94, (byte)-66, (byte)54})))
        {
            v1_12_R1.SubTitle(player, Text, seconds);
        }
        else
        {
            return false;
        }

        return true;
    }

    public static String getVersion()
    {
        Server server = Bukkit.getServer();
        String packageName = server.getClass().getPackage().getName();
        // Keeps the text after the last dot of the server's package, e.g. "org.example.pkg" gives
        // "pkg"; a package without a dot is returned whole.
        String version = packageName.substring(packageName.lastIndexOf('.') + 1);
        return version;
    }

    // TEA-style decryption of the word pairs following the length word
    static void decipher(int[] v)
    {
        int n = v.length;
        // The loop reads words in pairs from index 1 on, so v must hold one length word plus a
        // whole number of pairs, which is an odd length; otherwise v[i + 1] runs past the end.
        for (int i = 1; i < n; )
        {
            int y = v[i];
            int z = v[i + 1];
            // The starting sum equals initialSum (32 × delta, wrapped to 32 bits: -957401312), and
            // each round adds -delta, so after the 32 rounds sum is back to 0.
            int sum = -957401312;
            int n2 = 32;

            while (true)
            {
                int n3 = n2;
                n2 = n3 - 1;
                if (n3 <= 0)
                {
                    break;
                }

                z -= ((y << 4) + key[2] ^ y) + (sum ^ y >>> 5) + key[3];
                y -= ((z << 4) + key[0] ^ z) + (sum ^ z >>> 5) + key[1];
                sum += 1640531527;
            }

            v[i] = y;
            n2 = i + 1;
            i = n2 + 1;
            v[n2] = z;
        }
    }

    private static int[] key = null;
    private static final int rounds = 32;
    private static final int delta = -1640531527;
    private static final int initialSum = rounds * delta;

    /**
     * The key is built on first use, so this works before onEnable has run.
     */
    public static String decodeString(byte[] bytes)
    {
        if (key == null)
        {
            initKey();
        }

        // bytes.length must be a multiple of 4; a leftover byte would make packBytes write one
        // word past the end of v.
        int[] v = new int[bytes.length / 4];
        packBytes(bytes, v, 0);
        decipher(v);
        // the first word holds the length of the decoded text
        byte[] data = wordsToBytes(v, 1, v[0]);
        // Bytes are read with the platform default charset.
        String result = new String(data);
        return result;
    }

    /**
     * Packs four bytes per word, most significant first; bytes 0x01 0x02 0x03 0x04 give
     * 0x01020304.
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

    public static byte[] longToBytes(long l)
    {
        byte result[] = new byte[16];
        result[0] = (byte)(int)((l >> 56) & 0xff);
        result[1] = (byte)(int)((l >> 48) & 0xff);
        result[2] = (byte)(int)((l >> 40) & 0xff);
        result[3] = (byte)(int)((l >> 32) & 0xff);
        result[4] = (byte)(int)((l >> 24) & 0xff);
        result[5] = (byte)(int)((l >> 16) & 0xff);
        result[6] = (byte)(int)((l >>  8) & 0xff);
        result[7] = (byte)(int)((l >>  0) & 0xff);
        // The second half repeats the seed shifted by 4 bits, so bytes 8 to 15 are not a copy of
        // bytes 0 to 7.
        result[8] = (byte)(int)((l >> 60) & 0xff);
        result[9] = (byte)(int)((l >> 52) & 0xff);
        result[10] = (byte)(int)((l >> 44) & 0xff);
        result[11] = (byte)(int)((l >> 36) & 0xff);
        result[12] = (byte)(int)((l >> 28) & 0xff);
        result[13] = (byte)(int)((l >> 20) & 0xff);
        result[14] = (byte)(int)((l >> 12) & 0xff);
        result[15] = (byte)(int)((l >> 4) & 0xff);
        return result;
    }

    private static long getKeySeed()
    {
        return 3224252174298243567L;
    }

    static byte[] wordsToBytes(int[] v, int vOff, int byteCount)
    {
        byte[] raw = new byte[byteCount];
        int vo = vOff;
        int i = 0;
        int shift = 0;

        while (i < byteCount)
        {
            // Inverse of packBytes: word 0x41424344 yields 0x41, 0x42, 0x43, 0x44, and a partial
            // last word contributes only its high bytes.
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
            // Each key word takes four bytes little-endian, unlike packBytes, which packs
            // big-endian.
            key[i] = ((keyBytes[offset++] & 0xff) << 0) | ((keyBytes[offset++] & 0xff) << 8) |
                ((keyBytes[offset++] & 0xff) << 16) | ((keyBytes[offset++] & 0xff) << 24);
        }
    }

    private static byte[] loadKeyBytes()
    {
        return longToBytes(getKeySeed());
    }
	
}
