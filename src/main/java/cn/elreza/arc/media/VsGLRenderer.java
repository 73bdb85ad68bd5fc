package cn.elreza.arc.media;

import android.opengl.GLSurfaceView;

import cn.elreza.arc.Emulator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Renders the game surface: the core draws its last frame with GL, sized to the surface. */
class VsGLRenderer implements GLSurfaceView.Renderer {
    private final VsGLSurface surface;

    VsGLRenderer(VsGLSurface surface) {
        this.surface = surface;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Emulator.resize(width, height, surface.mOrientation);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Emulator.drawGL();
    }
}
