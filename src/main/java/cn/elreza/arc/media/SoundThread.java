package cn.elreza.arc.media;

import android.media.AudioTrack;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Writes the core's samples to the audio track on its own thread, so the core's thread never
 * blocks on the track; when the track falls behind by more than a few frames, new samples are
 * dropped. It starts when created.
 */
class SoundThread extends Thread {
    private final BlockingQueue<byte[]> samples = new ArrayBlockingQueue<byte[]>(4);
    private volatile AudioTrack audioTrack;
    private volatile boolean aborted;

    SoundThread() {
        super("sound");
        setDaemon(true);
        start();
    }

    void setAudioTrack(AudioTrack audioTrack) {
        this.audioTrack = audioTrack;
    }

    void writeSample(byte[] data, int length) {
        samples.offer(Arrays.copyOf(data, length));
    }

    void abort() {
        aborted = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!aborted) {
            try {
                byte[] data = samples.take();
                AudioTrack track = audioTrack;
                if (track != null) {
                    track.write(data, 0, data.length);
                }
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // the track was released meanwhile
            }
        }
    }
}
