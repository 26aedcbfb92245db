package app.gpu;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A two-input GPUImage filter: the picture is the first input, setBitmap gives the second.
 */
public class GpuFilter extends GPUImageTwoInputFilter {
    public GpuFilter(String fragmentShader) {
        super(fragmentShader);
    }
}
