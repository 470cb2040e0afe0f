/*
 * Checks the join welcome on a v1_12_R1 server. With the default config, each joining player gets
 * the title with their name and then the subtitle; a config holding only Welcome: false stops
 * every packet.
 */
package mc.jukeboxmc.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import mc.jukeboxmc.TitleAPITest;
import org.bukkit.craftbukkit.StandInServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WelcomeTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachJoiningPlayerGetsTheWelcomeTitleWithTheirNameThenTheSubtitle() throws Exception {
        StandInServer server = TitleAPITest.startWithTitleAPI("v1_12_R1", folder.getRoot());
        for (String name : new String[] {"Steve", "Alex"}) {
            // Each player's list holds only their own four packets, so Alex's join must not show
            // Steve's packets. With the default config the stay is 60 for both texts.
            assertEquals("[TITLE: §6Welcome §e" + name + ", TIMES: fade-in 20, stay 60, fade-out 20, "
                    + "SUBTITLE: §7Have fun on the server, TIMES: fade-in 20, stay 60, fade-out 20]",
                    server.join(name).getHandle().playerConnection.packets.toString());
        }
    }

    @Test
    public void nothingIsSentWhenWelcomeIsOff() throws Exception {
        File config = new File(folder.getRoot(), "TitleAPI/config.yml");
        config.getParentFile().mkdirs();
        // Written before the server starts, so the plug-in finds an existing file whose only key
        // is Welcome: false.
        Files.write(config.toPath(), Collections.singleton("Welcome: false"));
        StandInServer server = TitleAPITest.startWithTitleAPI("v1_12_R1", folder.getRoot());
        assertTrue(server.join("Steve").getHandle().playerConnection.packets.isEmpty());
    }
}
