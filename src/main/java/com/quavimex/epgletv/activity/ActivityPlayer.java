/*
 * Plays MVs and karaoke songs on a SurfaceViewCustom, picking songs from static AppConfig lists
 * and passing itself as the MediaControl to the control overlays. onStart calls loadCurrent, which
 * either resumes a prepared player or registers a request for song data. notifyState then reacts
 * to request states recorded in pendingMessages and AppConfig.loadedPages, routing to
 * updateSongInfo to start the URL, or to playAt or playFromQueue. playType 1 walks searchList by
 * AppConfig.pageIndex, while playType 2 plays the head of queueList, falling back to favoriteList
 * or a default gedan request. Stalls are found in reportProgress, and errors go through
 * onPlaybackError, which reloads expired URLs and counts failures.
 */
package com.quavimex.epgletv.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.util.Md5Util;
import com.util.NetworkUtil;
import com.util.StringUtil;
import com.util.ToastUtil;
import com.view.SurfaceViewCustom;

import java.util.ArrayList;

import rainbow.bean.BeanMusic;
import rainbow.bean.BeanPlayer;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.db.MusicDao;
import rainbow.dispatch.MusicHelper;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.dispatch.TimeUtils;
import rainbow.player.MediaControl;
import rainbow.player.PageController;
import rainbow.player.PlayerState;
import rainbow.task.GedanRequestTask;
import rainbow.task.LogUploadTask;
import rainbow.task.SongRequestTask;
import rainbow.task.TypedListLoadTask;
import rainbow.ui.ViewPlayLoading;

/**
 * 用于播放mv,音乐的页面
 */
public class ActivityPlayer extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, View.OnKeyListener, MediaControl, PlayerState {

	/**
	 * 1 for normal playback; notifyState sets 2 after a failed load, so the next play() reloads
	 * through loadCurrent instead of resuming.
	 */
	int playStep = 1;
	private ViewPlayLoading loadingView;
	/**
	 * Counts consecutive accepted progress samples whose position did not move while playing;
	 * reset whenever the position changes.
	 */
	private int stallCount = 0;
	/**
	 * Last position seen by reportProgress; reloadIfExpired copies it into resumePosition so a
	 * reloaded song continues from here.
	 */
	private long lastPosition = 0;
	boolean ready = true;
	/**
	 * Per-playback id attached to every video log; renewed each time updateSongInfo starts a URL.
	 */
	String requestId = "";
	int playType = 0;
	/**
	 * Only samples newer than this are accepted by reportProgress, so repeated or older samples
	 * are ignored.
	 */
	private long lastCurrentTime = 0;
	String currentSongName = "";
	String artistNames = "";
	/**
	 * Id of the song last passed to loadSong; updateSongInfo ignores song data whose id differs.
	 */
	String currentId = "";
	/**
	 * Queue entry id, as opposed to the music id sent in the request; playNext passes it to
	 * MusicHelper.updatePlayList.
	 */
	int currentMusicId = 0;
	PageController callback = null;
	boolean enabled2 = true;
	public boolean defaultListPlaying = false;
	int channel = 0;
	TextView promptText = null;
	String songUrl = "";
	String groupId = null;
	/**
	 * Set together with resumePosition by reloadIfExpired; onPrepared seeks to resumePosition once
	 * and then clears both.
	 */
	boolean seekPending = false;
	long resumePosition = 0;
	/**
	 * Incremented by onPlaybackError and showPlayError; above 5, playFailed is set.
	 */
	int errorCount = 0;
	/**
	 * Once true, onPrepared pauses instead of continuing playback.
	 */
	boolean playFailed = false;
	boolean paused = false;
	/**
	 * Makes clearCaches run its body only once per activity.
	 */
	boolean cacheCleared = false;
	SurfaceViewCustom surfaceView = null;
	/**
	 * Recorded in onPause so loadCurrent, called from onStart, resumes only a player that was
	 * playing before.
	 */
	boolean resumeOnStart = false;
	/**
	 * Absolute URL expiry in server seconds, 0 when unknown; compared in reloadIfExpired.
	 */
	long overtime = 0;
	/**
	 * Reloads of the same song; loadSong resets it only when the song id changes.
	 */
	int retryCount = 0;
	boolean networkError = false;
	BeanPlayer currentPlayer = null;
	/**
	 * Lets the control overlay open automatically only after the first prepare.
	 */
	boolean firstPrepare = true;
	boolean isMusic = false;

