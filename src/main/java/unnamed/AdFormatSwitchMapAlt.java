package unnamed;

import dramerex.z11$d;

// Maps enum ordinals to switch case indices.
public abstract class AdFormatSwitchMapAlt {
    /**
     * One slot per constant of z11$d. A slot left unset stays 0, which matches no case. Writing
     * index 6 needs at least seven constants.
     */
    public static final int[] $SwitchMap$dramerex$z11$d = new int[z11$d.values().length];

    static {
        // Each entry is guarded on its own, so one failing entry leaves the others set.
        try {
            $SwitchMap$dramerex$z11$d[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dramerex$z11$d[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dramerex$z11$d[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dramerex$z11$d[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$dramerex$z11$d[6] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
