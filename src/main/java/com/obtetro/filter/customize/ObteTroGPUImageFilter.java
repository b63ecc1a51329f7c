/*
 * Builds a GPU image filter chain from a list of filter configs: a beauty filter always comes
 * first, then one library filter per recognised config type, each set up from a bitmap in the
 * filter folder or from a parsed number or colour. The group becomes the second input of an
 * ObteTroGPUImageAlphaBlendFilter, which is given the intensity. getGPUImageFilter must run before
 * setIntensity or setBeautyLevel, because both act on objects it creates. Each call builds a new
 * chain and replaces the stored references.
 */
package com.obtetro.filter.customize;

import android.content.Context;
import android.util.Log;

import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.utils.CommonUtil;
import com.obtetro.filter.utils.ResourceLoadingUtil;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * @Description: 根据每个Filter配置的GPUImageFilter 对象,
 * 需要结合GPowerGPUImageAlphaBlendFilter使用，来混合基础的滤镜函数，获得结果
 *
 * */

public class ObteTroGPUImageFilter {

    private static final String TAG = "ObteTroGPUImageFilter";

    private int mBeautyLevel = 2;
    private float mIntensity = 1.0f;
    private List<IGPFilterConfig> mFilterConfigList; // 初始化时 必须赋值
    /**
     * Prefixed directly to file names from config params, so it must end with a separator, as the
     * factory's "filter/<pkg>/<name>/" does.
     */
    private String mFilterFolderPath; // 初始化时 必须赋值
    private String mFilterName;

    /**
     * Holds the chain from the latest getGPUImageFilter call, or null before that or when the
     * config list was null or empty.
     */
    private GPUImageFilter gpuImageFilter; // 最终的GPUImageFilter
    /**
     * Kept so setBeautyLevel can retune the head of the group without rebuilding the chain.
     */
    private GPUImageBeautyFilter gpuImageBeautyFilter;

    public ObteTroGPUImageFilter(String filterName, List<IGPFilterConfig> configList, String filterFolderPath, int beautyLevel, float intensity) {
        this.mFilterConfigList = configList;
        this.mFilterFolderPath = filterFolderPath;
        this.mBeautyLevel = beautyLevel;
        this.mIntensity = intensity;
        this.mFilterName = filterName;

    }

    /**
     * Builds a new chain on every call, so the setters reach only the most recently returned
     * filter.
     */
    public GPUImageFilter getGPUImageFilter(Context context) {
        gpuImageFilter = createGPUImageFilterFromConfig(context, mFilterConfigList);
        return gpuImageFilter;
    }

    public void setIntensity(float intensity) {
        if (this.gpuImageFilter == null) {
            Log.e(TAG, "No valid intensity blend bitmap found.");
            return;
        }
        // Clamps to [0, 1]: 1.4 becomes 1.0 and -0.2 becomes 0.0.
        if (intensity < 0F) {
            intensity = 0F;
        } else if (intensity > 1F) {
            intensity = 1F;
        }
        // createGPUImageFilterFromConfig returns only this type or null, so this check passes
        // whenever the null check above did.
        if (this.gpuImageFilter instanceof ObteTroGPUImageAlphaBlendFilter) {
            ((ObteTroGPUImageAlphaBlendFilter)gpuImageFilter).setMix(intensity);
        }
    }

    public void setBeautyLevel(int beautyLevel) {

        // Negative levels are raised to 0; there is no upper bound here.
        if (beautyLevel < 0) {
            beautyLevel = 0;
        }

        // Needs getGPUImageFilter to have run with a non-empty config list, or this field is still
        // null.
        this.gpuImageBeautyFilter.setBeautyLevel(beautyLevel);
    }

    public String getFilterName() {
        return mFilterName;
    }

    public void setFilterName(String filterName) {
        this.mFilterName = filterName;
    }

