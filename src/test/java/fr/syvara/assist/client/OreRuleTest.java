/*
 * Checks how OreRule picks its active rules from settings and location, how it matches blocks, how
 * it keeps per-ore colour and opacity in AssistConfig, and how it looks rules up by id. A second
 * test walks through each branch of OriaAreas.allowsZone.
 */
package fr.syvara.assist.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.syvara.panel.api.OriaAreas;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class OreRuleTest {

    @Test
    void activeRulesFollowSettingsAndZone() throws Exception {
        // OriaAreas strips the formatting codes from this tab line, leaving "Area: Crystal
        // Hollows".
        Minecraft mc = TestClient.join("§b§lArea: §7Crystal Hollows");
        AssistConfig config = new AssistConfig();
        OreRule.RUBY.setEnabled(config, true);
        OreRule.TOPAZ.setEnabled(config, true);
        OreRule.JADE.setEnabled(config, true);
        // Jade is enabled but set to opacity 0, and the next assertion shows it left out of the
        // active rules.
        OreRule.JADE.setOpacity(config, 0);

        List<OreRule> active = OreRule.active(mc, config);
        assertEquals(List.of(OreRule.RUBY, OreRule.TOPAZ), active);
        Predicate<BlockState> match = OreRule.anyMatch(active);
        // Red glass, as a full block or a pane, and yellow glass match the enabled Ruby and Topaz
        // rules; orange glass and coal ore match neither.
        assertTrue(match.test(Blocks.STAINED_GLASS.red().defaultBlockState()));
        assertTrue(match.test(Blocks.STAINED_GLASS_PANE.red().defaultBlockState()));
        assertTrue(match.test(Blocks.STAINED_GLASS.yellow().defaultBlockState()));
        assertFalse(match.test(Blocks.STAINED_GLASS.orange().defaultBlockState()));
        assertFalse(match.test(Blocks.COAL_ORE.defaultBlockState()));

        TestClient.tab(mc, "Area: Hub");
        // The same enabled rules give an empty list once the tab list shows the Hub.
        assertEquals(List.of(), OreRule.active(mc, config));

        OreRule.RUBY.setColor(config, 0x123456);
        OreRule.RUBY.setOpacity(config, 40);
        assertEquals(0x123456, OreRule.RUBY.color(config));
        assertEquals(40, OreRule.RUBY.opacity(config));
        // Amber was never set, so it takes AssistConfig's defaults: the rule's preview colour,
        // full opacity and disabled.
        assertEquals(OreRule.AMBER.previewRgb(), OreRule.AMBER.color(config));
        assertEquals(100, OreRule.AMBER.opacity(config));
        assertFalse(OreRule.AMBER.enabled(config));

        // Null, blank and wrongly cased ids all fall back to COAL; only the exact lower-case id
        // finds Ruby.
        assertSame(OreRule.COAL, OreRule.byId(null));
        assertSame(OreRule.COAL, OreRule.byId(" "));
        assertSame(OreRule.COAL, OreRule.byId("Ruby"));
        assertSame(OreRule.RUBY, OreRule.byId("ruby"));
    }

    @Test
    void zoneRulesForLocalDungeonAndArea() throws Exception {
        Minecraft mc = TestClient.join("Area: Dwarven Mines");
        // The "local" zone holds only in a singleplayer world, whatever the tab line says.
        assertFalse(OriaAreas.allowsZone(mc, "local", "Local / Debug", false));
        mc.singleplayer = true;
        assertTrue(OriaAreas.allowsZone(mc, "local", "Local / Debug", false));
        // Only the zone name is compared, ignoring case; outside "local" the zone id plays no
        // part.
        assertTrue(OriaAreas.allowsZone(mc, "dwarven_mines", "dwarven mines", false));
        assertFalse(OriaAreas.allowsZone(mc, "hub", "Hub", false));
        // A dungeon mob needs a "Dungeon:" line, and an "Area:" line never gives one.
        assertFalse(OriaAreas.allowsZone(mc, "catacombs", "Catacombs", true));
        assertFalse(OriaAreas.isCrystalHollows(mc));

        // The first line has neither prefix and is skipped; the dungeon line is kept, so island
        // zones stop applying.
        TestClient.tab(mc, "Players (3)", "Dungeon: Catacombs");
        assertTrue(OriaAreas.allowsZone(mc, "catacombs", "Catacombs", true));
        assertFalse(OriaAreas.allowsZone(mc, "dwarven_mines", "Dwarven Mines", false));

        // With no connection, the tick's refresh clears the location to the empty string.
        mc.connection = null;
        Launcher.tick();
        assertEquals("", OriaAreas.locationLine(null));
    }
}
