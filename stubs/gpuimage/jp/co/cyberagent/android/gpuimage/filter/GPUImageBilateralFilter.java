// Stand-in for a GPUImage filter that the served gpuimage 2.1.0 lacks (see the README).
package jp.co.cyberagent.android.gpuimage.filter;

import android.opengl.GLES20;

/**
 * Stand-in for a filter that gpuimage 2.1.0, the version served here, lacks: the served bilateral
 * blur, with its sampling step scaled by a texel spacing multiplier.
 */
public class GPUImageBilateralFilter extends GPUImageBilateralBlurFilter {
    private float texelSpacingMultiplier = 1f;
    private int singleStepOffsetLocation;

    @Override
    public void onInit() {
        super.onInit();
        singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    public void setTexelSpacingMultiplier(float texelSpacingMultiplier) {
        this.texelSpacingMultiplier = texelSpacingMultiplier;
        if (getOutputWidth() > 0 && getOutputHeight() > 0) {
            onOutputSizeChanged(getOutputWidth(), getOutputHeight());
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(singleStepOffsetLocation,
                new float[] {texelSpacingMultiplier / width, texelSpacingMultiplier / height});
    }
}
