// Stand-in for the server: starts a server of the given version with the jars in plugins/ and reads console lines.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Bukkit;

public class Main {
    /** Makes a server of a version such as v1_12_R1 the running one. */
    public static StandInServer start(String version) throws Exception {
        StandInServer server = (StandInServer) Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer").newInstance();
        Bukkit.setServer(server);
        return server;
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        StandInServer server = start(args.length > 0 ? args[0] : "v1_12_R1");
        File pluginsFolder = new File("plugins");
        File[] jars = pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            server.enablePlugin(server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}), pluginsFolder));
        }
        System.out.println("Type: join <name>, op <name>, <name>: /<command>, <console command> or stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // Typing stop only ends this loop and onDisable is never called on any plug-in, unlike the
        // real server, whose stop command disables every plug-in before shutting down.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] words = line.trim().split(" +", 2);
            try {
                if (words[0].equals("join")) {
                    server.join(words[1]);
                } else if (words[0].equals("op")) {
                    server.getPlayer(words[1]).setOp(true);
                } else if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
                    server.dispatchCommand(server.getPlayer(words[0].substring(0, words[0].length() - 1)), words[1].substring(1));
                } else if (!words[0].isEmpty()) {
                    server.dispatchCommand(server.console, line);
                }
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }
}
