/*
 * Stand-in for the JDK's former sun.audio.AudioPlayer (gone since Java 9): plays AudioData streams
 * (8 kHz mu-law mono) through javax.sound.sampled, looping the continuous ones, and stays silent
 * where the machine has no audio device.
 */
package sun.audio;

import java.io.InputStream;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public final class AudioPlayer
{
    public static final AudioPlayer player = new AudioPlayer();

    private static final AudioFormat MU_LAW = new AudioFormat(AudioFormat.Encoding.ULAW, 8000f, 8, 1, 1, 8000f, false);

    private final Map<InputStream, Clip> clips = new IdentityHashMap<>();

    private AudioPlayer()
    {
    }

    public synchronized void start(InputStream in)
    {
        if (!(in instanceof AudioDataStream))
            return;
        AudioDataStream stream = (AudioDataStream) in;
        try
        {
            AudioInputStream sound = new AudioInputStream(stream, MU_LAW, stream.data.buffer.length);
            Clip clip = AudioSystem.getClip();
            clip.open(AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, sound));
            clip.addLineListener(event -> {
                if (event.getType() == LineEvent.Type.STOP)
                    stop(in);
            });
            clips.put(in, clip);
            if (stream.loops())
                clip.loop(Clip.LOOP_CONTINUOUSLY);
            else
                clip.start();
        }
        catch (Exception | LinkageError noAudioDevice)
        {
            // no sound on this machine
        }
    }

    public synchronized void stop(InputStream in)
    {
        Clip clip = clips.remove(in);
        if (clip != null)
            clip.close();
    }
}
