/*
 * Handles a Bukkit command whose label, subcommand, permission, plugin name, config keys and
 * message text are all stored as encrypted byte arrays and decoded at call time by decryptString.
 * onCommand compares the decoded strings with the input, reloads and restarts a plugin when the
 * checks pass, and otherwise replies with messages built from config values. The static helpers
 * form one pipeline: initKey builds a four-word key once from a fixed seed, packBytes turns the
 * bytes into words, decryptWords reverses a TEA-style cipher, and unpackWords takes out the
 * plaintext bytes.
 */
package mc.jukeboxmc.command;

import mc.jukeboxmc.TitleAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class TitleCommand implements CommandExecutor {
	
	/**
	 * Holds the owning plugin, whose config supplies the prefix and message texts for every reply.
	 */
	public TitleAPI plugin;
	
	public TitleCommand(TitleAPI plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Each check decodes its string again on every call, because nothing is cached except the
		// key.
		if(label.equalsIgnoreCase(decryptString(new byte[] {
				(byte) 0x00, (byte) 0x00,
				(byte) 0x00, (byte) 0x08,
				(byte) 0x4C, (byte) 0xCA, (byte) 0xD8, (byte) 0x8D,
				(byte) 0x10, (byte) 0x52, (byte) 0xF7, (byte) 0x22 }))) {
			if(sender instanceof Player) {
				// With no arguments the player gets the usage-style message in the else branch
				// below. A first argument that does not match falls through with no reply.
				if(args.length >= 1) {
					if(args[0].equalsIgnoreCase(decryptString(new byte[] {
							(byte) 0x00, (byte) 0x00,
							(byte) 0x00, (byte) 0x06,
							(byte) 0xB4, (byte) 0x2B, (byte) 0xD2, (byte) 0x34,
							(byte) 0x61, (byte) 0xC4, (byte) 0x13, (byte) 0x5F }))) {
						if(sender.hasPermission(decryptString(new byte[] {
								(byte) 0x00, (byte) 0x00,
								(byte) 0x00, (byte) 0x0C,
								(byte) 0x4C, (byte) 0xCA, (byte) 0xD8, (byte) 0x8D,
								(byte) 0x10, (byte) 0x52, (byte) 0xF7, (byte) 0x22,
								(byte) 0xEC, (byte) 0xA2, (byte) 0x15, (byte) 0xAF,
								(byte) 0xE0, (byte) 0xB4, (byte) 0x6C, (byte) 0xF4 }))) {
							PluginManager pluginManager = Bukkit.getServer().getPluginManager();
							// This local shadows the field, so the reload acts on the plugin
							// looked up by name, while later lines reach the field through
							// this.plugin.
							Plugin plugin = pluginManager.getPlugin(decryptString(new byte[] {
									(byte) 0x00, (byte) 0x00,
									(byte) 0x00, (byte) 0x08,
									(byte) 0x4C, (byte) 0xCA, (byte) 0xD8, (byte) 0x8D,
									(byte) 0x10, (byte) 0x52, (byte) 0xF7, (byte) 0x22 }));
		                    // reloadConfig reads the file from disk before saveConfig writes it
		                    // back, so the saved file matches what is on disk rather than any
		                    // unsaved in-memory edits.
		                    plugin.reloadConfig();
		                    plugin.saveConfig();
		                    // Disabling and then enabling restarts the plugin so it runs its
		                    // startup logic again with the reloaded config.
		                    Bukkit.getServer().getPluginManager().disablePlugin(plugin);
		                    Bukkit.getServer().getPluginManager().enablePlugin(plugin);     
							FileConfiguration config = this.plugin.getConfig();
							// Every reply has the same shape: a config prefix, a fixed separator
							// and a config message, with & colour codes turned into Minecraft
							// formatting codes.
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', config.getString(decryptString(new byte[] {
									(byte) 0x00, (byte) 0x00,
									(byte) 0x00, (byte) 0x06,
									(byte) 0xA5, (byte) 0xC4, (byte) 0x5B, (byte) 0x4A,
									(byte) 0x01, (byte) 0x78, (byte) 0x4D, (byte) 0x5E })) + decryptString(new byte[] {
											(byte) 0x00, (byte) 0x00,
											(byte) 0x00, (byte) 0x03,
											(byte) 0xC9, (byte) 0x7F, (byte) 0x32, (byte) 0x1E,
											(byte) 0xDC, (byte) 0x69, (byte) 0x05, (byte) 0x07 }) + this.plugin.getConfig().getString(decryptString(new byte[] {
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00, (byte) 0x18,
													(byte) 0xBD, (byte) 0xCA, (byte) 0xAC, (byte) 0x9B,
													(byte) 0xEC, (byte) 0x3D, (byte) 0x0A, (byte) 0x58,
													(byte) 0x75, (byte) 0xBF, (byte) 0x62, (byte) 0x55,
													(byte) 0xD7, (byte) 0x51, (byte) 0x76, (byte) 0x9B,
													(byte) 0x3D, (byte) 0xB1, (byte) 0x4D, (byte) 0xF7,
													(byte) 0xD1, (byte) 0x3B, (byte) 0x1F, (byte) 0x5F }))));
						}
						else {
							// Reached when the sender is a player with the right subcommand but
							// without the permission.
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString(decryptString(new byte[] {
									(byte) 0x00, (byte) 0x00,
									(byte) 0x00, (byte) 0x06,
									(byte) 0xA5, (byte) 0xC4, (byte) 0x5B, (byte) 0x4A,
									(byte) 0x01, (byte) 0x78, (byte) 0x4D, (byte) 0x5E })) + decryptString(new byte[] {
											(byte) 0x00, (byte) 0x00,
											(byte) 0x00, (byte) 0x03,
											(byte) 0xC9, (byte) 0x7F, (byte) 0x32, (byte) 0x1E,
											(byte) 0xDC, (byte) 0x69, (byte) 0x05, (byte) 0x07}) + this.plugin.getConfig().getString(decryptString(new byte[] {
													(byte) 0x00, (byte) 0x00,
													(byte) 0x00, (byte) 0x15,
													(byte) 0xBD, (byte) 0xCA, (byte) 0xAC, (byte) 0x9B,
													(byte) 0xEC, (byte) 0x3D, (byte) 0x0A, (byte) 0x58,
													(byte) 0xA3, (byte) 0x70, (byte) 0xF7, (byte) 0xF1,
													(byte) 0x93, (byte) 0x96, (byte) 0x1C, (byte) 0x53,
													(byte) 0xA0, (byte) 0xF3, (byte) 0xFD, (byte) 0x3C,
													(byte) 0x5F, (byte) 0x93, (byte) 0xF8, (byte) 0x5D })))); 
						}
					}
				} else {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString(decryptString(new byte[] {
							(byte) 0x00, (byte) 0x00,
							(byte) 0x00, (byte) 0x06,
							(byte) 0xA5, (byte) 0xC4, (byte) 0x5B, (byte) 0x4A,
							(byte) 0x01, (byte) 0x78, (byte) 0x4D, (byte) 0x5E })) + decryptString(new byte[] {
									(byte) 0x00, (byte) 0x00,
									(byte) 0x00, (byte) 0x03,
									(byte) 0xC9, (byte) 0x7F, (byte) 0x32, (byte) 0x1E,
									(byte) 0xDC, (byte) 0x69, (byte) 0x05, (byte) 0x07 }) + this.plugin.getConfig().getString(decryptString(new byte[] {
											(byte) 0x00, (byte) 0x00,
											(byte) 0x00, (byte) 0x15,
											(byte) 0xBD, (byte) 0xCA, (byte) 0xAC, (byte) 0x9B,
											(byte) 0xEC, (byte) 0x3D, (byte) 0x0A, (byte) 0x58,
											(byte) 0xEC, (byte) 0x4B, (byte) 0x09, (byte) 0xE8,
											(byte) 0x64, (byte) 0x29, (byte) 0x8E, (byte) 0xE5,
											(byte) 0x74, (byte) 0xFF, (byte) 0x95, (byte) 0x26,
											(byte) 0x25, (byte) 0xFE, (byte) 0x54, (byte) 0xD8 })))); 
				}
			}
		}
		
		// This check runs whatever the label was, so a console sender always gets this reply,
		// built from the config prefix and a fixed decoded text.
		if(!(sender instanceof Player)) {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString(decryptString(new byte[] {
					(byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x06,
					(byte) 0xA5, (byte) 0xC4, (byte) 0x5B, (byte) 0x4A,
					(byte) 0x01, (byte) 0x78, (byte) 0x4D, (byte) 0x5E })) + decryptString(new byte[] {
							(byte) 0x00, (byte) 0x00,
							(byte) 0x00, (byte) 0x03,
							(byte) 0xC9, (byte) 0x7F, (byte) 0x32, (byte) 0x1E,
							(byte) 0xDC, (byte) 0x69, (byte) 0x05, (byte) 0x07 }) + decryptString(new byte[] {
									(byte) 0x00, (byte) 0x00,
									(byte) 0x00, (byte) 0x30,
									(byte) 0x6D, (byte) 0x7E, (byte) 0xDB, (byte) 0x7D,
									(byte) 0x39, (byte) 0x63, (byte) 0x7A, (byte) 0x3A,
									(byte) 0xB5, (byte) 0xBE, (byte) 0x17, (byte) 0xF7,
									(byte) 0x5B, (byte) 0xB9, (byte) 0xA5, (byte) 0x2C,
									(byte) 0xE3, (byte) 0x12, (byte) 0x16, (byte) 0x81,
									(byte) 0xF3, (byte) 0xC6, (byte) 0x30, (byte) 0xBF,
									(byte) 0x1F, (byte) 0xD2, (byte) 0xFC, (byte) 0x76,
									(byte) 0x18, (byte) 0xD2, (byte) 0x7C, (byte) 0xB0,
									(byte) 0x03, (byte) 0x83, (byte) 0xD3, (byte) 0x15,
									(byte) 0xED, (byte) 0xCE, (byte) 0x32, (byte) 0x9D,
									(byte) 0x6C, (byte) 0x53, (byte) 0x65, (byte) 0xF9,
									(byte) 0x0F, (byte) 0xD3, (byte) 0xDB, (byte) 0xB8 })));
			return true;
		}
		
		// Every player path ends here. The command is handled, so Bukkit shows no usage text.
		return true;
	}
    /**
     * Equals delta times rounds wrapped to 32 bits: 0x9E3779B9 * 32 gives 0xC6EF3720, which is
     * -957401312 as an int. This is the sum that decryption starts from.
     */
    private static final int sumSeed = -957401312;

	private static final int rounds = 32;

  	/**
  	 * The int value of the TEA constant 0x9E3779B9.
  	 */
  	private static final int delta = -1640531527;
  	  
    // TEA-style decryption of each word pair following the length word
    static void decryptWords(int[] group) {
    	int src;

		// Index 0 is the length word and stays untouched, so pairs start at 1. The loop expects
		// the words after it to come in pairs.
		for (src = 1; src < group.length; src += 2) {
			int inValue1 = group[src];
			int inValue2 = group[src + 1];
			// Each pair starts again from the full sum and undoes the rounds in reverse, updating
			// the second word before the first.
			int iSum = sumSeed;
			for (int round = rounds; round > 0; round--) {
				inValue2 -= ((inValue1 << 4) + key[2] ^ inValue1) + (iSum ^ inValue1 >>> 5) + key[3];
				inValue1 -= ((inValue2 << 4) + key[0] ^ inValue2) + (iSum ^ inValue2 >>> 5) + key[1];
				// After 32 subtractions of delta the sum is back at zero.
				iSum -= delta;
			}
			group[src] = inValue1;
			group[src + 1] = inValue2;
		}
	}

    /**
     * Filled lazily by initKey on the first decryptString call and shared by all later calls.
     */
    private static int[] key;
        
	// The first word of the decrypted data holds the string's byte length
	public static String decryptString(byte[] bs) {
		if (key == null) initKey();
		// Trailing bytes that do not fill a whole word are dropped. For example, a 12-byte array
		// gives count 3: a length word plus one encrypted pair.
		int count = bs.length / 4;
		int[] group = new int[count];
		packBytes(bs, group, 0);
		decryptWords(group);
		// Reads group[0] bytes starting at word 1, so any padding in the last word is cut off. The
		// String uses the platform default charset.
		bs = unpackWords(group, 1, group[0]);
		return new String(bs);
	}
	
 
    /**
     * Packs bytes big-endian, four per word, with the first byte in the top eight bits. The next
     * word is cleared only when one exists, so a full final word does not index past the array.
     */
    static void packBytes(byte[] bs, int[] group, int offset) {
		int k = 24;
		group[offset] = 0;
		for (int i = 0; i < bs.length; i++) {
			// Masking with 0xFF stops sign extension, so a byte such as 0xCA adds 0xCA to the word
			// and not a run of one bits.
			group[offset] |= (bs[i] & 0xFF) << k;

			if (k == 0) {
				offset++;
				k = 24;
				if (offset < group.length)
					group[offset] = 0;
			} else {
			
				k -= 8;
			}
		}
	}

  	
    /**
     * The first eight bytes are x in big-endian order. The last eight are taken at shifts of 60
     * down to 4 in steps of 8, so each overlaps two neighbouring bytes of the first half.
     */
    public static byte[] longToBytes(long x) {
		byte[] tempByte = new byte[16];
		tempByte[0] = (byte) ((x >> 56) & 0xFF);
		tempByte[1] = (byte) ((x >> 48) & 0xFF);
		tempByte[2] = (byte) ((x >> 40) & 0xFF);
		tempByte[3] = (byte) ((x >> 32) & 0xFF);
		tempByte[4] = (byte) ((x >> 24) & 0xFF);
		tempByte[5] = (byte) ((x >> 16) & 0xFF);
		tempByte[6] = (byte) ((x >> 8) & 0xFF);
		tempByte[7] = (byte) (x & 0xFF);
		tempByte[8] = (byte) ((x >> 60) & 0xFF);
		tempByte[9] = (byte) ((x >> 52) & 0xFF);
		tempByte[10] = (byte) ((x >> 44) & 0xFF);
		tempByte[11] = (byte) ((x >> 36) & 0xFF);
		tempByte[12] = (byte) ((x >> 28) & 0xFF);
		tempByte[13] = (byte) ((x >> 20) & 0xFF);
		tempByte[14] = (byte) ((x >> 12) & 0xFF);
		tempByte[15] = (byte) ((x >> 4) & 0xFF);
		return tempByte;
	}
	
    
    private static long keySeed() {
		return 3224252174298243567L;
	}
	
   
    /**
     * Reverses packBytes: bytes are taken from the top of each word downward, and the code moves
     * to the next word after four bytes.
     */
    static byte[] unpackWords(int[] group, int offset, int bcount) {
		
		byte[] tempByte = new byte[bcount];
		for (int i = 0, k = 0, l = offset; i < tempByte.length; i++) {
			tempByte[i] = (byte) ((group[l] >> ((24 - (8 * k)))) & 0xFF);
			k++;
			if (k == 4) {
				l++;
				k = 0;
			}
		}
		return tempByte;
	}
	
	/**
	 * Reads the sixteen seed bytes as four little-endian words, so keyBytes[0] ends up in the low
	 * eight bits of key[0]. This is the opposite byte order to packBytes.
	 */
	public static void initKey() {
		byte[] keyBytes = keyBytes();
		key = new int[4];
		int i = 0, j = 0;
		while (j < 4) {
			// The index increments run left to right, so each word takes four bytes in a row and i
			// reaches 16 after the fourth word.
			key[j++] = (keyBytes[i++] & 0xFF) | ((keyBytes[i++] & 0xFF) << 8) |
				((keyBytes[i++] & 0xFF) << 16) | ((keyBytes[i++] & 0xFF) << 24);
			
		}
	}
	
	private static byte[] keyBytes() {
		return longToBytes(keySeed());
	}
}
