// Stand-in for the server: a player, whose connection stands in for the game client.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.TitlePacket;
import org.bukkit.entity.Player;

public class StandInPlayer extends StandInSender implements Player {
    private final Handle handle = new Handle();

    public StandInPlayer(String name) {
        super(name, false);
    }

    public Handle getHandle() {
        return handle;
    }

    public class Handle {
        public final Connection playerConnection = new Connection();
    }

    public class Connection {
        public final List<TitlePacket> packets = new ArrayList<TitlePacket>();

        public void sendPacket(TitlePacket packet) {
            // The packet is only recorded and printed here; the real connection sends it to the
            // game client.
            packets.add(packet);
            System.out.println("[" + getName() + " sees] " + packet);
        }
    }
}
