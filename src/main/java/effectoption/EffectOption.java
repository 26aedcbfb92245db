package effectoption;

/**
 * One pass of an Effect, at a strength from 0 (no change) to 100 (the effect in full).
 */
public class EffectOption {
    final int strength;

    public EffectOption(int strength) {
        this.strength = strength;
    }

    /** The part of the effect this pass applies, 0..1. */
    public float amount() {
        return Math.max(0, Math.min(100, strength)) / 100f;
    }
}
