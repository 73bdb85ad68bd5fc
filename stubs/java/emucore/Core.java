package emucore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Stand-in for the emulator cores (README): no console is emulated. It opens the ROM file, runs a
 * frame loop on its own thread while not paused, and paints each frame from the ROM's checksum,
 * the frame count (a bar that moves) and the keys held (one lit cell per key bit). A state file
 * holds the ROM's checksum and the frame count.
 */
public final class Core {

    public static final int WIDTH = 256;
    public static final int HEIGHT = 224;
    private static final long FRAME_MILLIS = 16;
    private static final int STATE_MAGIC = 0x53544154;

    private final int[] pixels = new int[WIDTH * HEIGHT];
    private final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    private volatile Runnable frameListener;
    private volatile String romPath;
    private volatile long romCrc;
    private volatile int keys;
    private volatile int frames;
    private volatile boolean paused;
    private volatile Thread thread;

    /** Opens a ROM file and starts running it; false when the file can't be read. */
    public synchronized boolean open(String path) {
        close();
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(path)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                crc.update(buffer, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        romPath = path;
        romCrc = crc.getValue();
        frames = 0;
        keys = 0;
        paused = false;
        thread = new Thread(this::loop, "emucore");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /** Stops the game and forgets the ROM. */
    public synchronized void close() {
        Thread running = thread;
        thread = null;
        romPath = null;
        if (running != null) {
            running.interrupt();
            try {
                running.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isRunning() {
        return romPath != null;
    }

    public String getRomPath() {
        return romPath;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setKeys(int keys) {
        this.keys = keys;
    }

    public int getKeys() {
        return keys;
    }

    public int getFrameCount() {
        return frames;
    }

    /** Called after each new frame, on the core's thread. */
    public void setFrameListener(Runnable listener) {
        frameListener = listener;
    }

    /** Draws the last frame scaled into the rectangle. */
    public void drawFrame(Canvas canvas, Rect dst) {
        synchronized (pixels) {
            frame.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        }
        canvas.drawBitmap(frame, null, dst, null);
    }

    /** The colour of one pixel of the last frame. */
    public int getPixel(int x, int y) {
        synchronized (pixels) {
            return pixels[y * WIDTH + x];
        }
    }

    public boolean saveState(String path) {
        if (romPath == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(STATE_MAGIC);
            out.writeLong(romCrc);
            out.writeInt(frames);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Restores a state saved from the same ROM; false for a missing file or another ROM's state. */
    public boolean loadState(String path) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            if (romPath == null || in.readInt() != STATE_MAGIC || in.readLong() != romCrc) {
                return false;
            }
            frames = in.readInt();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void loop() {
        while (thread == Thread.currentThread()) {
            if (!paused) {
                frames++;
                render();
                Runnable listener = frameListener;
                if (listener != null) {
                    listener.run();
                }
            }
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void render() {
        int background = 0xff000000 | (int) (romCrc & 0x7f7f7f);
        int bar = frames % WIDTH;
        int held = keys;
        synchronized (pixels) {
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    int colour = background;
                    if (x == bar) {
                        colour = 0xffffffff;
                    } else if (y >= HEIGHT - 8) {
                        colour = (held & (1 << (x / 8))) != 0 ? 0xffffff00 : 0xff202020;
                    }
                    pixels[y * WIDTH + x] = colour;
                }
            }
        }
    }
}
