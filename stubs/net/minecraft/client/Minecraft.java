/*
 * Stand-in for the Minecraft client (stubs/: Minecraft can't be had here): the level, the player,
 * the connection (null when not connected), whether a local world runs, options, camera and HUD.
 */
package net.minecraft.client;

import net.minecraft.client.gui.Hud;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel level;
    public LocalPlayer player;
    public ClientPacketListener connection;
    public boolean singleplayer;
    public final Options options = new Options();
    public final Camera camera = new Camera();
    public final Hud hud = new Hud();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public boolean hasSingleplayerServer() {
        return singleplayer;
    }
}
