/*
 * Exercises TitleAPI end to end on a StandInServer. startWithTitleAPI starts a server of a named
 * version and then loads and enables the plug-in from the test classpath; the other test classes
 * reuse it. One case checks that enabling writes the default config, answers the TitleAPI command
 * and welcomes a joining player. The other case moves through every listed version, checking that
 * titles are sent on each one and that nothing is sent on a server outside the list.
 */
package mc.jukeboxmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.Main;
import org.bukkit.craftbukkit.StandInPlayer;
import org.bukkit.craftbukkit.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

public class TitleAPITest {
    /**
     * Each name is both the version that Main.start gives the server and the value that
     * TitleAPI.getVersion must then report.
     */
    private static final String[] VERSIONS = {"v1_8_R2", "v1_8_R3", "v1_9_R1", "v1_9_R2", "v1_10_R1", "v1_11_R1", "v1_12_R1"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A server of the version with TitleAPI loaded from this build's classes and enabled, as the server does with its jar. */
    public static StandInServer startWithTitleAPI(String version, File pluginsFolder) throws Exception {
        StandInServer server = Main.start(version);
        // Loading must come before enabling. Enabling writes config.yml under
        // pluginsFolder/TitleAPI, which the tests read back.
        server.enablePlugin(server.loadPlugin(TitleAPITest.class.getClassLoader(), pluginsFolder));
        return server;
    }

    @Test
    public void enablingWritesTheDefaultConfigAndRegistersTheCommandAndTheJoinListener() throws Exception {
        StandInServer server = startWithTitleAPI("v1_12_R1", folder.getRoot());

        Yaml yaml = new Yaml();
        try (InputStream defaults = getClass().getResourceAsStream("/config.yml");
             InputStream written = Files.newInputStream(new File(folder.getRoot(), "TitleAPI/config.yml").toPath())) {
            // Comparing the parsed YAML instead of the raw text allows order and formatting to
            // differ, while every default key and value must still match.
            assertEquals((Object) yaml.load(defaults), yaml.load(written));
        }
        server.dispatchCommand(server.console, "TitleAPI");
        assertTrue(server.console.messages.get(0).startsWith("§6TitleAPI"));
        // The 4 packets are a TITLE and a SUBTITLE, each followed by its TIMES packet, as
        // WelcomeTest spells out.
        assertEquals(4, server.join("Steve").getHandle().playerConnection.packets.size());
    }

    @Test
    public void titlesGoThroughTheClassOfTheServersVersionAndNoneOnAnUnlistedVersion() throws Exception {
        startWithTitleAPI("v1_12_R1", folder.getRoot());
        for (String version : VERSIONS) {
            // Main.start makes a new server on every pass while the plug-in stays enabled from the
            // first start. Because getVersion must follow each new server, the version cannot be
            // fixed at enable time.
            StandInPlayer player = Main.start(version).getPlayer("Alex");
            assertEquals(version, TitleAPI.getVersion());
            assertTrue(version, TitleAPI.Version());
            assertTrue(TitleAPI.Title(player, "Hello", 40));
            assertTrue(TitleAPI.SubTitle(player, "there", 80));
            // The expected order for Title with 40 and then SubTitle with 80: each text packet is
            // followed by its TIMES packet, with fades of 20 and the given stay.
            assertEquals(version, "[TITLE: Hello, TIMES: fade-in 20, stay 40, fade-out 20, SUBTITLE: there, TIMES: fade-in 20, stay 80, fade-out 20]",
                    player.getHandle().playerConnection.packets.toString());
        }

        // A plain StandInServer reports "craftbukkit", which is not in VERSIONS. So Version() is
        // false, and Title and SubTitle return false without sending anything.
        Bukkit.setServer(new StandInServer());
        StandInPlayer player = new StandInPlayer("Alex");
        assertEquals("craftbukkit", TitleAPI.getVersion());
        assertFalse(TitleAPI.Version());
        assertFalse(TitleAPI.Title(player, "Hello", 40));
        assertFalse(TitleAPI.SubTitle(player, "there", 80));
        assertTrue(player.getHandle().playerConnection.packets.isEmpty());
    }
}
