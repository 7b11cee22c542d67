/*
 * Stand-in for the JDK's former sun.audio.AudioDataStream (gone since Java 9): a stream over an AudioData,
 * played once by AudioPlayer.
 */
package sun.audio;

import java.io.ByteArrayInputStream;

public class AudioDataStream extends ByteArrayInputStream
{
    final AudioData data;

    public AudioDataStream(AudioData data)
    {
        super(data.buffer);
        this.data = data;
    }

    boolean loops()
    {
        return false;
    }
}
