/*
 * Tests the TitleAPI command on a running server whose config is changed on disk after enabling.
 * The @Before step starts the server first and only then rewrites the Prefix and TitleWelcome
 * lines, so the edit shows only if the command reloads. assertReply requires exactly one message,
 * made of the prefix, three separator characters and the message. Because of that, a usage line
 * sent after the executor returns false would fail the case. The console case checks that a
 * refused reload still leaves the default welcome in place.
 */
package mc.jukeboxmc.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import mc.jukeboxmc.TitleAPITest;
import org.bukkit.craftbukkit.StandInPlayer;
import org.bukkit.craftbukkit.StandInSender;
import org.bukkit.craftbukkit.StandInServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Each case edits config.yml on disk while the server runs; only a reload may pick the edit up. */
public class TitleCommandTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    @Before
    public void startAndEditTheConfig() throws Exception {
        // This must run before the edit, because enabling is what writes the default config.yml
        // that is then rewritten.
        server = TitleAPITest.startWithTitleAPI("v1_12_R1", folder.getRoot());
        Path config = new File(folder.getRoot(), "TitleAPI/config.yml").toPath();
        // Only lines that start with the key are replaced, and the rest of the file is kept. The &
        // codes are stored as typed, and the replies show them translated to §.
        List<String> lines = Files.readAllLines(config).stream()
                .map(line -> line.startsWith("Prefix:") ? "Prefix: '&bEdited'" : line)
                .map(line -> line.startsWith("TitleWelcome:") ? "TitleWelcome: '&dHi %player'" : line)
                .collect(Collectors.toList());
        Files.write(config, lines);
    }

    /** The reply is the prefix, the code's fixed separator of three characters, then the message. */
    private static void assertReply(String prefix, String message, StandInSender sender) {
        assertEquals("the reply and no usage line", 1, sender.messages.size());
        String reply = sender.messages.get(0);
        assertTrue(reply, reply.startsWith(prefix) && reply.endsWith(message));
        // The length check closes the gap between startsWith and endsWith. For example, §6TitleAPI
        // (10 characters) plus 3 plus §7Use /TitleAPI reload (22 characters) requires a reply of
        // exactly 35 characters.
        assertEquals(reply, prefix.length() + 3 + message.length(), reply.length());
    }

    @Test
    public void reloadByAnOpReadsTheEditedConfigAndTheNextJoinGetsOneNewTitle() throws Exception {
        StandInPlayer steve = server.getPlayer("Steve");
        // Being op is what lets Steve reload here; Alex, who is not op, is refused in a later
        // case.
        steve.setOp(true);
        server.dispatchCommand(steve, "titleapi reload");
        // The reply already uses the edited prefix, so the reload has to happen before the reply
        // is built.
        assertReply("§bEdited", "§aThe config has been reloaded.", steve);

        List<?> packets = server.join("Alex").getHandle().playerConnection.packets;
        // There are still four packets, which shows that the reload replaced the welcome title
        // instead of adding a second one.
        assertEquals(4, packets.size());
        // %player becomes the joining name, and &d becomes §d.
        assertEquals("TITLE: §dHi Alex", packets.get(0).toString());
    }

    @Test
    public void reloadWithoutPermissionIsRefusedAndReloadsNothing() throws Exception {
        StandInPlayer alex = server.getPlayer("Alex");
        server.dispatchCommand(alex, "titleapi reload");
        // The unedited prefix §6TitleAPI shows that the refused command reloaded nothing.
        assertReply("§6TitleAPI", "§cYou do not have permission to do that.", alex);
    }

    @Test
    public void commandWithoutArgumentTellsHowToReload() throws Exception {
        StandInPlayer alex = server.getPlayer("Alex");
        server.dispatchCommand(alex, "titleapi");
        assertReply("§6TitleAPI", "§7Use /TitleAPI reload", alex);
    }

    @Test
    public void consoleIsRefusedAndReloadsNothing() throws Exception {
        server.dispatchCommand(server.console, "titleapi reload");
        String reply = server.console.messages.get(0);
        // Only the prefix and some text after the separator are checked for the console. The
        // default welcome text on the next join shows that no reload happened.
        assertTrue(reply, reply.startsWith("§6TitleAPI") && reply.length() > "§6TitleAPI".length() + 3);
        assertEquals("TITLE: §6Welcome §eSteve", server.join("Steve").getHandle().playerConnection.packets.get(0).toString());
    }
}
