/*
 * Exercises SkyBlockMobMatcher on entities placed in a client level. It covers identifying a body
 * from each kind of hologram, labels shared between islands, selection and zone checks, and the
 * corpse, player and nametag tests. It also covers batch scans, tie-breaking by entity id, and the
 * text parsing of health and names. Helpers place bodies in a row along x at y 64, with nametag
 * armour stands two blocks above. The static spatial-hologram switch is reset after each test.
 */
package fr.syvara.assist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class SkyBlockMobMatcherTest {
    /**
     * Ids from here upward are set by hand on holograms that must not sit next to a body in
     * entity-id order. Such holograms can only be found by riding or by their position.
     */
    private static int farId = 1_000_000;
    private Minecraft mc;

    @AfterEach
    void spatialHologramsBackOn() {
        // The switch is static; without this reset, a test that turns it on and fails midway would
        // leave it on for the next test.
        SkyBlockMobMatcher.setSkipSpatialHolograms(false);
    }

    /**
     * Every added entity stands at y 64 and z 0, so only x tells the bodies apart.
     */
    private <T extends Entity> T add(T entity, double x) {
        entity.setPos(x, 64, 0);
        mc.level.addEntity(entity);
        return entity;
    }

    /** A nametag two blocks above the body, with the next entity id. */
    private ArmorStand stand(Entity body, String name) {
        // The stand is added after the body, so it takes the next id, just after the body's.
        ArmorStand stand = new ArmorStand(mc.level, body.getX(), body.getY() + 2, body.getZ());
        stand.setCustomName(Component.literal(name));
        mc.level.addEntity(stand);
        return stand;
    }

    /**
     * A generic living body of the named type with the given max health; its size is fixed.
     */
    private LivingEntity body(String type, float maxHealth, double x) {
        return add(new LivingEntity(new EntityType(type, 0.6F, 1.9F), mc.level, maxHealth), x);
    }

    /**
     * Clears the UUID's version field (bits 0xF000 of the high word) and sets it to 2.
     * isRealPlayer rejects a listed player with such a UUID but accepts a listed random,
     * version-4, one.
     */
    private static UUID version2() {
        UUID random = UUID.randomUUID();
        return new UUID(random.getMostSignificantBits() & ~0xF000L | 0x2000L, random.getLeastSignificantBits());
    }

    @Test
    void resolvesFromEachHologramSource() throws Exception {
        mc = TestClient.join("Area: Crystal Hollows");
        // Four sources, one per body: a stand two blocks above, the body's own custom name, an
        // armour stand riding the body from y 80, and a text display 1.5 blocks above. The last
        // two carry far ids.
        Zombie zombie = add(new Zombie(mc.level), 0);
        stand(zombie, "[Lv1] Zombie 100/100❤");
        LivingEntity lurker = body("skeleton", 300, 10);
        // The formatting code, level tag, health text and the "Fortified" modifier are all
        // stripped before the lookup.
        lurker.setCustomName(Component.literal("§c[Lv80] Fortified Crypt Lurker 2k/2k❤"));
        LivingEntity sludge = body("slime", 250, 20);
        ArmorStand rider = new ArmorStand(mc.level, 20, 80, 0);
        rider.setId(farId++);
        rider.setCustomName(Component.literal("[Lv5] Sludge"));
        rider.startRiding(sludge);
        mc.level.addEntity(rider);
        LivingEntity beetle = body("silverfish", 175, 30);
        Display.TextDisplay text = new Display.TextDisplay(mc.level);
        text.setId(farId++);
        text.setPos(30, 65.5, 0);
        text.setText(Component.literal("[Lv1] Beetle"));
        mc.level.addEntity(text);

        // With spatial holograms skipped, nothing else links the beetle to its text display, so it
        // stays unresolved.
        SkyBlockMobMatcher.setSkipSpatialHolograms(true);
        // The area is Crystal Hollows, yet the Hub zombie and the dungeon lurker still resolve.
        // The catalog falls back to a label's first entry, and resolution does not check zones.
        assertEquals(Optional.of("zombie"), SkyBlockMobMatcher.resolveSkyBlockId(zombie));
        assertEquals(Optional.of("crypt_lurker"), SkyBlockMobMatcher.resolveSkyBlockId(lurker));
        assertEquals(Optional.of("sludge"), SkyBlockMobMatcher.resolveSkyBlockId(sludge));
        assertEquals(Optional.empty(), SkyBlockMobMatcher.resolveSkyBlockId(beetle));
        SkyBlockMobMatcher.setSkipSpatialHolograms(false);
        // The beetle resolves only after this tick, once spatial holograms are allowed again.
        Launcher.tick();
        assertEquals(Optional.of("beetle"), SkyBlockMobMatcher.resolveSkyBlockId(beetle));

        // The zombie taught the health index its type and max health.
        Zombie bare = add(new Zombie(mc.level), 40);
        // A tagless zombie with the same type and max health as the first one resolves through
        // MobHealthIndex.
        assertEquals(Optional.of("zombie"), SkyBlockMobMatcher.resolveSkyBlockId(bare));
    }

    @Test
    void sharedLabelResolvesToTheIslandsOwnEntry() throws Exception {
        mc = TestClient.join("Area: Dwarven Mines");
        Player goblin = add(new Player(mc.level, version2()), 0);
        stand(goblin, "[Lv25] Goblin");
        // Goblin has two catalog entries; the one whose island matches the tab line wins, first
        // Dwarven Mines and then Crystal Hollows.
        assertEquals(Optional.of("goblin_dwarven"), SkyBlockMobMatcher.resolveSkyBlockId(goblin));
        TestClient.tab(mc, "Area: Crystal Hollows");
        // A second body, tagged the same way, resolves under the new area line.
        Player other = add(new Player(mc.level, version2()), 10);
        stand(other, "[Lv25] Goblin");
        assertEquals(Optional.of("goblin_hollows"), SkyBlockMobMatcher.resolveSkyBlockId(other));
    }

    @Test
    void matchesFollowsSelectionDungeonRuleAndZone() throws Exception {
        mc = TestClient.join("Dungeon: Catacombs");
        AssistConfig config = new AssistConfig();
        LivingEntity lurker = body("wither_skeleton", 320, 0);
        stand(lurker, "[Lv80] Crypt Lurker 3k/3k❤");
        // Three gates must all pass: the mob is selected, dungeon mobs are allowed, and the tab
        // line shows a dungeon. Failing any one of them gives false.
        assertFalse(SkyBlockMobMatcher.matches(lurker, config));
        config.selectedMobIds.add("crypt_lurker");
        assertFalse(SkyBlockMobMatcher.matches(lurker, config));
        config.dungeonsEnabled = true;
        assertTrue(SkyBlockMobMatcher.matches(lurker, config));
        TestClient.tab(mc, "Area: Hub");
        assertFalse(SkyBlockMobMatcher.matches(lurker, config));

        // An unnamed vanilla zombie, with no location line.
        TestClient.tab(mc);
        // An unnamed vanilla zombie with no location line matches the zombie selection only in a
        // singleplayer world, and only while the zombie stays selected.
        LivingEntity vanilla = add(new LivingEntity(EntityTypes.ZOMBIE, mc.level, 24), 10);
        config.selectedMobIds.add("zombie");
        assertFalse(SkyBlockMobMatcher.matches(vanilla, config));
        mc.singleplayer = true;
        assertTrue(SkyBlockMobMatcher.matches(vanilla, config));
        config.selectedMobIds.remove("zombie");
        assertFalse(SkyBlockMobMatcher.matches(vanilla, config));
    }

    @Test
    void corpsesPlayersAndNametags() throws Exception {
        mc = TestClient.join("Area: Hub");
        Zombie zombie = add(new Zombie(mc.level), 0);
        ArmorStand tag = stand(zombie, "[Lv1] Zombie 100/100❤");
        Zombie corpse = add(new Zombie(mc.level), 10);
        // A tag showing zero current health marks its body as a corpse.
        stand(corpse, "[Lv1] Zombie 0/100❤");
        assertFalse(SkyBlockMobMatcher.isDeadOrCorpse(zombie));
        assertTrue(SkyBlockMobMatcher.isDeadOrCorpse(corpse));

        Player listed = add(new Player(mc.level, UUID.randomUUID()), 20);
        // A listed player with a random UUID is real; a listed version-2 player, an unlisted
        // player and a zombie are not.
        mc.connection.getListedOnlinePlayers().add(new PlayerInfo(listed.getUUID(), null));
        Player npc = add(new Player(mc.level, version2()), 30);
        mc.connection.getListedOnlinePlayers().add(new PlayerInfo(npc.getUUID(), null));
        Player unlisted = add(new Player(mc.level, UUID.randomUUID()), 40);
        assertTrue(SkyBlockMobMatcher.isRealPlayer(listed));
        assertFalse(SkyBlockMobMatcher.isRealPlayer(npc));
        assertFalse(SkyBlockMobMatcher.isRealPlayer(unlisted));
        assertFalse(SkyBlockMobMatcher.isRealPlayer(zombie));

        // Armour-stand nametags and text displays count as nametag entities; mob bodies do not.
        assertTrue(SkyBlockMobMatcher.isNametagEntity(tag));
        assertTrue(SkyBlockMobMatcher.isNametagEntity(new Display.TextDisplay(mc.level)));
        assertFalse(SkyBlockMobMatcher.isNametagEntity(zombie));
    }

    @Test
    void attackTargetMapsNametagToBody() throws Exception {
        mc = TestClient.join("Area: Hub");
        Zombie zombie = add(new Zombie(mc.level), 0);
        ArmorStand tag = stand(zombie, "[Lv1] Zombie 100/100❤");
        // A nametag resolves to its body, and a body resolves to itself.
        assertSame(zombie, SkyBlockMobMatcher.resolveAttackTarget(tag));
        assertSame(zombie, SkyBlockMobMatcher.resolveAttackTarget(zombie));
    }

    @Test
    void batchScanCollectsSelectedLivingMobsOnce() throws Exception {
        mc = TestClient.join("Area: Hub");
        AssistConfig config = new AssistConfig();
        config.selectedMobIds.add("zombie");
        Zombie first = add(new Zombie(mc.level), 0);
        stand(first, "[Lv1] Zombie 100/100❤");
        Zombie corpse = add(new Zombie(mc.level), 5);
        stand(corpse, "[Lv1] Zombie 0/100❤");
        Zombie second = add(new Zombie(mc.level), 10);
        stand(second, "[Lv2] Zombie 120/120❤");
        Zombie splitCorpse = add(new Zombie(mc.level), 15);
        // This corpse's name and its zero health sit on two separate stands, and it is still left
        // out.
        stand(splitCorpse, "[Lv1] Zombie");
        stand(splitCorpse, "0/100❤");

        List<Entity> out = new ArrayList<>();
        // Within radius 30 of the player, only the two living zombies come back, in the order they
        // were added.
        SkyBlockMobMatcher.collectSelectedMobs(mc.level, mc.player, 30, config, out);
        assertEquals(List.of(first, second), out);

        out.clear();
        // The scan starts with four pending candidates, one per zombie body. Advancing one at a
        // time returns true only on the step that empties the queue, and the result matches
        // collectSelectedMobs.
        SkyBlockMobMatcher.beginSelectedScan(mc.level, mc.player, 30, config);
        for (int remaining = 4; remaining > 0; remaining--) {
            assertEquals(remaining, SkyBlockMobMatcher.selectedScanRemaining());
            assertEquals(remaining == 1, SkyBlockMobMatcher.advanceSelectedScan(1, out));
        }
        assertEquals(0, SkyBlockMobMatcher.selectedScanRemaining());
        assertEquals(List.of(first, second), out);

        SkyBlockMobMatcher.beginSelectedScan(mc.level, mc.player, 30, config);
        SkyBlockMobMatcher.advanceSelectedScan(1, out);
        // Aborting drops the pending candidates, so a later advance reports done at once.
        SkyBlockMobMatcher.abortSelectedScan();
        assertEquals(0, SkyBlockMobMatcher.selectedScanRemaining());
        assertTrue(SkyBlockMobMatcher.advanceSelectedScan(1, out));
    }

    @Test
    void clientTickRereadsHologramsAndArea() throws Exception {
        mc = TestClient.join("Area: Hub");
        Zombie zombie = add(new Zombie(mc.level), 0);
        ArmorStand tag = stand(zombie, "[Lv1] Zombie 100/100❤");
        assertFalse(SkyBlockMobMatcher.isDeadOrCorpse(zombie));
        tag.setCustomName(Component.literal("[Lv1] Zombie 0/100❤"));
        // Renaming the tag to zero health is not seen at once; it shows only after TestClient.tab,
        // which also brings in the new area line.
        assertFalse(SkyBlockMobMatcher.isDeadOrCorpse(zombie));
        TestClient.tab(mc, "Area: Garden");
        assertTrue(SkyBlockMobMatcher.isDeadOrCorpse(zombie));
        assertEquals("Area: Garden", fr.syvara.panel.api.OriaAreas.locationLine(null));
    }

    @Test
    void hologramOwnershipBreaksTiesByEntityId() throws Exception {
        mc = TestClient.join("Area: Garden");
        AssistConfig config = new AssistConfig();
        config.selectedMobIds.add("cricket");
        // Two identical spiders stand 0.1 apart on x, with the tag at 0.05 between them, so
        // distance alone cannot pick an owner.
        LivingEntity far = body("spider", 77, 0);
        LivingEntity near = body("spider", 77, 0.1);
        ArmorStand tag = new ArmorStand(mc.level, 0.05, 65.9, 0);
        tag.setCustomName(Component.literal("[Lv5] Cricket"));
        mc.level.addEntity(tag);
        // Both bodies stand as close to the tag; the one right before it in id order owns it.
        assertEquals(Optional.empty(), SkyBlockMobMatcher.resolveSkyBlockId(far));
        assertEquals(Optional.of("cricket"), SkyBlockMobMatcher.resolveSkyBlockId(near));
        List<Entity> out = new ArrayList<>();
        // The batch scan applies the same ownership, and an attack on the tag is sent to near.
        SkyBlockMobMatcher.collectSelectedMobs(mc.level, mc.player, 30, config, out);
        assertTrue(out.contains(near));
        assertSame(near, SkyBlockMobMatcher.resolveAttackTarget(tag));
    }

    @Test
    void hpTextParsing() {
        assertTrue(SkyBlockMobMatcher.isZeroHpHologram("[Lv1] Zombie 0/500❤"));
        // Zero current health still counts when colour codes sit between the numbers.
        assertTrue(SkyBlockMobMatcher.isZeroHpHologram("§c0§f/§a2k"));
        // Decimal and comma-grouped figures are read as non-zero health.
        assertFalse(SkyBlockMobMatcher.isZeroHpHologram("1.5k/2k"));
        assertFalse(SkyBlockMobMatcher.isZeroHpHologram("1,250/5k"));
        // Text with no health figure is not a zero-health hologram, and neither is one whose
        // current value has twenty digits.
        assertFalse(SkyBlockMobMatcher.isZeroHpHologram("[Lv1] Zombie"));
        assertFalse(SkyBlockMobMatcher.isZeroHpHologram("99999999999999999999/1"));
    }

    @Test
    void nameCleaningAndPrefixes() {
        // Level and boss tags, colour codes (including the §x hex form) and the health text are
        // removed, and the rest is lower-cased.
        assertEquals("zombie", SkyBlockMobMatcher.cleanMobName("[Lv15] Zombie 100/100❤"));
        assertEquals("skeleton master", SkyBlockMobMatcher.cleanMobName("§6[BOSS] Skeleton Master"));
        assertEquals("crypt lurker", SkyBlockMobMatcher.cleanMobName("§x§f§f§0§0§0§0[Lvl 80] Crypt Lurker"));
        // Leading modifier words are dropped, but a name made of nothing but a modifier keeps it.
        assertEquals("zombie", SkyBlockMobMatcher.stripModifierPrefixes("fortified starred zombie"));
        assertEquals("fortified", SkyBlockMobMatcher.stripModifierPrefixes("fortified"));
        // This compact form, lower-cased with the spaces removed, is the key MobCatalog looks
        // labels up by.
        assertEquals("teamtreasuritemember", SkyBlockMobMatcher.compactName("Team Treasurite Member"));
    }
}
