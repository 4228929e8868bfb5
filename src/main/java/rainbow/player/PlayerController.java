/*
 * Sets a player's mode, resets it, and attaches the PlaybackCallback it reports to.
 */
package rainbow.player;

public interface PlayerController {
    void setMode(int mode);

    void reset();

    void setCallback(PlaybackCallback callback);
}
