/*
 * Asks EGL for the largest EGL_MAX_PBUFFER_WIDTH among all configurations of the default display.
 * It returns 0 whenever the EGL classes are missing, the display is unavailable or initialisation
 * fails.
 */
package com.mivorio.dev623845.app813148;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class DeviceInfo {

    /**
     * The largest texture side the GPU takes, read through EGL, or 0 when it can't be read.
     */
    public static int getMaxBitmapSize() {
        EGL10 egl;
        try {
            egl = (EGL10) EGLContext.getEGL();
        } catch (LinkageError e) {
            // No EGL library on this system.
            return 0;
        }
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (display == null || display == EGL10.EGL_NO_DISPLAY || !egl.eglInitialize(display, new int[2])) {
            return 0;
        }
        int[] count = new int[1];
        // The first call passes a null array only to learn how many configurations exist, so the
        // second call can fill an array of exactly that size.
        egl.eglGetConfigs(display, null, 0, count);
        EGLConfig[] configs = new EGLConfig[count[0]];
        egl.eglGetConfigs(display, configs, count[0], count);
        int maxSize = 0;
        int[] value = new int[1];
        for (int i = 0; i < count[0]; i++) {
            // A configuration whose query fails is skipped rather than ending the search; with no
            // configurations the result stays 0.
            if (egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value)) {
                maxSize = Math.max(maxSize, value[0]);
            }
        }
        // Releases the display initialised above before returning.
        egl.eglTerminate(display);
        return maxSize;
    }
}
