/*
 * The mod's settings, held in memory by whoever creates them. Per ore rule id: enabled, colour
 * and opacity (a percentage); an ore never set is disabled, shows its rule's preview colour and
 * is fully opaque. Mob targeting: the selected mob ids and whether dungeon mobs may be targeted.
 */
package fr.syvara.assist.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Réglages d'Assist. */
public final class AssistConfig {

    /** Autorise les mobs de donjon. */
    public boolean dungeonsEnabled;

    /** Ids des mobs sélectionnés dans le panneau. */
    public Set<String> selectedMobIds = new HashSet<>();

    private final Map<String, Boolean> oreEnabled = new HashMap<>();
    private final Map<String, Integer> oreColor = new HashMap<>();
    private final Map<String, Integer> oreOpacity = new HashMap<>();

    public boolean oreEnabled(String id) {
        return oreEnabled.getOrDefault(id, false);
    }

    public void setOreEnabled(String id, boolean value) {
        oreEnabled.put(id, value);
    }

    public int oreColor(String id) {
        Integer rgb = oreColor.get(id);
        return rgb != null ? rgb : OreRule.byId(id).previewRgb();
    }

    public void setOreColor(String id, int rgb) {
        oreColor.put(id, rgb);
    }

    /** Opacité en pourcentage (0-100). */
    public int oreOpacity(String id) {
        return oreOpacity.getOrDefault(id, 100);
    }

    public void setOreOpacity(String id, int opacity) {
        oreOpacity.put(id, opacity);
    }

    public boolean allowsMobId(String id) {
        return selectedMobIds.contains(id);
    }

    public boolean isMobSelected(MobOption option) {
        return allowsMobId(option.id());
    }
}
