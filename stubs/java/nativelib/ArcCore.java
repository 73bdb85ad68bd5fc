package nativelib;

import cn.elreza.arc.Emulator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;

/**
 * Stand-in for the arcade core behind libarc.so (README; stubs/native/arc.c forwards to it): no
 * arcade machine is emulated. init opens the game's zip in the ROM folder, reports it loaded and
 * runs until emustop (a stop asked before init starts ends the next init at once): while not
 * paused, each frame is painted in RGB565 from the ROM's checksum, the frame count (a bar that
 * moves) and player 1's pad bits (one lit cell per bit), handed to Emulator.draw, and a frame of
 * silence goes to the audio callbacks. A state slot is a file holding the ROM's checksum and the
 * frame count, named as the Emulator's slot files are; a screenshot is the frame's pixels.
 */
public final class ArcCore {

    public static final int WIDTH = 304;
    public static final int HEIGHT = 224;
    private static final int SAMPLE_RATE = 22050;
    private static final long FRAME_MILLIS = 16;
    private static final int STATE_MAGIC = 0x41524353;

    private static final Object lock = new Object();
    private static boolean stop;
    private static volatile boolean paused;
    private static final long[] pads = new long[2];
    private static volatile int frames;
    private static volatile long romCrc;
    private static volatile String rom;
    private static final ByteBuffer[] buffers = new ByteBuffer[2];

    private ArcCore() {
    }

    public static void init(String[] args) {
        synchronized (lock) {
            if (stop) {
                stop = false;
                return;
            }
        }
        rom = args[0];
        File zip = new File(Emulator.getRomsPath(), rom + ".zip");
        romCrc = checksum(zip);
        if (romCrc < 0) {
            Emulator.showNotify(4, "Can't open " + zip, 0);
        } else {
            run();
        }
        synchronized (lock) {
            while (!stop) {
                waitFrame(0);
            }
            stop = false;
            rom = null;
        }
    }

    private static void run() {
        frames = 0;
        Emulator.showNotify(3, "", 0);
        Emulator.audioOpen(SAMPLE_RATE, true);
        byte[] silence = new byte[SAMPLE_RATE * 4 / 60];
        synchronized (lock) {
            while (!stop) {
                if (!paused) {
                    ByteBuffer frame = paint(++frames);
                    Emulator.draw(frame);
                    Emulator.audioWrite(silence, silence.length);
                }
                waitFrame(FRAME_MILLIS);
            }
        }
        Emulator.audioClose();
    }

    private static void waitFrame(long millis) {
        try {
            lock.wait(millis);
        } catch (InterruptedException e) {
            stop = true;
        }
    }

    private static long checksum(File file) {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                crc.update(buffer, 0, n);
            }
            return crc.getValue();
        } catch (IOException e) {
            return -1;
        }
    }

    /** Two buffers take turns, so the one handed to draw is not written while it is read. */
    private static ByteBuffer paint(int frame) {
        ByteBuffer buffer = buffers[frame % 2];
        if (buffer == null) {
            buffer = buffers[frame % 2] = ByteBuffer.allocateDirect(WIDTH * HEIGHT * 2).order(ByteOrder.LITTLE_ENDIAN);
        }
        short background = (short) (romCrc & 0xf7de);
        long held = pads[0];
        buffer.clear();
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                short colour = background;
                if (x == frame % WIDTH) {
                    colour = (short) 0xffff;
                } else if (y >= HEIGHT - 8) {
                    colour = (short) ((held & (1L << (x / 8))) != 0 ? 0xffe0 : 0x2104);
                }
                buffer.putShort(colour);
            }
        }
        buffer.rewind();
        return buffer;
    }

    public static void pauseemu() {
        paused = true;
    }

    public static int ispaused() {
        return paused ? 1 : 0;
    }

    public static void resumeemu() {
        paused = false;
    }

    public static void emustop() {
        synchronized (lock) {
            stop = true;
            lock.notifyAll();
        }
    }

    public static void setPadData(int player, long bits) {
        pads[player] = bits;
    }

    /** The pad bits last given for the player (0 or 1). */
    public static long getPadData(int player) {
        return pads[player];
    }

    public static int getFrameCount() {
        return frames;
    }

    public static boolean isRunning() {
        return rom != null && romCrc >= 0;
    }

    public static void ScreenShot(String path) {
        ByteBuffer frame = Emulator.getScreenBuffer();
        if (frame == null) {
            return;
        }
        byte[] pixels = new byte[frame.capacity()];
        ByteBuffer copy = frame.duplicate();
        copy.rewind();
        copy.get(pixels);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(pixels);
        } catch (IOException e) {
            // no picture for this slot
        }
    }

    public static void statesave(int slot) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(slotFile(slot)))) {
            out.writeInt(STATE_MAGIC);
            out.writeLong(romCrc);
            out.writeInt(frames);
        } catch (IOException e) {
            // the slot stays as it was
        }
    }

    /** Restores a state saved from the same game; another game's state or none leaves it running as it is. */
    public static void stateload(int slot) {
        try (DataInputStream in = new DataInputStream(new FileInputStream(slotFile(slot)))) {
            if (in.readInt() == STATE_MAGIC && in.readLong() == romCrc) {
                frames = in.readInt();
            }
        } catch (IOException e) {
            // nothing to load
        }
    }

    private static File slotFile(int slot) {
        return new File(Emulator.getDataPath() + rom + ".ss" + slot);
    }

    /** Width, height, a field the Java side skips, and 0: not rotated. */
    public static String getDrvInfo(String name) {
        return WIDTH + "," + HEIGHT + ",0,0";
    }
}
