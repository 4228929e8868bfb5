package rainbow.player;

/**
 * Full player surface; PlayerStateTask polls getDuration and getPosition from it to report
 * progress.
 */
public interface PlayerState {
    boolean isReady();
    boolean isPrepared();

    String getUrl();

    void start();

    void release();

    void reset();

    void setSpeed(int speed);

    void setLooping(boolean loop);

    int getIndex();

    long getDuration();

    String getName();

    long getPosition();

    boolean isSupported(int supportType);

    void prepare();

    void resume();

    void setMuted(boolean mute);

    boolean isReached(long bufferPosition);

    void setTitle(String title);

    boolean isPlaying();

    void stop();

    void setStateListener(PageController controller);
}
