// Stand-in for the sound Wi-Fi provisioning player (voice.encoder.VoicePlayer): a speaker device; it
// records what it was asked to play.
package voice.encoder;

public class VoicePlayer {

    public int[] freqs;
    public String text;
    public int playCount, muteInterval;
    public boolean playing;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs;
    }

    public void play(String text, int playCount, int muteInterval) {
        this.text = text;
        this.playCount = playCount;
        this.muteInterval = muteInterval;
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
