package com.obtetro.filter.customize;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageMixBlendFilter;
import jp.co.cyberagent.android.gpuimage.Rotation;

/**
 * Mixes the original image (first input) with the same image run through a filter group (second
 * input); the mix is the filter intensity, 0 shows the original and 1 the fully filtered image.
 * The group is rendered into a frame buffer on every draw, and that texture is the second input.
 */
public class ObteTroGPUImageAlphaBlendFilter extends GPUImageMixBlendFilter {

    private static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final FloatBuffer mGLCubeBuffer;

    // The second input group, followed by the filter that draws its result into a frame buffer.
    private GPUImageFilterGroup mSecondInputGroup;
    private FrameBufferOutputFilter mSecondInputOutput;

    public ObteTroGPUImageAlphaBlendFilter(float mix) {
        super(GPUImageAlphaBlendFilter.ALPHA_BLEND_FRAGMENT_SHADER, mix);
        // A frame buffer texture holds its rows bottom-up, so the second input is read flipped.
        setRotation(Rotation.NORMAL, false, true);
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
    }

    public void setFilterSecondInput(GPUImageFilterGroup filterGroup) {
        mSecondInputOutput = new FrameBufferOutputFilter();
        // The group's filters are taken over rather than the group itself, which would otherwise
        // allocate frame buffers of its own that are never drawn into.
        mSecondInputGroup = new GPUImageFilterGroup();
        for (GPUImageFilter filter : filterGroup.getFilters()) {
            mSecondInputGroup.addFilter(filter);
        }
        mSecondInputGroup.addFilter(mSecondInputOutput);
    }

    @Override
    public void onInit() {
        super.onInit();
        if (mSecondInputGroup != null) {
            mSecondInputGroup.init();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (mSecondInputGroup != null) {
            mSecondInputGroup.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (mSecondInputGroup != null) {
            // The group switches frame buffers (and ends on 0), so the caller's one is restored
            // before the blend is drawn. The group covers the whole frame buffer; the blend then
            // reads it back with the same corners as the first input.
            int[] boundFrameBuffer = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, boundFrameBuffer, 0);
            mSecondInputGroup.onDraw(textureId, mGLCubeBuffer, textureBuffer);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, boundFrameBuffer[0]);
            mFilterSourceTexture2 = mSecondInputOutput.getOutputTexture();
        }
        super.onDraw(textureId, cubeBuffer, textureBuffer);
    }

    @Override
    public void onDestroy() {
        if (mSecondInputGroup != null) {
            mSecondInputGroup.destroy();
        }
        // The texture belonged to the output filter and is already deleted.
        mFilterSourceTexture2 = -1;
        super.onDestroy();
    }

    /**
     * Plain pass-through filter that draws into its own frame buffer instead of the bound one.
     */
    private static class FrameBufferOutputFilter extends GPUImageFilter {

        private int[] mFrameBuffer;
        private int[] mFrameBufferTexture;

        public int getOutputTexture() {
            return mFrameBufferTexture != null ? mFrameBufferTexture[0] : -1;
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            destroyFrameBuffer();
            mFrameBuffer = new int[1];
            mFrameBufferTexture = new int[1];
            GLES20.glGenFramebuffers(1, mFrameBuffer, 0);
            GLES20.glGenTextures(1, mFrameBufferTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTexture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTexture[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        @Override
        public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            if (mFrameBuffer == null) {
                return;
            }
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        }

        @Override
        public void onDestroy() {
            destroyFrameBuffer();
            super.onDestroy();
        }

        private void destroyFrameBuffer() {
            if (mFrameBufferTexture != null) {
                GLES20.glDeleteTextures(1, mFrameBufferTexture, 0);
                mFrameBufferTexture = null;
            }
            if (mFrameBuffer != null) {
                GLES20.glDeleteFramebuffers(1, mFrameBuffer, 0);
                mFrameBuffer = null;
            }
        }
    }
}
