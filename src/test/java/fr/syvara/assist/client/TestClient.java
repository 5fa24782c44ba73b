package fr.syvara.assist.client;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import standin.Launcher;

/** Starts the mod in the stand-in client once, then joins a fresh world with a tab list. */
public final class TestClient {
    private TestClient() {
    }

    public static Minecraft join(String... tabLines) throws Exception {
        Launcher.start();
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level);
        mc.player.setPos(0, 64, -10);
        mc.level.addEntity(mc.player);
        mc.connection = new ClientPacketListener();
        mc.singleplayer = false;
        tab(mc, tabLines);
        return mc;
    }

    /** Replaces the tab list, then runs a client tick. */
    public static void tab(Minecraft mc, String... lines) {
        mc.connection.getListedOnlinePlayers().clear();
        for (String line : lines) {
            mc.connection.getListedOnlinePlayers().add(new PlayerInfo(UUID.randomUUID(), Component.literal(line)));
        }
        Launcher.tick();
    }
}
