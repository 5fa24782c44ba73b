/* Stand-in for Minecraft's player-list entry (stubs/: Minecraft can't be had here). */
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public class PlayerInfo {
    private final UUID profileId;
    private final Component tabListDisplayName;

    public PlayerInfo(UUID profileId, Component tabListDisplayName) {
        this.profileId = profileId;
        this.tabListDisplayName = tabListDisplayName;
    }

    public UUID getProfileId() { return profileId; }
    public Component getTabListDisplayName() { return tabListDisplayName; }
}
