/*
 * The player's location, read from the client's tab list. refresh keeps the entry that starts
 * with "Area:" or "Dungeon:" once formatting is stripped (empty with no such entry or no
 * connection); the zone guards compare it with a rule's or a mob's zone.
 */
package fr.syvara.panel.api;

import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/** Lieu du joueur, lu dans la liste des joueurs. */
public final class OriaAreas {

    /** Removes a section-sign formatting code. */
    private static final Pattern FORMATTING = Pattern.compile("§.");

    /** Location line kept by the last refresh, e.g. "Area: Crystal Hollows". */
    private static String location = "";

    private OriaAreas() {}

    /** Relit la ligne de lieu dans la liste des joueurs. */
    public static void refresh(Minecraft mc) {
        location = "";
        ClientPacketListener connection = mc == null ? null : mc.getConnection();
        if (connection == null) return;
        for (PlayerInfo info : connection.getListedOnlinePlayers()) {
            Component name = info.getTabListDisplayName();
            if (name == null) continue;
            String line = FORMATTING.matcher(name.getString()).replaceAll("").trim();
            if (line.startsWith("Area:") || line.startsWith("Dungeon:")) {
                location = line;
                return;
            }
        }
    }

    /** Ligne de lieu gardée ; vide si aucune. */
    public static String locationLine(Minecraft mc) {
        return location;
    }

    public static boolean isCrystalHollows(Minecraft mc) {
        return location.startsWith("Area:") && "Crystal Hollows".equalsIgnoreCase(area());
    }

    public static boolean allowsZone(String zoneId, String zoneName, boolean dungeon) {
        return allowsZone(Minecraft.getInstance(), zoneId, zoneName, dungeon);
    }

    /**
     * Vrai quand la zone s'applique ici : « local » en monde solo seulement,
     * un mob de donjon dans un donjon, les autres dans l'île de ce nom.
     */
    public static boolean allowsZone(Minecraft mc, String zoneId, String zoneName, boolean dungeon) {
        if ("local".equals(zoneId)) return mc != null && mc.hasSingleplayerServer();
        if (dungeon) return location.startsWith("Dungeon:");
        return location.startsWith("Area:") && area().equalsIgnoreCase(zoneName);
    }

    private static String area() {
        return location.substring(location.indexOf(':') + 1).trim();
    }
}
