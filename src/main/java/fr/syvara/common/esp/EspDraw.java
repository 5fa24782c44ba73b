/*
 * Colour helpers shared by the ESP renderers.
 */
package fr.syvara.common.esp;

/** Outils de dessin communs aux ESP. */
public final class EspDraw {

    private EspDraw() {}

    /**
     * Couleur ARGB : le RGB donné, avec une opacité en pourcentage
     * (bornée à 0-100) de 255 comme alpha.
     */
    public static int argb(int rgb, int opacityPct) {
        int pct = Math.max(0, Math.min(100, opacityPct));
        return Math.round(pct * 255 / 100f) << 24 | (rgb & 0xFFFFFF);
    }
}
