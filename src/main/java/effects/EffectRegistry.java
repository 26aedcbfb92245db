/*
 * Builds the effect list fresh on each call from fixed colour matrices. Each matrix is wrapped by
 * effect() with one full-strength pass, so every filter applies at 100 percent.
 */
package effects;

import android.content.Context;
import android.graphics.ColorMatrix;

import effectmodel.Effect;
import effectoption.EffectOption;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects offered in the effect lists. Each call returns a new list, which callers may
 * extend (they put a "None" entry in front), so an index into it stays the registry index.
 */
public class EffectRegistry {

    public static List<Effect> getEffects(Context context) {
        List<Effect> effects = new ArrayList<>();
        // Saturation 0 turns the image grey; Vivid's 1.8 pushes colours beyond their original
        // intensity.
        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0);
        effects.add(effect("Mono", mono));
        effects.add(effect("Sepia", new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0})));
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.8f);
        effects.add(effect("Vivid", vivid));
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.15f, 1.05f, 0.85f, 1);
        effects.add(effect("Warm", warm));
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.85f, 1f, 1.15f, 1);
        effects.add(effect("Cool", cool));
        // Fade scales each channel to 70% and adds 50, so white 255 becomes about 228 and black
        // becomes 50.
        effects.add(effect("Fade", new ColorMatrix(new float[]{
                0.7f, 0, 0, 0, 50,
                0, 0.7f, 0, 0, 50,
                0, 0, 0.7f, 0, 50,
                0, 0, 0, 1, 0})));
        // Invert maps each channel c to 255 − c and leaves alpha unchanged.
        effects.add(effect("Invert", new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0})));
        return effects;
    }

    private static Effect effect(String name, ColorMatrix matrix) {
        Effect effect = new Effect(matrix);
        effect.setName(name);
        // Strength 100 gives amount 1, so the blended matrix in Effect.apply equals the effect's
        // own matrix.
        effect.addOption(new EffectOption(100));
        return effect;
    }
}
