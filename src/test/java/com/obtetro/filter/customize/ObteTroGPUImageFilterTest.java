/*
 * Builds ObteTroGPUImageFilter objects from lists made by config() and checks what
 * getGPUImageFilter returns. That is an alpha blend whose second-input group holds the
 * constructor's beauty filter, one filter per config in list order, and a final step. It also
 * checks how setIntensity and setBeautyLevel act on the most recent chain. Private GPUImage fields
 * are read through read(), which walks up the class chain. Native graphics mode lets the lookup
 * asset decode into a real bitmap.
 */
package com.obtetro.filter.customize;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obtetro.filter.api.IGPFilterConfig;
import com.obtetro.filter.api.IGPFilterConfig.FilterType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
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
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

/**
 * The GPUImage filter chain a filter's configuration builds, as far as it goes without OpenGL:
 * the filter objects, their parameters and images, and the intensity of the blend.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObteTroGPUImageFilterTest {

    /**
     * The image filters load FOLDER plus IMAGE, and the first test expects that bitmap to be 512
     * px wide.
     */
    private static final String FOLDER = "filter/Film/Warm/";
    private static final String IMAGE = "warm_lookup.png";

    @Test
    public void eachFilterTypeBuildsItsFilterBehindTheBeautyFilterInsideTheIntensityBlend() throws Exception {
        // Each row holds a type, its single parameter string and the filter class expected for it;
        // the chain has to follow this row order.
        Object[][] types = {
                {FilterType.FILTER_TYPE_LOOKUP, IMAGE, GPUImageLookupFilter.class},
                {FilterType.FILTER_TYPE_BLEND_SCREEN, IMAGE, GPUImageScreenBlendFilter.class},
                {FilterType.FILTER_TYPE_BLEND_MULTIPLE, IMAGE, GPUImageMultiplyBlendFilter.class},
                {FilterType.FILTER_TYPE_BLEND_OVERLAY, IMAGE, GPUImageOverlayBlendFilter.class},
                {FilterType.FILTER_TYPE_BLEND_LIGHTEN, IMAGE, GPUImageLightenBlendFilter.class},
                {FilterType.FILTER_TYPE_BLEND_COLORBURN, IMAGE, GPUImageColorBurnBlendFilter.class},
                {FilterType.FILTER_TYPE_BLEND_EXCLUSION, IMAGE, GPUImageExclusionBlendFilter.class},
                {FilterType.FILTER_TYPE_BLEND_HARDLIGHT, IMAGE, GPUImageHardLightBlendFilter.class},
                {FilterType.FILTER_TYPE_BLEND_SOFTLIGHT, IMAGE, GPUImageSoftLightBlendFilter.class},
                {FilterType.FILTER_TYPE_BRIGHTNESS, "0.12", GPUImageBrightnessFilter.class},
                {FilterType.FILTER_TYPE_CONTRAST, "0.8", GPUImageContrastFilter.class},
                {FilterType.FILTER_TYPE_VIGNETTE, "0.1,0.05,0.0", GPUImageVignetteFilter.class},
                {FilterType.FILTER_TYPE_BEAUTY, "3", GPUImageBeautyFilter.class},
        };
        // The row count must equal the number of FilterType values, so adding a type fails this
        // test until a row for it is added here.
        assertEquals(FilterType.values().length, types.length);
        List<IGPFilterConfig> configs = new ArrayList<>();
        for (Object[] type : types) {
            configs.add(config((FilterType) type[0], (String) type[1]));
        }
        // The asserts below pin down the last two arguments: 2 reappears as the first beauty
        // step's level and 0.7f as the blend's mMix.
        ObteTroGPUImageFilter filter = new ObteTroGPUImageFilter("All", configs, FOLDER, 2, 0.7f);

        GPUImageFilter blend = filter.getGPUImageFilter(context());
        assertTrue(blend instanceof ObteTroGPUImageAlphaBlendFilter);
        assertEquals(0.7f, (Float) read(blend, "mMix"), 0f);
        List<GPUImageFilter> chain = ((GPUImageFilterGroup) read(blend, "mSecondInputGroup")).getFilters();
        // The beauty filter, each configured filter, and the output into the blend's second input.
        assertEquals(types.length + 2, chain.size());
        // Chain index 0 is the beauty filter at the constructor's level, so row i of the table
        // sits at index i + 1.
        assertEquals(2, read(chain.get(0), "mBeautyLevel"));
        for (int i = 0; i < types.length; i++) {
            GPUImageFilter step = chain.get(i + 1);
            // The type name is the assert message, so a failure shows which row broke.
            assertEquals(types[i][0].toString(), types[i][2], step.getClass());
            if (IMAGE.equals(types[i][1])) {
                // Only rows whose parameter is the image name become two-input filters, and each
                // carries the decoded lookup bitmap.
                assertEquals(types[i][0].toString(), 512, ((GPUImageTwoInputFilter) step).getBitmap().getWidth());
            }
        }
        // Worked indexes: brightness is row 9, so index 10; contrast row 10 is index 11; vignette
        // row 11 is index 12; the configured beauty row 12 is index 13.
        assertEquals(0.12f, (Float) read(chain.get(10), "mBrightness"), 0f);
        assertEquals(0.8f, (Float) read(chain.get(11), "mContrast"), 0f);
        // The comma-separated parameter "0.1,0.05,0.0" is split into three floats and stored as
        // the vignette colour.
        assertArrayEquals(new float[]{0.1f, 0.05f, 0f}, (float[]) read(chain.get(12), "mVignetteColor"), 0f);
        // The configured beauty step takes its own parameter, 3, apart from the constructor's
        // level of 2.
        assertEquals(3, read(chain.get(13), "mBeautyLevel"));
    }

    @Test
    public void intensityAndBeautyLevelAreClampedAndActOnTheLastChainOnly() throws Exception {
        ObteTroGPUImageFilter filter = new ObteTroGPUImageFilter("Warm",
                Collections.singletonList(config(FilterType.FILTER_TYPE_LOOKUP, IMAGE)), FOLDER, 2, 1f);
        GPUImageFilter first = filter.getGPUImageFilter(context());
        filter.setIntensity(0.3f);
        assertEquals(0.3f, (Float) read(first, "mMix"), 0f);
        // Intensity is clamped to 0..1: 1.5 gives 1 and -0.2 gives 0.
        filter.setIntensity(1.5f);
        assertEquals(1f, (Float) read(first, "mMix"), 0f);
        filter.setIntensity(-0.2f);
        assertEquals(0f, (Float) read(first, "mMix"), 0f);

        // A new chain starts again from the constructor's intensity.
        GPUImageFilter second = filter.getGPUImageFilter(context());
        assertEquals(1f, (Float) read(second, "mMix"), 0f);
        filter.setIntensity(0.5f);
        assertEquals(0.5f, (Float) read(second, "mMix"), 0f);
        // The first chain keeps its last value of 0, because only the newest chain follows
        // setIntensity.
        assertEquals(0f, (Float) read(first, "mMix"), 0f);
        // The beauty level is clamped at 0 as well, and it changes the newest chain's leading
        // beauty filter.
        filter.setBeautyLevel(-1);
        assertEquals(0, read(((GPUImageFilterGroup) read(second, "mSecondInputGroup")).getFilters().get(0), "mBeautyLevel"));

        // Without configuration there is no chain, and the intensity has nothing to act on.
        ObteTroGPUImageFilter empty = new ObteTroGPUImageFilter("None", new ArrayList<IGPFilterConfig>(), FOLDER, 2, 1f);
        // An empty config list yields null instead of an empty chain.
        assertNull(empty.getGPUImageFilter(context()));
        // Called with no chain built, setIntensity has to return without throwing.
        empty.setIntensity(0.5f);

        ObteTroGPUImageFilter broken = new ObteTroGPUImageFilter("Bad",
                Collections.singletonList(config(FilterType.FILTER_TYPE_BRIGHTNESS, "bright")), FOLDER, 2, 1f);
        // The parameter "bright" cannot be parsed as a float, and the NumberFormatException
        // reaches the caller instead of being swallowed.
        assertThrows(NumberFormatException.class, () -> broken.getGPUImageFilter(context()));
        // A failed build on one filter does not stop another filter from building a fresh chain.
        assertNotNull(filter.getGPUImageFilter(context()));
    }

    private static Context context() {
        // The Robolectric application is the context the filters load their assets through.
        return RuntimeEnvironment.getApplication();
    }

    private static IGPFilterConfig config(FilterType type, String param) {
        IGPFilterConfig config = new IGPFilterConfig();
        config.setFilterType(type);
        // The one parameter string goes into a new ArrayList<Object>, the type setFilterParams
        // takes.
        config.setFilterParams(new ArrayList<Object>(Collections.singletonList(param)));
        return config;
    }

    /** GPUImage keeps its parameters in private fields, for the GL program it never starts here. */
    private static Object read(Object target, String name) throws Exception {
        // getDeclaredField sees only fields declared on that exact class, and fields such as mMix
        // or mBrightness may sit in a superclass, so each level is tried in turn.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // NoSuchFieldException is thrown only once the whole class chain has been searched without
        // finding the name.
        throw new NoSuchFieldException(name);
    }
}
