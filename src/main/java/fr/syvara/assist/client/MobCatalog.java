/*
 * Fixed registry of the SkyBlock mobs the matcher can identify, looked up by the compact form of
 * their nametag label. A label can stand on several islands (Goblin); the entry whose zone
 * OriaAreas allows at the player's location wins, else the first one declared.
 */
package fr.syvara.assist.client;

import fr.syvara.panel.api.OriaAreas;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Registre des mobs SkyBlock reconnus. */
public final class MobCatalog {

    private static final List<MobOption> ALL = List.of(
            new MobOption("zombie", "Zombie", "hub", "Hub", false),
            new MobOption("goblin_dwarven", "Goblin", "dwarven_mines", "Dwarven Mines", false),
            new MobOption("goblin_hollows", "Goblin", "crystal_hollows", "Crystal Hollows", false),
            new MobOption("automaton", "Automaton", "crystal_hollows", "Crystal Hollows", false),
            new MobOption("sludge", "Sludge", "crystal_hollows", "Crystal Hollows", false),
            new MobOption("team_treasurite_member", "Team Treasurite Member",
                    "crystal_hollows", "Crystal Hollows", false),
            new MobOption("beetle", "Beetle", "garden", "Garden", false),
            new MobOption("cricket", "Cricket", "garden", "Garden", false),
            new MobOption("mosquito", "Mosquito", "garden", "Garden", false),
            new MobOption("crypt_lurker", "Crypt Lurker", "catacombs", "Catacombs", true),
            new MobOption("zombie_soldier", "Zombie Soldier", "catacombs", "Catacombs", true),
            new MobOption("skeleton_master", "Skeleton Master", "catacombs", "Catacombs", true));

    /** Entries by compact label, in declaration order. */
    private static final Map<String, List<MobOption>> BY_COMPACT = ALL.stream().collect(
            Collectors.groupingBy(o -> SkyBlockMobMatcher.compactName(o.label())));

    private MobCatalog() {}

    /** Mob dont le libellé compacté vaut cette clé ; null si aucun. */
    public static MobOption findByCompactLabel(String compact) {
        List<MobOption> found = BY_COMPACT.get(compact);
        if (found == null) return null;
        for (MobOption option : found) {
            if (OriaAreas.allowsZone(option.zoneId(), option.zoneName(), option.dungeon())) return option;
        }
        return found.get(0);
    }

    /** Même recherche pour un nom nettoyé (minuscules, espaces simples). */
    public static MobOption findByCleanLabel(String cleaned) {
        return findByCompactLabel(SkyBlockMobMatcher.compactName(cleaned));
    }
}
