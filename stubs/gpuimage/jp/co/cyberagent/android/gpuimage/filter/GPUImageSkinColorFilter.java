// Stand-in for a GPUImage filter that the served gpuimage 2.1.0 lacks (see the README).
package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for a filter that gpuimage 2.1.0, the version served here, lacks: the served white
 * balance filter, at its default warmth.
 */
public class GPUImageSkinColorFilter extends GPUImageWhiteBalanceFilter {
}
