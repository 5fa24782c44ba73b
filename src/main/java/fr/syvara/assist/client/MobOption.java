/*
 * One SkyBlock mob that can be targeted: its id, the name shown on its nametag, and the zone it
 * lives in; dungeon mobs only count inside a dungeon.
 */
package fr.syvara.assist.client;

/** Mob SkyBlock ciblable, avec sa zone. */
public record MobOption(String id, String label, String zoneId, String zoneName, boolean dungeon) {
}