	TextView musicInfoText;
	Handler playerHandler = new PlayerHandler(this);

	/**
	 * Resumes a prepared player, otherwise picks the first source in order: the song in
	 * AppConfig.currentInfo (its "id" for music, "eid" otherwise), the typed list for playType 2,
	 * the gedan for groupId, or searchList at pageIndex.
	 */
	private void loadCurrent() {

		if (surfaceView.isPrepared()) {
			if (resumeOnStart)
				surfaceView.play();
		} else {

			if (AppConfig.currentInfo != null) {
				if(isMusic)
					loadSong(AppConfig.currentInfo.get("id"));
				else
					loadSong(AppConfig.currentInfo.get("eid"));
			}
			else if (playType == 2)
				RequestRegistry.registerRequest(new TypedListLoadTask(this, 3), this);
			else {
				if (groupId != null)
					RequestRegistry.registerRequest(new GedanRequestTask(groupId, 2, 1, 0), this);
				else
					playAt(AppConfig.pageIndex);
			}
		}
	}

	/**
	 * Empties the shared queue and search lists; called from onDestroy.
	 */
	private synchronized void clearCaches() {

		if (!cacheCleared) {
			cacheCleared = true;

			if (AppConfig.queueList != null)
				AppConfig.queueList.clear();
			if (AppConfig.searchList != null)
				AppConfig.searchList.clear();
		}
	}

	/**
	 * Dismisses the network error dialog if it is showing; called when playback starts or progress
	 * moves again.
	 */
	private synchronized void stopPolling() {
		if (AppConfig.netErrorDialog != null && AppConfig.netErrorDialog.showing)
			AppConfig.netErrorDialog.dismissAllowingStateLoss();
	}

	/**
	 * Starts the URL from the splash loader's "m_song" entry, but only when its id matches
	 * currentId, so a reply for another song does nothing. It logs 101 under a new requestId, sets
	 * overtime and builds the "current / next song" text shown in musicInfoText.
	 */
	private void updateSongInfo() {

		if (AppConfig.splashLoader != null && AppConfig.splashLoader.getFirst("m_song") != null) {
			InfoBase info = AppConfig.splashLoader.getFirst("m_song");
			String songId = AppConfig.splashLoader.getFirst("m_song").get("id");

			if (songId != null && songId.equals(currentId)) {
				loadingView.setVisibility(View.VISIBLE);
				songUrl = info.get("url");
				surfaceView.setDataAndPlay(songUrl);
				requestId = Md5Util.md5Short(AppConfig.serverHost + System.currentTimeMillis());
				LogUploadTask.addVideoLog(requestId, 101, currentId);
				currentSongName = info.get("cname");
				// Absolute expiry in server seconds. For example, a server time of 1,000,000,000
				// ms becomes 1,000,000 s, and adding an overtime of 600 gives 1,000,600, which
				// reloadIfExpired compares against.
				overtime = TimeUtils.getServerTime() / 1000L + info.getInt("overtime");
				StringBuffer buffer = new StringBuffer();
				buffer.append("当前歌曲 : " + currentSongName + "\n下首歌曲 : ");
				artistNames = info.get("names_art");

				// Outside the default list, the song is stored through MusicDao and a pending
				// AppConfig.currentInfo is consumed: playType 2 stores it and reloads queueList,
				// other types replace searchList with this one song.
				if (!defaultListPlaying) {
					MusicDao.execute(this, BeanMusic.getBeanMusic(AppConfig.splashLoader
							.getFirst("m_song"), playType), 101);

					if (AppConfig.currentInfo != null) {
						AppConfig.currentInfo = null;

						if (playType == 2) {
							if (!defaultListPlaying) {
								MusicDao.execute(this, BeanMusic.getBeanMusic(info, 3), 102);
								AppConfig.queueList = (ArrayList<BeanMusic>) MusicDao.execute(this,
										3,
										100);
							}
						} else {
							AppConfig.searchList = new ArrayList<InfoBase>();
							AppConfig.searchList.add(info);
						}
					}

					// In playType 2 the queue head is the current song, so index 1 is the next
					// title. For other types, with pageIndex 2 and 3 results the next title is
					// "无"; with 5 results it is entry 3.
					if (playType == 2) {
						if (AppConfig.queueList.size() > 1)
							buffer.append(AppConfig.queueList.get(1).getInfoBase().get("cname"));
						else
							buffer.append("无");
					} else {
						if (AppConfig.pageIndex + 1 == AppConfig.searchList.size())
							buffer.append("无");
						else if (AppConfig.pageIndex + 1 < AppConfig.searchList.size())
							buffer.append(AppConfig.searchList.get(AppConfig.pageIndex + 1).get(
									"cname"));
					}
				} else if (AppConfig.favoriteList != null && AppConfig.favoriteList.size() > 0
						&& AppConfig.favoriteList.get(0).get("id").equals(songId)) {
					AppConfig.favoriteList.remove(0);
					if (AppConfig.favoriteList != null)
						buffer.append(AppConfig.favoriteList.size() > 0 ? AppConfig.favoriteList.get(0).get("cname") : "无");
				}

				if (AppConfig.playerDialog != null && AppConfig.playerDialog.showing)
					AppConfig.playerDialog.setSongInfo(currentSongName, artistNames);
				musicInfoText.setText(buffer);
			}
		}
	}

