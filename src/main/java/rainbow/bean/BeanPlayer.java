/*
 * Serializable snapshot of player progress. The constructor sets position and duration, while
 * currentTime and bufferPercent keep their default of 0 until their setters run.
 */
package rainbow.bean;

import java.io.Serializable;

/**
 * 播放器当前状态
 * long currentTime 当前时间
 * long currentPosition 歌曲当前位置
 * long duration 总长度
 * int bufferPercent 缓冲
 */
public class BeanPlayer implements Serializable {
    private static final long serialVersionUID = 1L;

    private long currentTime;
    private long currentPosition;
    private long duration;
    private int bufferPercent;

    /**
     * Takes position first, then duration; swapping them still compiles, since both are long.
     */
    public BeanPlayer(long currentPosition, long duration) {
        this.currentPosition = currentPosition;
        this.duration = duration;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

}
