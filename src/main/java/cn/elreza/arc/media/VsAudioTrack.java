/*
 * Holds one shared AudioTrack in stream mode, opened with a sample rate and 8-bit or 16-bit PCM,
 * then fed by write, paused and resumed, and released by close. All state is static, so open must
 * run before the other calls. Write passes data through a SoundThread when the high engine is
 * chosen and the thread exists, and otherwise writes straight to the track.
 */
package cn.elreza.arc.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 音频播放器
 */
public class VsAudioTrack {
    // 是否使用SoundThread写入音频数据
    static boolean sUseSndT = true;

    private static AudioTrack audioTrack = null;
    private static SoundThread soundT = null;

    static final int SNDENG_AUDIOTRACK_LOW = 1;
    static final int SNDENG_AUDIOTRACK_HIGH = 2;
    static final int SNDENG_OPENSL = 3;
    static int sSoundEng = SNDENG_AUDIOTRACK_HIGH;

    public static void open(int sampleRate, boolean snd8bit) {
        int fmt = snd8bit ? AudioFormat.ENCODING_PCM_8BIT
                : AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate,
                fmt, AudioFormat.ENCODING_PCM_16BIT);
        // The high engine doubles the minimum buffer: a minimum of 4096 bytes becomes 8192.
        if (sSoundEng == SNDENG_AUDIOTRACK_HIGH) {
            bufferSize *= 2;
        }

        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                fmt, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                AudioTrack.MODE_STREAM);
        audioTrack.play();

        // The thread is made only when sUseSndT is set, so without it write falls back to direct
        // writes even on the high engine.
        if (sUseSndT)
            soundT = new SoundThread();

    }

    public static void pause() {
        if (audioTrack == null) return;
        try {
            audioTrack.pause();
            // The caller is blocked for 60 ms after pausing.
            Thread.sleep(60);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resume() {
        if (audioTrack == null) return;
        try {
            audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void write(byte[] audioData, int sizeInByte) {
        if (audioTrack != null) {
            if (sSoundEng == SNDENG_AUDIOTRACK_HIGH && soundT != null) {
                // The track is handed over on every write, so the thread always writes to the
                // track from the latest open.
                soundT.setAudioTrack(audioTrack);
                soundT.writeSample(audioData, sizeInByte);
            } else {
                try {
                    audioTrack.write(audioData, 0, sizeInByte);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public static void close() {
        // Close needs a prior open, since audioTrack is used here without a null check.
        audioTrack.stop();
        audioTrack.release();
        audioTrack = null;
        if (soundT != null) {
            soundT.abort();
            soundT = null;
        }
    }
}
