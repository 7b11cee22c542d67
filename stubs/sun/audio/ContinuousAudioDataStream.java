/*
 * Stand-in for the JDK's former sun.audio.ContinuousAudioDataStream (gone since Java 9): an AudioData stream
 * that AudioPlayer plays over and over until it is stopped.
 */
package sun.audio;

public class ContinuousAudioDataStream extends AudioDataStream
{
    public ContinuousAudioDataStream(AudioData data)
    {
        super(data);
    }

    boolean loops()
    {
        return true;
    }
}
