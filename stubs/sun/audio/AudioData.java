/*
 * Stand-in for the JDK's former sun.audio.AudioData (gone since Java 9): the bytes of a sound,
 * 8 kHz mu-law mono, as SineAudioClip builds them.
 */
package sun.audio;

public class AudioData
{
    final byte[] buffer;

    public AudioData(byte[] buffer)
    {
        this.buffer = buffer;
    }
}
