package com.obtetro.filter.customize;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Skin-smoothing filter: an edge-preserving blur weighted towards skin tones, plus a light
 * brightening, both growing with the beauty level (0 leaves the image unchanged, 5 is the most).
 */
public class GPUImageBeautyFilter extends GPUImageFilter {

    public static final int MAX_BEAUTY_LEVEL = 5;

    public static final String BEAUTY_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform highp vec2 singleStepOffset;\n" +
            "uniform highp float beautyLevel;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    highp vec4 centralColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    highp float level = clamp(beautyLevel / " + MAX_BEAUTY_LEVEL + ".0, 0.0, 1.0);\n" +
            "\n" +
            // 24 samples on three staggered rings; each is weighted by its distance and by how close
            // its colour is to the centre, so edges and features keep their detail.
            "    highp vec3 sum = centralColor.rgb;\n" +
            "    highp float weightSum = 1.0;\n" +
            "    for (int i = 0; i < 24; i++) {\n" +
            "        highp float ring = floor(float(i) / 8.0) + 1.0;\n" +
            "        highp float angle = (float(i) + 0.5 * ring) * 0.7853982;\n" +
            "        highp vec2 offset = vec2(cos(angle), sin(angle)) * ring * (1.0 + 2.0 * level) * singleStepOffset;\n" +
            "        highp vec3 sampleColor = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n" +
            "        highp vec3 diff = sampleColor - centralColor.rgb;\n" +
            "        highp float weight = exp(-ring * ring / 8.0 - dot(diff, diff) * 40.0);\n" +
            "        sum += sampleColor * weight;\n" +
            "        weightSum += weight;\n" +
            "    }\n" +
            "    highp vec3 smoothColor = sum / weightSum;\n" +
            "\n" +
            // Soft skin mask from the usual skin range of Cb and Cr.
            "    highp float cb = dot(centralColor.rgb, vec3(-0.168736, -0.331264, 0.5)) + 0.5;\n" +
            "    highp float cr = dot(centralColor.rgb, vec3(0.5, -0.418688, -0.081312)) + 0.5;\n" +
            "    highp float skin = smoothstep(0.26, 0.32, cb) * (1.0 - smoothstep(0.48, 0.54, cb))\n" +
            "            * smoothstep(0.50, 0.55, cr) * (1.0 - smoothstep(0.66, 0.72, cr));\n" +
            "    highp vec3 result = mix(centralColor.rgb, smoothColor, level * mix(0.2, 0.9, skin));\n" +
            "\n" +
            // Logarithmic brightening curve (keeps 0 and 1 in place).
            "    highp float beta = 2.0 + 3.0 * level;\n" +
            "    highp vec3 bright = log(result * (beta - 1.0) + 1.0) / log(beta);\n" +
            "    gl_FragColor = vec4(mix(result, bright, level * 0.3), centralColor.a);\n" +
            "}";

    private int mBeautyLevel;
    private int mBeautyLevelLocation;
    private int mSingleStepOffsetLocation;

    public GPUImageBeautyFilter() {
        this(0);
    }

    public GPUImageBeautyFilter(int beautyLevel) {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
        mBeautyLevel = beautyLevel;
    }

    @Override
    public void onInit() {
        super.onInit();
        mBeautyLevelLocation = GLES20.glGetUniformLocation(getProgram(), "beautyLevel");
        mSingleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBeautyLevel(mBeautyLevel);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setFloatVec2(mSingleStepOffsetLocation, new float[]{1.0f / width, 1.0f / height});
    }

    /**
     * Clamped to 0..MAX_BEAUTY_LEVEL. Before init the level is only stored; onInitialized applies
     * it, since the uniform location is not known yet.
     */
    public void setBeautyLevel(int beautyLevel) {
        if (beautyLevel < 0) {
            beautyLevel = 0;
        } else if (beautyLevel > MAX_BEAUTY_LEVEL) {
            beautyLevel = MAX_BEAUTY_LEVEL;
        }
        mBeautyLevel = beautyLevel;
        if (isInitialized()) {
            setFloat(mBeautyLevelLocation, beautyLevel);
        }
    }
}
