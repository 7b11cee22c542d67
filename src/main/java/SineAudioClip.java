/*
 * Builds a 4096-byte sine tone and plays it once or in a loop through the sun.audio player. Each
 * sample is amplitude times (0.5 + sin/2), so samples lie from 0 to 63. The int constructor sets
 * the cycle count from its two arguments, while the double constructor and regenerate get it from
 * toCycles. raiseVolume, lowerVolume and shiftSamples change the samples array in place after
 * audioData has been built from it.
 */
import java.applet.AudioClip;
import java.io.IOException;
import java.io.InputStream;

import sun.audio.AudioData;
import sun.audio.AudioDataStream;
import sun.audio.AudioPlayer;
import sun.audio.ContinuousAudioDataStream;

public class SineAudioClip
    implements AudioClip
{
    private int sampleRate;
    private int bufferSize;
    private double amplitude;
    byte samples[];
    AudioData audioData;
    InputStream inputStream;
    ContinuousAudioDataStream loopStream;

    public SineAudioClip(int i, int j)
    {
        sampleRate = 1000;
        bufferSize = 4096;
        amplitude = 63D;
        samples = new byte[bufferSize];
        double d = 0.0D;
        // The phase runs from 0 to j/1000 across the buffer, so the tone has i*j/1000 cycles; i =
        // 440 and j = 1000 give 440 cycles in 4096 samples.
        double d1 = ((double)j / 1000D) / (double)bufferSize;
        double d2 = 6.2831853071795862D * (double)i;
        for(int k = 0; k < samples.length; k++)
        {
            // Because 0.5 + sin/2 lies between 0 and 1, samples span 0 to 63 and fit a signed
            // byte.
            samples[k] = (byte)(int)(amplitude * (0.5D + Math.sin(d2 * d) / 2D));
            d += d1;
        }

        audioData = new AudioData(samples);
    }

    public SineAudioClip(double d)
    {
        sampleRate = 1000;
        bufferSize = 4096;
        amplitude = 63D;
        int i = toCycles(d);
        samples = new byte[bufferSize];
        double d1 = 0.0D;
        // sampleRate / 1000 is 1, so the phase covers 0 to 1 and the buffer holds toCycles(d)
        // cycles.
        double d2 = ((double)sampleRate / 1000D) / (double)bufferSize;
        double d3 = 6.2831853071795862D * (double)i;
        for(int j = 0; j < samples.length; j++)
        {
            samples[j] = (byte)(int)(amplitude * (0.5D + Math.sin(d3 * d1) / 2D));
            d1 += d2;
        }

        audioData = new AudioData(samples);
    }

    /**
     * Clamping happens after each of the five +10 steps: a sample at 100 goes 110, 120, 127, 127,
     * 127.
     */
    public void raiseVolume()
    {
        for(int i = 0; i < 5; i++)
            shiftSamples(10D);

    }

    public void lowerVolume()
    {
        for(int i = 0; i < 5; i++)
            shiftSamples(-10D);

    }

    public void shiftSamples(double d)
    {
        for(int i = 0; i < samples.length; i++)
            samples[i] = (byte)(int)Math.max(0D, Math.min(127D, samples[i] + d));

    }

    public void regenerate(double d)
    {
        // Rewrites samples in place with the same formula as the double constructor; audioData is
        // not rebuilt here.
        int i = toCycles(d);
        double d1 = 0.0D;
        double d2 = ((double)sampleRate / 1000D) / (double)bufferSize;
        double d3 = 6.2831853071795862D * (double)i;
        for(int j = 0; j < samples.length; j++)
        {
            samples[j] = (byte)(int)(amplitude * (0.5D + Math.sin(d3 * d1) / 2D));
            d1 += d2;
        }

    }

    private int toCycles(double d)
    {
        // placeholder data: a plain straight line from rpm to the number of tone cycles in the buffer
        double ad[] = { 0.0, 100.0 };
        double ad1[] = { 0.0, 10000.0 };
        return (int)Math.round(UnitMath.interpolateLinear(ad, ad1, d));
    }

    public void play()
    {
        if(audioData != null)
        {
            // Each call starts a new one-shot stream; stop only handles loopStream, so streams
            // started here are not stopped by it.
            inputStream = new AudioDataStream(audioData);
            AudioPlayer.player.start(inputStream);
        }
    }

    public void loop()
    {
        // Stopping first leaves at most one loop stream from this clip running.
        stop();
        if(audioData != null)
        {
            loopStream = new ContinuousAudioDataStream(audioData);
            AudioPlayer.player.start(loopStream);
        }
    }

    public void stop()
    {
        if(loopStream != null)
        {
            AudioPlayer.player.stop(loopStream);
            try
            {
                loopStream.close();
            }
            catch(IOException ioexception) { }
            // Close failures are ignored, and clearing the field makes a second stop do nothing.
            loopStream = null;
        }
    }
}