    // 动态创建简单的滤镜
    private GPUImageFilter createGPUImageFilterFromConfig(Context context, List<IGPFilterConfig> configList) {
        // On a null or empty list no beauty filter is created, and gpuImageBeautyFilter keeps
        // whatever an earlier build stored.
        if (configList == null || configList.size() <= 0)
            return null;

        GPUImageFilterGroup finalFilterGroup = new GPUImageFilterGroup();
        // The beauty filter always comes first and uses the constructor's level, so the group
        // never has fewer than one member.
        gpuImageBeautyFilter = new GPUImageBeautyFilter(mBeautyLevel);
        finalFilterGroup.addFilter(gpuImageBeautyFilter);
        GPUImageFilter filter = null;
        // Stages follow the config order, after the beauty filter.
        for (IGPFilterConfig filterConfig : configList) {
            switch (filterConfig.getFilterType()) {
                // The first param is a file name relative to the folder: "lut.png" with folder
                // "filter/p/f/" loads "filter/p/f/lut.png".
                case FILTER_TYPE_LOOKUP:
                    filter = new GPUImageLookupFilter();
                    ((GPUImageLookupFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                // The blend cases load their bitmap the same way and attach it with setBitmap.
                case FILTER_TYPE_BLEND_SCREEN:
                    filter = new GPUImageScreenBlendFilter();
                    ((GPUImageScreenBlendFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                case FILTER_TYPE_BLEND_MULTIPLE:
                    filter = new GPUImageMultiplyBlendFilter();
                    ((GPUImageMultiplyBlendFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                case FILTER_TYPE_BLEND_OVERLAY:
                    filter = new GPUImageOverlayBlendFilter();
                    ((GPUImageOverlayBlendFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                case FILTER_TYPE_BLEND_LIGHTEN:
                    filter = new GPUImageLightenBlendFilter();
                    ((GPUImageLightenBlendFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                case FILTER_TYPE_BLEND_COLORBURN:
                    filter = new GPUImageColorBurnBlendFilter();
                    ((GPUImageColorBurnBlendFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                case FILTER_TYPE_BLEND_EXCLUSION:
                    filter = new GPUImageExclusionBlendFilter();
                    ((GPUImageExclusionBlendFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                case FILTER_TYPE_BLEND_HARDLIGHT:
                    filter = new GPUImageHardLightBlendFilter();
                    ((GPUImageHardLightBlendFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                case FILTER_TYPE_BLEND_SOFTLIGHT:
                    filter = new GPUImageSoftLightBlendFilter();
                    ((GPUImageSoftLightBlendFilter)filter).setBitmap(ResourceLoadingUtil.getLookupBitmap(context, mFilterFolderPath + (String) filterConfig.getFilterParams().get(0)));
                    break;
                // The first param must be a numeric string, or Float.parseFloat throws
                // NumberFormatException and the build fails.
                case FILTER_TYPE_BRIGHTNESS:
                    filter = new GPUImageBrightnessFilter();
                    ((GPUImageBrightnessFilter)filter).setBrightness(Float.parseFloat((String) filterConfig.getFilterParams().get(0)));
                    break;
                case FILTER_TYPE_CONTRAST:
                    filter = new GPUImageContrastFilter();
                    ((GPUImageContrastFilter)filter).setContrast(Float.parseFloat((String) filterConfig.getFilterParams().get(0)));
                    break;
                // The colour string is turned into the vignette colour by
                // CommonUtil.parseRGBFromString.
                case FILTER_TYPE_VIGNETTE:
                    filter = new GPUImageVignetteFilter();
                    ((GPUImageVignetteFilter)filter).setVignetteColor(CommonUtil.parseRGBFromString((String) filterConfig.getFilterParams().get(0)));
                    break;
                // This extra beauty stage takes its level from the config and is not reached by
                // setBeautyLevel.
                case FILTER_TYPE_BEAUTY:
                    filter = new GPUImageBeautyFilter();
                    ((GPUImageBeautyFilter)filter).setBeautyLevel(Integer.parseInt((String) filterConfig.getFilterParams().get(0)));
                    break;
                // Unknown types add no stage.
                default:
                    filter = null;
                    break;
            }
            if (filter != null)
                finalFilterGroup.addFilter(filter);
        }
        if (finalFilterGroup.getMergedFilters() == null || finalFilterGroup.getMergedFilters().size() <= 0)
            return null;
        // The stored intensity is passed to the constructor, so a new chain starts with the last
        // intensity given to the constructor, not with later setIntensity values.
        ObteTroGPUImageAlphaBlendFilter alphaBlendFilter = new ObteTroGPUImageAlphaBlendFilter(this.mIntensity);
        alphaBlendFilter.setFilterSecondInput(finalFilterGroup);
        return alphaBlendFilter;
    }
}
