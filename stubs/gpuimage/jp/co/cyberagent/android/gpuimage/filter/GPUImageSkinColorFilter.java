package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for a filter that gpuimage 2.1.0, the version served here, lacks: the served white
 * balance filter, at its default warmth.
 */
public class GPUImageSkinColorFilter extends GPUImageWhiteBalanceFilter {
}
