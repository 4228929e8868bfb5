/*
 * Player contract covering playback control (pause, resume, next, previous, seek, replay, play by
 * index), channel choice, track metadata, position and duration, a default-list flag and an expiry
 * reload. PlayerStateTask reads position and duration through it. setChannel, seekTo and
 * reloadIfExpired return booleans.
 */
package rainbow.player;

public interface PlayerState {
    boolean isDefaultListPlaying();
    boolean isPrepared();

    String getSongName();

    void showPlayError();

    void resumePlayback();

    void pausePlayback();

    void playAt(int index);

    void setDefaultListPlaying(boolean playing);

    int getChannel();

    long getDuration();

    String getArtistNames();

    long getPosition();

    boolean setChannel(int channel);

    void playPrevious();

    void playFromQueue();

    void playNext(boolean showLastNotice);

    boolean seekTo(long position);

    void setNextTitle(String title);

    boolean reloadIfExpired();

    void replay();

    void setStateListener(PageController controller);
}
