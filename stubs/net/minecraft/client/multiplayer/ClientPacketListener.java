/* Stand-in for Minecraft's server connection (stubs/: Minecraft can't be had here): its player list. */
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class ClientPacketListener {
    private final List<PlayerInfo> listed = new ArrayList<>();

    public Collection<PlayerInfo> getListedOnlinePlayers() {
        return listed;
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        for (PlayerInfo info : listed) {
            if (info.getProfileId().equals(id)) return info;
        }
        return null;
    }
}
