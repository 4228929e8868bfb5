/*
 * Plays one video source through a MediaPlayer onto this view's surface. Loading needs both a data
 * source from setDataAndPlay and a surface holder from surfaceCreated; whichever arrives second
 * triggers prepare(), which releases any earlier player, builds a fresh one and loads it
 * asynchronously. onPrepared marks the player ready, starts playback, then notifies the context if
 * it is a CompleteListener and the prepared listener. Player events are forwarded to optional
 * listeners. stop() and surfaceDestroyed release the player, and the shared AppConfig.playing flag
 * follows start and pause.
 */
package com.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

import com.config.AppConfig;
import com.listener.CompleteListener;
import com.media.PlayerPreparedListener;

import java.io.IOException;

public class SurfaceViewCustom extends SurfaceViewBase implements
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPreparedListener, Callback {

	/**
	 * Replaced by initPlayer and set to null by release, so each public method checks it before
	 * use.
	 */
	private MediaPlayer mediaPlayer = null;

	private String dataSource = null;

	/**
	 * True only between onPrepared and the next prepare(); release() leaves it set, so callers
	 * also test mediaPlayer.
	 */
	private boolean prepared = false;

	Integer bufferHint = null;

	PlayerPreparedListener preparer = null;

	SurfaceHolder surfaceHolder = null;

	boolean autoPlay = false;

	int seekPosition = 0;

	private int percent;

	OnCompletionListener completionListener = null;

	OnErrorListener errorListener = null;
	OnInfoListener infoListener = null;

	OnPreparedListener preparedListener = null;
	OnBufferingUpdateListener bufferingListener = null;

	/**
	 * 是否停止播放
	 */
	boolean stopped = false;

	/**
	 * Set by the first prepare(); from then on, each prepare() releases the old player before
	 * building a new one.
	 */
	boolean hasPrepared = false;

	public SurfaceViewCustom(Context context) {
		super(context);
		initHolder();
		initPlayer();
	}

	public SurfaceViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHolder();
		initPlayer();

	}

	public SurfaceViewCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHolder();
		initPlayer();

	}

	/**
	 * 是否停止播放，传入true时标记为已停止
	 */
	synchronized private boolean updateStopped(boolean _stopped) {

		if (_stopped) {
			stopped = _stopped;
		}
		return stopped;
	}

	private void initHolder() {

		// Registers this view for surfaceCreated, surfaceChanged and surfaceDestroyed, which drive
		// loading and release.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		getHolder().addCallback(this);
	}

	private void initPlayer() {

		// A player still held here (from the constructor or an earlier surface) is released
		// before it is replaced; prepare() stops and releases a loaded one first.
		if (mediaPlayer != null)
			mediaPlayer.release();
		// Each new player reports buffering, prepared, error, completion and info events to this
		// view, which passes them on to the listeners set below.
		mediaPlayer = new MediaPlayer();
		// 播放时保持屏幕常亮
		mediaPlayer.setScreenOnWhilePlaying(true);
		// 音频流类型
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 缓冲监听
		mediaPlayer.setOnBufferingUpdateListener(this);
		// 准备完成监听
		mediaPlayer.setOnPreparedListener(this);
		// 错误监听
		mediaPlayer.setOnErrorListener(this);
		// 完成监听
		mediaPlayer.setOnCompletionListener(this);

		mediaPlayer.setOnInfoListener(this);
	}

	/**
	 * 准备视频
	 */
	synchronized private void prepare() {

		// If the source or the surface is still missing, the call returns; the later of
		// setDataAndPlay or surfaceCreated calls it again.
		if (this.dataSource == null || this.surfaceHolder == null)
			return;
		try {
			this.prepared = false;
			if (this.hasPrepared)
				this.release();
			this.hasPrepared = true;
			this.initPlayer();
			if (!this.updateStopped(false)) {
				mediaPlayer
						.setDisplay(this.surfaceHolder);
				mediaPlayer.setDataSource(this.dataSource);
				// Returns at once. onPrepared then sets prepared and starts playback. On any
				// caught exception, prepared stays false, so play, pause and seekTo do nothing.
				mediaPlayer.prepareAsync();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * After start, a stored seekPosition above 0 is applied once and then reset to 0, so it does
	 * not repeat on the next start.
	 */
	synchronized private void startPlayback() {
		mediaPlayer.start();
		AppConfig.playing = true;
		if (this.seekPosition > 0) {
			this.mediaPlayer.seekTo(this.seekPosition);
			this.seekPosition = 0;
		}
	}

	/**
	 * 播放
	 */
	public void play() {

		// playing follows playback here: true when playback starts, false when play()
		// finds no prepared player or pause() halts playback.
		if (mediaPlayer!=null && this.prepared) {
			mediaPlayer.start();
			AppConfig.playing = true;
		} else {
			AppConfig.playing = false;
		}
	}

	/**
	 * 设置声音
	 * 
	 * @param left
	 * @param right
	 */
	public void setVolume(float left, float right) {

		if (this.mediaPlayer != null) {
			this.mediaPlayer.setVolume(left, right);
		}
	}

	/**
	 * 跳到指定的时间点
	 * 
	 * @param _seekTo	目标时间点
	 * @return	跳转成功：true；否则：false
	 */
	public boolean seekTo(int _seekTo){
		
		// Returns false when there is no prepared player or when the player is in a state that
		// rejects the seek.
		try {if (this.prepared && mediaPlayer!=null){
			mediaPlayer.seekTo(_seekTo);
			return true;
		}}
		catch (IllegalStateException e){
			e.printStackTrace();
		}
		
		return false;
	}
	/**
	 * 释放
	 */
	synchronized public void release() {

		// Nulling the field makes isPrepared, isPlaying, play and pause treat the view as empty
		// until a new prepare().
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止
	 */
	public void stop() {
		
		// The stopped flag is set before release, so a surfaceCreated that follows will not load
		// the source again.
		updateStopped(true);
		this.release();
	}

	/**
	 * 暂停
	 */
	public void pause() {

		if (mediaPlayer!=null && this.prepared) {

			// Pausing a player that is not playing is skipped, so AppConfig.playing changes only
			// on a real pause.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				AppConfig.playing = false;
			}
		}
	}

	/**
	 * 是否准备好播放
	 * @return 准备好：true；没准备好：false
	 */
	public boolean isPrepared() {
		
		return mediaPlayer!=null && this.prepared;
	}

	/**
	 * 返回是否处于播放状态
	 * @return 播放状态:true;暂停状态：false
	 */
	public boolean isPlaying() {

		if (mediaPlayer!=null && this.prepared) {
			return mediaPlayer.isPlaying();
		}else{
			return false;
		}
	}

	/**
	 * 返回MediaPlayer
	 */
	public MediaPlayer getMediaPlayer() {

		return mediaPlayer;
	}

	public int getPercent() {

		return this.percent;
	}

	/**
	 * The new value is forwarded first and then stored, so getPercent returns the last buffering
	 * percentage.
	 */
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		if (this.bufferingListener != null)
			this.bufferingListener.onBufferingUpdate(mp, percent);

		this.percent = percent;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		if (this.completionListener != null)
			this.completionListener.onCompletion(mp);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		if (this.bufferHint == null) {
		}

		// Returning false with no listener lets MediaPlayer go on to call onCompletion for the
		// error.
		return (this.errorListener != null) ? this.errorListener.onError(mp,
				what, extra) : false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {

		return (this.infoListener != null) ? this.infoListener.onInfo(mp, what,
				extra) : false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// Playback starts only while a surface holder is stored. The context and the prepared
		// listener are notified either way.
		this.prepared = true;
		if (this.surfaceHolder != null) {
			this.startPlayback();
			if (this.bufferHint == null) {
			}
		}

		if (getContext() instanceof CompleteListener) {

			((CompleteListener) getContext()).onComplete();
		}

		if (this.preparedListener != null)
			this.preparedListener.onPrepared(mp);
	}

	/**
	 * Writes the same field as setOnCompleteListener, so the later of the two calls wins.
	 */
	public void setCompletionListener(OnCompletionListener completionListener) {

		this.completionListener = completionListener;
	}

	/**
	 * 设置播放源
	 */
	public void setDataAndPlay(final String dataSource) {

		// A null source is ignored. Each non-null source reloads from scratch, even if it equals
		// the current one.
		if (dataSource != null) {
			this.dataSource = dataSource;
			this.prepare();
		}
	}

	public void setOnBufferingUpdateListener(
			OnBufferingUpdateListener bufferingListener) {

		this.bufferingListener = bufferingListener;
	}

	public void setOnCompleteListener(OnCompletionListener completionListener) {

		this.completionListener = completionListener;
	}

	public void setOnErrorListener(OnErrorListener errorListener) {

		this.errorListener = errorListener;
	}

	public void setOnInfoListener(OnInfoListener infoListener) {

		this.infoListener = infoListener;
	}

	public void setOnPreparePlayer(PlayerPreparedListener preparer) {

		this.preparer = preparer;
	}

	public void setOnPreparedListener(OnPreparedListener preparedListener) {

		this.preparedListener = preparedListener;
	}

	public void setPromtText(String arg0) {
	}

	/**
	 * 视频状态改变时
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// A width or height of 0 means the video size is not known yet, so the holder keeps its
		// current size. After stop() or release() there is no player to ask.
		if (this.mediaPlayer == null)
			return;
		int cw = this.mediaPlayer.getVideoWidth();
		int ch = this.mediaPlayer.getVideoHeight();
		if (cw != 0 && ch != 0) {
			// Sizes the surface buffer to the video, for example 1280 by 720, once the player
			// reports a non-zero size.
			holder.setFixedSize(cw, ch);
		}
	}

	/**
	 * 视频创建时
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(this);
		// Storing the holder lets prepare() proceed. initPlayer makes a player here, and prepare()
		// may release it and build another.
		this.surfaceHolder = holder;
		initPlayer();
		this.prepare();
	}

	/**
	 * 视频销毁时
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		// Only the player is released. The holder and data source remain, so a new surfaceCreated
		// loads the same source again unless stop() was called.
		this.release();
	}
}