	/**
	 * Accepts a sample only when its time is newer and its duration nonzero. The 11th accepted
	 * sample in a row with an unchanged position while playing shows the loading view and either
	 * reports the error when offline or tries an expired-URL reload. The dialog always gets the
	 * last accepted sample.
	 */
	synchronized void reportProgress(BeanPlayer beanPlayer) {

		if (beanPlayer != null) {

			if (beanPlayer.getCurrentTime() > lastCurrentTime && beanPlayer.getDuration() != 0) {
				currentPlayer = beanPlayer;
				lastCurrentTime = beanPlayer.getCurrentTime();

				if (surfaceView.isPlaying() && beanPlayer.getCurrentPosition() == lastPosition) {

					// check if playback is stuck
					stallCount++;

					if (stallCount > 10) {
						loadingView.setVisibility(View.VISIBLE);

						if (!NetworkUtil.isNetworkAvailable(this))
							showPlayError();
						else
							reloadIfExpired();
					}
				} else {
					// A progress move after showPlayError set networkError dismisses the error
					// dialog.
					if(networkError)
						stopPolling();
					lastPosition = beanPlayer.getCurrentPosition();
					stallCount = 0;
					loadingView.setVisibility(View.GONE);
				}
			}
		}

		if (currentPlayer != null && AppConfig.playerDialog != null && AppConfig.playerDialog.showing)
			AppConfig.playerDialog.updateProgress(currentPlayer);
	}

	/**
	 * Resetting retryCount only for a new id makes repeated reloads of one song share the limit of
	 * 5 in reloadIfExpired.
	 */
	private void loadSong(String songId) {

		if (!currentId.equals(songId))
			retryCount = 0;
		currentId = songId;
		RequestRegistry.registerRequest(new SongRequestTask(songId), this);
	}

