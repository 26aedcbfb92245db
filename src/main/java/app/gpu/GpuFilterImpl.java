package app.gpu;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter;

/**
 * Tints the picture with the second input's colour: hue and saturation from the colour, lightness
 * from the picture, so a sticker keeps its shading (the sticker colour tint).
 */
public class GpuFilterImpl extends GpuFilter {
    public GpuFilterImpl() {
        super(GPUImageColorBlendFilter.COLOR_BLEND_FRAGMENT_SHADER);
    }
}
