/*
 * A GLSurfaceView that is its own renderer and drives the native game once per frame. The key and
 * touch rectangle are shared with another thread and guarded by keySema. Each frame first hands
 * any pending key to native input, then updates the frame-rate counter, clears the screen, runs
 * the native timer callback and sleeps for a time the native side chooses. onSurfaceChanged sets a
 * 2D pixel projection.
 */
package ch.android.lib.surface;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import ch.android.lib.util.DisplayInfo;
import ch.android.lib.util.FrameRate;
import ch.seed.two.ndk.NdkEventManager;
import ch.seed.two.ndk.NdkGraphicManager;
import ch.seed.two.ndk.NdkInputManager;

import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ChGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private final Rect touch;
	private final Point key;
	private final Semaphore keySema;
	private final FrameRate frameRate;
	
	public ChGLSurfaceView(Context _context, DisplayInfo _displayInfo, Rect _touch, Point _key, Semaphore _keySema, FrameRate _frameRate) {
		super(_context);
	    
		this.setRenderer(this);

		touch = _touch;
		key = _key;
		keySema = _keySema;
		frameRate = _frameRate;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Native Lib Initialize
		NdkGraphicManager.callNativeGLinit();

		gl.glEnable(GL10.GL_TEXTURE_2D);	// Turn Texture 
		gl.glShadeModel(GL10.GL_FLAT);
		gl.glClearColor(0.0f, 0.0f, 0.5f, 0.5f);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		
		boolean acquired = false;
		try{
			keySema.acquire();
			acquired = true;
			// A key.x of -1 means no pending key. Resetting it after dispatch delivers each key
			// event exactly once.
			if(key.x != -1) {
	   			NdkInputManager.callNativeHandleCletEvent(key.x, touch.left, touch.top, touch.right, touch.bottom);
				key.x = -1;		            			
			}
		}
		catch(InterruptedException e) {
			e.printStackTrace();
		}
		finally {
			// Released only when acquired, so an interrupt adds no permit.
			if (acquired) keySema.release();
		}
		
		if(frameRate != null) {
			frameRate.check();
			// The rate goes to the native side only when FrameRate's 300-slot history wraps, which
			// means once every 300 frames rather than every frame.
			if(frameRate.isCirculated()) {
				NdkEventManager.updateFrameRate(frameRate.getFrameRate());
			}
		}
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		gl.glLoadIdentity();

		// Native Lib Call for Game
		NdkGraphicManager.callNativeTimerCallback();

		try {
			// The native side chooses this sleep, which paces the render loop.
			Thread.sleep(NdkGraphicManager.getSleepTime());
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width ,int height) {
		if (height == 0) {		// Prevent A Divide By Zero...
			height = 1;
		}

		gl.glViewport(0, 0, width ,height);	// Reset the current viewport		
		gl.glMatrixMode(GL10.GL_PROJECTION);	// Select The Projection Matrix
		gl.glLoadIdentity();	// Reset The Projection Matrix		
		// Maps GL units to pixels with the origin at the bottom-left and y growing upward, so
		// 0..width by 0..height covers the viewport.
		GLU.gluOrtho2D(gl, 0, width, 0, height);		
	}

}
