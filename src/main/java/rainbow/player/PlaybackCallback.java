/*
 * Playback callback that reports progress as two int values and state as an int code.
 */
package rainbow.player;

public interface PlaybackCallback {
    public void notifyProgress(int i,int j);
    public void notifyState(int i);
}
