/*
 * Defines a fixed set of ore rules, each pairing a string id and display label with the exact
 * blocks that count as that ore, a preview color and a zone name; every rule is built through
 * glass() and so tied to the crystal_hollows zone. Rendering code calls active() to keep the rules
 * that are enabled in AssistConfig, have nonzero opacity and whose zone matches the player's
 * location, then anyMatch() to fold them into one block predicate. Per-ore settings are not held
 * on the rule: the enabled, color and opacity accessors forward to AssistConfig, keyed by the rule
 * id.
 */
package fr.syvara.assist.client;

import fr.syvara.panel.api.OriaAreas;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Registre des minerais pour lesquels Oria trace une ESP. Chaque minerai
 * regroupe les blocs exacts qui le représentent en jeu (ex. un « Ruby » =
 * le verre teinté rouge + sa vitre).
 *
 * <p>Minerais portés : {@link #COAL Coal}, {@link #RUBY Ruby},
 * {@link #AMBER Amber}, {@link #AMETHYST Amethyst}, {@link #JADE Jade},
 * {@link #SAPPHIRE Sapphire}, {@link #TOPAZ Topaz}, {@link #JASPER Jasper}.
 */
public final class OreRule {

    /**
     * Coal goes through glass() like the gem rules, so it too only applies inside the crystal
     * hollows; it is also the fallback that byId returns.
     */
    public static final OreRule COAL = glass(
            "coal", "Charbon", List.of(Blocks.COAL_ORE), 0xC8C8C8);

    public static final OreRule RUBY = glass(
            "ruby", "Ruby",
            List.of(Blocks.STAINED_GLASS.red(), Blocks.STAINED_GLASS_PANE.red()),
            0xE74C3C);

    public static final OreRule AMBER = glass(
            "amber", "Amber",
            List.of(Blocks.STAINED_GLASS.orange(), Blocks.STAINED_GLASS_PANE.orange()),
            0xE67E22);

    public static final OreRule AMETHYST = glass(
            "amethyst", "Amethyst",
            List.of(Blocks.STAINED_GLASS.purple(), Blocks.STAINED_GLASS_PANE.purple()),
            0x9B59B6);

    public static final OreRule JADE = glass(
            "jade", "Jade",
            List.of(Blocks.STAINED_GLASS.lime(), Blocks.STAINED_GLASS_PANE.lime()),
            0x2ECC71);

    public static final OreRule SAPPHIRE = glass(
            "sapphire", "Sapphire",
            List.of(Blocks.STAINED_GLASS.lightBlue(), Blocks.STAINED_GLASS_PANE.lightBlue()),
            0x5DADE2);

    public static final OreRule TOPAZ = glass(
            "topaz", "Topaz",
            List.of(Blocks.STAINED_GLASS.yellow(), Blocks.STAINED_GLASS_PANE.yellow()),
            0xF4D03F);

    public static final OreRule JASPER = glass(
            "jasper", "Jasper",
            List.of(Blocks.STAINED_GLASS.magenta(), Blocks.STAINED_GLASS_PANE.magenta()),
            0xE91E8C);

    // --- Registre central des règles ----
    // Couleur + zone se portent sur chaque instance.

    private static final List<OreRule> ALL = List.of(
            COAL, RUBY, AMBER, AMETHYST, JADE, SAPPHIRE, TOPAZ, JASPER);

    /**
     * Lookup key for byId and for every AssistConfig setting; changing the string makes the rule
     * read different config entries.
     */
    private final String id;
    private final String label;
    private final List<Block> blocks;
    private final String zoneId;
    private final int previewRgb;

    private OreRule(String id, String label, List<Block> blocks,
                    String zoneId, int previewRgb) {
        this.id = id;
        this.label = label;
        // Copied into an unmodifiable list so later changes to the caller's list cannot alter
        // which blocks match.
        this.blocks = List.copyOf(blocks);
        this.zoneId = zoneId;
        this.previewRgb = previewRgb;
    }

    private static OreRule glass(String id, String label,
                                 List<Block> blocks, int previewRgb) {
        return new OreRule(id, label, blocks, "crystal_hollows", previewRgb);
    }

    /** Registre complet. */
    public static List<OreRule> all() {
        // Returns the shared unmodifiable list itself, ordered from COAL to JASPER as declared.
        return ALL;
    }

    /** Règle portant cet id ; {@link #COAL} si l'id est vide ou inconnu. */
    public static OreRule byId(String id) {
        // Null, empty or whitespace-only ids fall back to COAL, so byId never returns null; byId("
        // ") yields COAL.
        if (id == null || id.isBlank()) return COAL;
        for (int i = 0, n = ALL.size(); i < n; i++) {
            OreRule rule = ALL.get(i);
            // The comparison is exact and case-sensitive, so "Ruby" (the label) does not find RUBY
            // and falls through to COAL.
            if (rule.id.equals(id)) return rule;
        }
        return COAL;
    }

    /**
     * Règles concernées en ce moment : activées dans le panneau,
     * opacité non nulle, et dans la zone où elles s'appliquent.
     */
    public static List<OreRule> active(Minecraft mc, AssistConfig config) {
        // A new list is built on each call, sized for the case where all eight rules pass.
        List<OreRule> out = new ArrayList<>(ALL.size());
        for (int i = 0, n = ALL.size(); i < n; i++) {
            OreRule rule = ALL.get(i);
            // The config checks come before inZone, so the zone lookup is skipped for rules that
            // are disabled or fully transparent; an empty result makes anyMatch reject every
            // block.
            if (rule.enabled(config)
                    && rule.opacity(config) > 0
                    && rule.inZone(mc)) out.add(rule);
        }
        return out;
    }

    /**
     * Prédicat combiné : un bloc est retenu s'il correspond à l'une des
     * règles du lot.
     */
    public static Predicate<BlockState> anyMatch(List<OreRule> rules) {
        // The lambda reads the given list on each test instead of copying it, and an empty list
        // gives a predicate that is always false.
        return state -> {
            for (int i = 0, n = rules.size(); i < n; i++) {
                if (rules.get(i).matches(state)) return true;
            }
            return false;
        };
    }

    public String id() { return id; }
    public String label() { return label; }

    /** Couleur d'aperçu de la règle. */
    public int previewRgb() { return previewRgb; }

    public boolean matches(BlockState state) {
        for (int i = 0, n = blocks.size(); i < n; i++) {
            // A state matches when its block is any of this rule's blocks, so both the red stained
            // glass and the red stained glass pane count as RUBY.
            if (state.is(blocks.get(i))) return true;
        }
        return false;
    }

    // --- Réglages par minerai (persistés dans AssistConfig) ------------

    public boolean enabled(AssistConfig config) {
        // Each accessor below forwards to AssistConfig with this rule's id, and since all ids
        // differ no two rules share settings.
        return config.oreEnabled(id);
    }

    public void setEnabled(AssistConfig config, boolean value) {
        config.setOreEnabled(id, value);
    }

    public int color(AssistConfig config) {
        return config.oreColor(id);
    }

    public void setColor(AssistConfig config, int rgb) {
        config.setOreColor(id, rgb);
    }

    public int opacity(AssistConfig config) {
        return config.oreOpacity(id);
    }

    public void setOpacity(AssistConfig config, int opacity) {
        config.setOreOpacity(id, opacity);
    }

    /**
     * Vrai quand la règle s'applique au lieu où se trouve le joueur.
     * Le champ {@link #zoneId} est résolu via les gardes de
     * {@link fr.syvara.panel.api.OriaAreas}.
     */
    public boolean inZone(Minecraft mc) {
        // Only crystal_hollows is checked; any other zone name makes the rule apply everywhere.
        return switch (zoneId) {
            case "crystal_hollows" -> OriaAreas.isCrystalHollows(mc);
            default -> true;            // zone inconnue : toujours active
        };
    }
}