	/**
	 * Returns the player's duration, or 0 while unprepared or if the call throws.
	 */
	@Override
	public long getDuration() {

		if (surfaceView.isPrepared()) {
			if (surfaceView.getMediaPlayer() != null)
				try {
					return surfaceView.getMediaPlayer().getDuration();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return 0;
	}

	/**
	 * Closes the activity when searchList is missing or empty or index is past its end; otherwise
	 * stores index in pageIndex, notifies the callback and requests that song.
	 */
	@Override
	public synchronized void playAt(int index) {

		if (AppConfig.searchList == null || AppConfig.searchList.size() <= 0
				|| index >= AppConfig.searchList.size()) {
			this.finish();
		} else {
			AppConfig.pageIndex = index;
			MusicHelper.notifyIndexReady(this, index, callback);
			loadSong(AppConfig.searchList.get(index).get("id"));
		}
	}

	@Override
	public void setStateListener(PageController callback) {
		this.callback = callback;
	}

	/**
	 * The position is narrowed to int before being passed on.
	 */
	@Override
	public synchronized boolean seekTo(long value) {
		return surfaceView.seekTo((int) value);
	}

	/**
	 * Acts only while visible and when pendingMessages holds an entry for state. Its value picks
	 * the follow-up, and a loadedPages result of 100 takes the error path with playStep 2: 109
	 * replays pageIndex, 113 and 122 play from the queue, 114 starts the loaded song. A state
	 * absent from loadedPages does nothing.
	 */
	@Override
	public synchronized void notifyState(int state) {

		if (visible && pendingMessages != null) {

			if (pendingMessages.containsKey(state)) {

				switch (pendingMessages.get(state)) {
					case 109:

						if (AppConfig.loadedPages.containsKey(state)) {
							if (AppConfig.loadedPages.get(state) == 100) {
								playStep = 2;
								onPlaybackError();
							} else
								playAt(AppConfig.pageIndex);
						}
						break;
					case 113:

						if (AppConfig.loadedPages.containsKey(state)) {
							if (AppConfig.loadedPages.get(state) == 100) {
								playStep = 2;
								onPlaybackError();
							} else
								playFromQueue();
						}
						break;
					case 114:

						if (AppConfig.loadedPages.containsKey(state)) {
							if (AppConfig.loadedPages.get(state) == 100) {
								playStep = 2;
								onPlaybackError();
							} else
								updateSongInfo();
						}
						break;
					case 122:

						if (AppConfig.loadedPages.containsKey(state)) {

							if (AppConfig.loadedPages.get(state) == 100) {
								playStep = 2;
								onPlaybackError();
							} else
								playFromQueue();
						}
						break;
				}
			}
		}
	}

	@Override
	public void setNextTitle(String title) {
		musicInfoText.setText("当前歌曲 : " + currentSongName + "\n下首歌曲 : " + title);
	}

	/**
	 * playType 1 advances within searchList; at the end it either shows a toast or closes,
	 * depending on showLastNotice. playType 2 updates the play list for the finished entry, except
	 * on the default list, then plays the new head. Log 104 is written for every type.
	 */
	@Override
	public synchronized void playNext(boolean showLastNotice) {

		if (playType == 1) {
			if (AppConfig.pageIndex + 1 < AppConfig.searchList.size()) {
				AppConfig.pageIndex++;
				playAt(AppConfig.pageIndex);
			} else if (showLastNotice)
				ToastUtil.showToast(this, "当前已是最后一首");
			else
				this.finish();
		} else if (playType == 2) {
			if (!defaultListPlaying)
				MusicHelper.updatePlayList(this, currentMusicId, 100, callback);
			playFromQueue();
		}
		LogUploadTask.addVideoLog(requestId, 104, currentId);
	}

	@Override
	public void setDefaultListPlaying(boolean defaultListPlaying) {
		this.defaultListPlaying = defaultListPlaying;
	}

	/**
	 * Applies only to a prepared player and returns false otherwise without storing the value.
	 * Channel 1 mutes the right side with volume (1, 0); any other value plays both sides.
	 * onPrepared reapplies the stored channel.
	 */
	@Override
	public boolean setChannel(int channel) {
		boolean result = true;

		if (surfaceView.isPrepared()) {
			this.channel = channel;
			if (this.channel == 1)
				surfaceView.setVolume(1f, 0);
			else
				surfaceView.setVolume(1f, 1f);
		} else
			result = false;
		return result;
	}

	@Override
	public synchronized void play() {

		stopPolling();

		// With playStep 1, an unprepared player starts from songUrl if known, and a prepared one
		// resumes via resumePlayback().
		if (playStep == 1) {
			if (!surfaceView.isPrepared()) {

				if (!StringUtil.isEmpty(songUrl))
					surfaceView.setDataAndPlay(songUrl);
			} else
				resumePlayback();
		} else {
			// After a failed load, resets the step and reloads the source from scratch.
			playStep = 1;
			loadCurrent();
		}
	}

	/**
	 * Inflates the layout and wires every player callback to this activity; the loading view stays
	 * visible until reportProgress sees progress.
	 */
	@Override
	public void onPageLoad() {
		setContentView(R.layout.dialog_player);
		loadingView = (ViewPlayLoading) this.findViewById(R.id.video_loading);
		surfaceView = (SurfaceViewCustom) findViewById(R.id.player);
		musicInfoText = (TextView) findViewById(R.id.text_music);
		promptText = (TextView) findViewById(R.id.text_promt_music);
		if(playType != 2)
			promptText.setText("欣赏模式");

		surfaceView.setZOrderOnTop(false);
		surfaceView.setKeepScreenOn(true);
		surfaceView.setOnKeyListener(this);
		surfaceView.setOnClickListener(this);
		surfaceView.setOnPreparedListener(this);
		surfaceView.setOnBufferingUpdateListener(this);
		surfaceView.setOnCompleteListener(this);
		surfaceView.setOnErrorListener(this);
		surfaceView.setOnInfoListener(this);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Resumes, refreshes the dialog icon and logs 101 under the current requestId.
	 */
	@Override
	public void resumePlayback() {
		surfaceView.play();
		if (AppConfig.playerDialog != null && AppConfig.playerDialog.showing)
			AppConfig.playerDialog.updatePlayPauseIcon();
		LogUploadTask.addVideoLog(requestId, 101, currentId);
	}

	/**
	 * Pauses only when playing, but always refreshes the dialog icon and logs 102.
	 */
	@Override
	public void pausePlayback() {

		if (surfaceView.isPlaying())
			surfaceView.pause();
		if (AppConfig.playerDialog != null && AppConfig.playerDialog.showing)
			AppConfig.playerDialog.updatePlayPauseIcon();
		LogUploadTask.addVideoLog(requestId, 102, currentId);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
	}

	/**
	 * A click on the player opens the overlay matching playType; other types open nothing.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.player:

				switch (playType) {
					case 1:
						Navigator.showPlayerMvControl(this, this);
						break;
					case 2:
						Navigator.showKtvControl(this, this);
						break;
				}
				break;
		}
	}

	/**
	 * Uses playNext(false), so finishing the last search result closes the activity instead of
	 * showing a toast.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		playNext(false);
	}

	/**
	 * Reads type (default 1), gid and isMusic from the intent before onPageLoad, registers itself
	 * as AppConfig.player and resets pageIndex to 0; loading starts later in onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (getIntent() != null) {
			playType = getIntent().getIntExtra("type", 1);
			groupId = getIntent().getStringExtra("gid");
			isMusic = getIntent().getBooleanExtra("isMusic", false);
		}
		AppConfig.player = this;
		AppConfig.pageIndex = 0;
		onPageLoad();
	}

	/**
	 * Removing handler callbacks drops the delayed message 7 sent by onPrepared; clearCaches and
	 * clearing currentInfo leave the shared lists empty for the next player.
	 */
	@Override
	public void onDestroy() {
		Navigator.playerShown = false;
		AppConfig.player = null;
		LogUploadTask.addVideoLog(requestId, 105, currentId);
		surfaceView.stop();
		playerHandler.removeCallbacksAndMessages(null);
		clearCaches();
		AppConfig.currentInfo = null;
		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		return onPlaybackError();
	}

	@Override
	public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	/**
	 * Only ACTION_DOWN is handled. D-pad up and down change the music stream volume; any other key
	 * except back, home and the volume keys opens the overlay and is consumed, while those four
	 * return false for default handling.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

			AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);

			switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
							AudioManager.FLAG_SHOW_UI);
					return true;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
							AudioManager.FLAG_SHOW_UI);
					return true;
			}

			if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME
					&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
				switch (playType) {
					case 1:
						Navigator.showPlayerMvControl(this, this);
						break;
					case 2:
						Navigator.showKtvControl(this, this);
						break;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Records whether playback was running before pausing, so returning via onStart resumes only
	 * in that case.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (surfaceView.isPlaying())
			resumeOnStart = true;
		else
			resumeOnStart = false;
		pausePlayback();
	}

	/**
	 * When playFailed is set, a newly prepared player is paused at once. Otherwise it reapplies
	 * the channel, dismisses the error dialog, marks the shared playing flag in
	 * com.config.AppConfig, applies a pending seek, updates the play list for the queue head, logs
	 * 100 and sends message 7 after 500 ms.
	 */
	@Override
	public void onPrepared(MediaPlayer arg0) {

		if (!playFailed) {

			// The control overlay opens automatically only on the first prepare, and not while the
			// default list plays.
			if (firstPrepare) {
				firstPrepare = false;

				if (!defaultListPlaying) {
					switch (playType) {
						case 1:
							Navigator.showPlayerMvControl(this, this);
							break;
						case 2:
							Navigator.showKtvControl(this, this);
							break;
					}
				}
			}
			setChannel(channel);
			stopPolling();
			AppConfig.tempCache.clear();

			if (AppConfig.playerDialog != null && AppConfig.playerDialog.showing) {
				com.config.AppConfig.playing = true;
				AppConfig.playerDialog.updatePlayPauseIcon();
				AppConfig.playerDialog.seeking = false;
			}

			if (seekPending) {
				seekTo(resumePosition);
				resumePosition = 0;
				seekPending = false;
			}

			if (AppConfig.queueList != null && AppConfig.queueList.size() > 0)
				MusicHelper.updatePlayList(this, AppConfig.queueList.get(0).getId(),
						100, callback);
			LogUploadTask.addVideoLog(requestId, 100, currentId);
			playerHandler.sendEmptyMessageDelayed(7, 500);
		} else
			pausePlayback();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Runs on first start and on each return; loadCurrent resumes a prepared player or loads the
	 * source again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		AppConfig.tempCache.clear();
		loadCurrent();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Only playType 1 moves, wrapping from the first to the last search result; for example, with
	 * 4 results, index 0 becomes 3. Log 103 is written for every type.
	 */
	@Override
	public synchronized void playPrevious() {

		if (playType == 1) {
			AppConfig.pageIndex--;
			if (AppConfig.pageIndex < 0)
				AppConfig.pageIndex = AppConfig.searchList.size() - 1;
			playAt(AppConfig.pageIndex);
		}
		LogUploadTask.addVideoLog(requestId, 103, currentId);
	}

	/**
	 * With overtime 1,000,600 and a server time of 1,000,600 s, the song is requested again and
	 * its position restored after prepare. Returns false when 5 reloads were already made,
	 * overtime is 0, or the URL has not yet expired.
	 */
	@Override
	public boolean reloadIfExpired() {
		boolean result = true;
		long currentTime = TimeUtils.getServerTime() / 1000;

		// reload the current song once its url has expired, at most 5 times
		if (retryCount < 5 && overtime != 0 && currentTime >= overtime) {
			retryCount++;
			resumePosition = lastPosition;
			seekPending = true;
			loadSong(currentId);
		} else
			result = false;
		return result;
	}

	/**
	 * Error path, in order: offline shows the network dialog and returns true. If reloadIfExpired()
	 * reloaded an expired URL, it returns true without counting an error. Otherwise the error is
	 * counted, and more than 5 sets playFailed, after which onPrepared pauses instead of playing.
	 */
	public synchronized boolean onPlaybackError() {
		boolean result = true;

		if (!NetworkUtil.isNetworkAvailable(this))
			Navigator.showNetError(this, "请检查网络");
		else if (!reloadIfExpired()) {
			errorCount++;
			if (errorCount > 5) {
				playFailed = true;
				Navigator.showNetError(this, "播放错误");
			} else {
				// For playType 2, a pending currentInfo is consumed and the typed list reloaded.
				// An empty queue or one with more songs moves on and returns true; a single queued
				// song reports the error, and showPlayError counts it a second time.
				if (playType == 2) {
					if (AppConfig.currentInfo != null) {
						AppConfig.currentInfo = null;
						RequestRegistry.registerRequest(new TypedListLoadTask(this,
								3), this);
					} else {
						if (AppConfig.queueList == null || AppConfig.queueList.size() <= 0) {
							playNext(false);
							return result;
						} else if (AppConfig.queueList.size() > 1) {
							playNext(false);
							return result;
						} else {
							showPlayError();
						}
					}
				} else {
					if (AppConfig.searchList == null || AppConfig.searchList.size() <= 1)
						showPlayError();
					else {
						playNext(false);
						return result;
					}
				}
				// When called from onError, returning false makes MediaPlayer call onCompletion,
				// which runs playNext(false). The single-song cases therefore still advance or
				// finish after the dialog.
				result = false;
			}
		}
		return result;
	}

	/**
	 * When online, sets networkError so the next progress move in reportProgress dismisses the
	 * dialog; offline shows the network message without counting an error.
	 */
	@Override
	public void showPlayError() {

		if (NetworkUtil.isNetworkAvailable(this)) {
			networkError = true;
			errorCount++;
			if (errorCount > 5)
				playFailed = true;
			Navigator.showNetError(this, "播放错误");
		} else
			Navigator.showNetError(this, "请检查网络");
	}

	/**
	 * Seeks to the start, resumes only if stopped, and logs 106.
	 */
	@Override
	public void replay() {
		surfaceView.seekTo(0);

		if (!surfaceView.isPlaying())
			resumePlayback();
		LogUploadTask.addVideoLog(requestId, 106, currentId);
	}

	@Override
	public void playFromQueue() {

		// Priority order: queue head (leaving the default list), the favorite head while the default
		// list plays, a gedan request for defaultKtvGedanId (starting the default list), otherwise
		// close.
		if (AppConfig.queueList != null && AppConfig.queueList.size() > 0) {
			defaultListPlaying = false;
			currentMusicId = AppConfig.queueList.get(0).getId();
			// The request uses the queue head's music id, while currentMusicId keeps its entry id
			// for updatePlayList.
			loadSong("" + AppConfig.queueList.get(0).getMusicId());
		} else if (defaultListPlaying && AppConfig.favoriteList != null && AppConfig.favoriteList.size() > 0) {
			currentMusicId = AppConfig.favoriteList.get(0).getInt("id");
			loadSong("" + AppConfig.favoriteList.get(0).get("id"));
		} else if (!StringUtil.isEmpty(AppConfig.defaultKtvGedanId)) {
			// defaultListPlaying is set before the request, so the favorite branch serves later
			// songs once favoriteList is filled.
			Navigator.showPlayerSearch(this);
			defaultListPlaying = true;
			RequestRegistry.registerRequest(new GedanRequestTask(AppConfig.defaultKtvGedanId,
					3, 1, 0), this);
		} else
			finish();
	}

	@Override
	public int getChannel() {
		return channel;
	}

	@Override
	public String getSongName() {
		return currentSongName;
	}

	@Override
	public String getArtistNames() {
		return artistNames;
	}

	@Override
	public boolean isDefaultListPlaying() {
		return defaultListPlaying;
	}

	@Override
	public boolean isPrepared() {
		return surfaceView.isPrepared();
	}

	/**
	 * Returns the current position, or 0 while unprepared or if the call throws.
	 */
	@Override
	public long getPosition() {

		if (surfaceView.isPrepared()) {
			if (surfaceView.getMediaPlayer() != null) {
				try {
					return surfaceView.getMediaPlayer().getCurrentPosition();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}
}
