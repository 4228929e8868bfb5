/*
 * Full-screen player for a TV app that builds a playlist from its launching intent, plays items in
 * a VideoView and reacts to remote keys and broadcast media events. onStart calls initFromIntent,
 * which either fills playList at once or sends a Requester call whose key is kept in requestId;
 * handleEvent later accepts only replies whose key matches it and then plays. currentIndex walks a
 * local list, while currentId walks server items one at a time when sourceFlag is 2, and playNext,
 * playPrevious and playNextByMode move these cursors by playMode. The listener classes and the
 * control panel get this activity and use its public position, duration and seek fields.
 */
package com.quavimex.epgletv.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.analytics.StatsLogger;
import com.common.SharedState;
import com.fenvonix.model.DataRecord;
import com.fenvonix.model.DataSet;
import com.fenvonix.model.ItemRequest;
import com.fenvonix.model.MediaEvent;
import com.fenvonix.config.AppConfig;
import com.fenvonix.control.ControlFragment;
import com.fenvonix.loader.PlaylistLoader;
import com.fenvonix.net.Requester;
import com.fenvonix.search.SearchFragment;
import com.fenvonix.util.AppUtils;
import com.fenvonix.util.ItemKeys;
import com.fenvonix.util.PlaybackHistory;
import com.fenvonix.util.UrlResolver;
import com.view.VideoView;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityPlay extends BaseActivity {

	public VideoView videoView;
    RelativeLayout promptLayout;
	/**
	 * The items now playable; rebuilt empty on every onStart and replaced whole by list and page
	 * replies.
	 */
	public ArrayList<DataSet> playList;
	DataRecord imageItem;
	PlaylistLoader playlistLoader;
	/**
	 * Indexes of playList whose URL came out null or empty; cleared each time initFromIntent
	 * rebuilds the list.
	 */
	HashMap<Integer, DataSet> failedItems;
	DataSet currentItem;

	final String appKey = "YOUR_APP_KEY";// 公钥
	final String appSecret = "YOUR_APP_SECRET";//公钥对应的密钥
	String currentUrl = "";//当前播放的url
	/**
	 * Position in ms used by the seek path that does not go through the control panel; reportEnd
	 * sets it to zero and showControl seeds a new panel with it.
	 */
	public int position = 0;
	int pendingSeek = 0;
	int savedPosition = 0;
	public int duration = 0;
	android.support.v4.app.FragmentTransaction pendingFragment = null;
	ControlFragment controlFragment = null;
	final String controlTag = "control_tag";
	final String searchTag = "search_tag";

    boolean paused = false;
	public boolean playing = false;
	/**
	 * Selects how playNextByMode advances: 1 replays the item, 2 wraps around, 3 and 5 finish the
	 * activity at the end, 4 picks at random.
	 */
	public int playMode = 5;
	/**
	 * mute sets 1 and unmute sets 3; the volume event treats 1 or 2 as muted, so the starting
	 * value 4 makes the first toggle mute.
	 */
	public int volumeLevel = 4;
	int currentIndex = 0;
	SearchFragment searchFragment = null;
	/**
	 * Copied from the "flags" extra (default 1); with 2, items are requested from the server by
	 * currentId instead of indexed locally.
	 */
	int sourceFlag = 0;
	String requestId = "";
	/**
	 * Set from totalCount in fetchTotal; modes 3 and 5 finish once currentId reaches it.
	 */
	int maxIndex = 1;
	boolean firstLoad = true;
	final String startTag = "start";
	final String endTag = "end";
	final int initialIndex = 1;
	int totalCount = 0;
	/**
	 * One-based server item number for sourceFlag 2, wrapped within 1..totalCount.
	 */
	int currentId = 1;
	public boolean isVodItem = false;
	public boolean seekingForward = false;
	public boolean seekingBackward = false;
	public boolean controlShown = true;
	SoundPool soundPool = null;
	Handler handler = new Handler();
	Thread dismissTask = new HideControlTask(this);
	Handler progressHandler = new PlayProgressHandler(this);
	Handler retryHandler = new RetryHandler(this);

	/**
	 * Acts only while video is playing; restarts the same currentUrl from its start, and
	 * stopPlayback clears the playing flag on the way.
	 */
	private void reloadVideo() {

		if (videoView != null && videoView.isPlaying()) {
			stopPlayback();
			videoView.setVideoURI(Uri.parse(currentUrl));
			videoView.start();
		}
	}

	private void initViews() {
        promptLayout = (RelativeLayout) findViewById(R.id.rela_play_promt);
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setOnErrorListener(new PlayErrorListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
	}

	/**
	 * The list is created on demand, so a null playList is fine; the new item becomes current and
	 * a visible search panel is closed.
	 */
	public void addItem(DataSet item) {

		if (playList != null) {
			playList.add(item);
		} else {
			playList = new ArrayList<DataSet>();
			playList.add(item);
		}

		currentIndex = playList.size() - 1;
		playCurrent();
		refreshSearchPanel();
	}

	void handleEvent(MediaEvent event) {
		// Events are dropped from onStop until onStart installs a new PlayerCallback and sets
		// listenerRegistered again.
		if (!listenerRegistered) return;

		// A true result from handleCommonEvent means the event is consumed and the type checks
		// below are skipped.
		if (handleCommonEvent(event)) return;
// 52为媒资广播事件
		if(event.getType()== 52) {
			switch (event.getAction()) {
			case 1:
				playPrevious();
				break;
			case 2:
				playNext();
				break;
			case 3:
				playCurrent();
				break;
			case 4:
				togglePlayPause();
				break;
            case 5:
                reloadVideo();
                break;
			default:
				break;
			}
// 53为播放进度事件
		} else if (event.getType() == 53) {
			// Actions 1 and 2 step 10 s forward or back; any other action is a percentage of
			// duration, e.g. 25 with duration 200000 seeks to 50000.
			if (event.getAction() == 1 || event.getAction() == 2) {
				if (videoView != null) {
					int position = videoView.getCurrentPosition();
					try {
						// A step that would pass the end jumps to duration - 1000 instead;
						// otherwise from 30000 of 200000 it seeks to 40000 and reports 20 percent.
						if (event.getAction() == 1
								&& position + 10000 < duration) {
							videoView.seekTo(position + 10000);
							int percent = (position + 10000) * 100 / duration;
							AppUtils.reportSeek(this, currentUrl, percent);
						} else if (event.getAction() == 2) {
							int percent = 0;
							if (position - 10000 > 0) {
								videoView.seekTo(position - 10000);
								percent = (position - 10000) * 100 / duration;
							} else {
								// Within 10 s of the start the seek clamps to 0 and 0 percent is
								// reported.
								videoView.seekTo(0);
							}
							AppUtils.reportSeek(this, currentUrl, percent);

						} else if (event.getAction() == 1) {
							videoView.seekTo(duration - 1000);
							AppUtils.reportSeek(this, currentUrl, (position - 1000) * 100
									/ duration);
						}
					} catch (Exception e) {
						// With duration still zero the percentage division throws
						// ArithmeticException after the seek has been issued; it is logged here.
						e.printStackTrace();
					}
				}

			} else {
				// Skipped until duration is known.
				if (duration != 0) {
					int position = duration * event.getAction() / 100;
					videoView.seekTo(position);
				}
			}
		}
// 56为音量消息
		else if (event.getType() == 56) {
			switch (event.getAction()) {
			case 4:
                if (volumeLevel == 1||volumeLevel==2) {
                    unmute();
                } else {
                    mute();
                }
				break;
			}
// 41为设置播放url的消息
		} else if (event.getType() == 41 && event.getKey().equals(currentUrl)) {
			// Only a message whose key equals currentUrl swaps in the new URL, so one for a URL no
			// longer current is ignored.
			currentUrl = event.getNewUrl();
			videoView.setVideoURI(Uri.parse(currentUrl));
			videoView.start();
// 7为搜索消息
		} else if (event.getType() == MediaEvent.LIST) {
            // A list reply can feed a waiting search panel and also match requestId below; the two
            // checks are independent.
            if (searchFragment != null && searchFragment.waitingForResult && event.getKey().equals(searchFragment.requestKey)) {
                searchFragment.onSearchResult(event.getKey(), event.getItems());
            }
// 遥控器点击播放时的业务处理
			if (event.getKey().equals(requestId)) {
				// The first matching reply only starts requestPlay on its first item, which issues
				// a new key; the next reply is played at currentIndex. A null or empty list shows
				// the not-found message.
				if (firstLoad) {
					playList = event.getItems();
					firstLoad = false;
					if (playList != null && playList.size() >= 1) {
						requestPlay(playList.get(0).getItemId());
					} else {
						showNotFound();
					}
				} else {
					playList = event.getItems();
					if (playList != null && playList.size() >= 1) {
						playList = event.getItems();
						playCurrent();
					} else {
						showNotFound();
					}
				}
			}
// 5为选集消息
		} else if (event.getType() == MediaEvent.RECORD) {
			if (searchFragment != null && searchFragment.isVisible()) {
                DataSet i = event.getDataSet();
                if(i!=null) {
                    searchFragment.addResult(i);
                }
			}
// 22为获取下一集、上一集消息
		} else if (event.getType() == MediaEvent.LIST_PAGE) {
			// Pages count only for sourceFlag 2 and the latest requestId, so a reply to an older
			// next or previous request is dropped; each page restarts at index 0.
			if (sourceFlag != 2) {
				return;
			}
			if (!requestId.equals(event.getKey())) {
				return;
			}
			if (event.getItems() != null) {
				currentIndex = 0;
				playList = event.getItems();
				stopPlayback();
				playCurrent();
			} else {
				showNotFound();
			}
		}

	}

	/**
	 * Type 1 moves the control panel's seekPosition and marks it seeking, so controlFragment must
	 * exist; other types move this activity's position. Steps are 10 s below 10 minutes (600000
	 * ms) and 20 s otherwise, clamped at 0, e.g. 15000 into a 1200000 item goes to 0.
	 */
	public void seekBackward(int type) {
		if(type == 1) {
			controlFragment.seeking = true;
			if (videoView != null && playing && duration != 0) {
				seekingBackward = true;
				if(duration < 600000) {
					if (controlFragment.seekPosition - 10000 > 0) {
						controlFragment.seekPosition -= 10000;
					} else {
						controlFragment.seekPosition = 0;
					}
				} else {
					if (controlFragment.seekPosition - 20000 > 0) {
						controlFragment.seekPosition -= 20000;
					} else {
						controlFragment.seekPosition = 0;
					}

				}
				videoView.seekTo(controlFragment.seekPosition);
			}
		} else {
			if (videoView != null && playing && duration != 0) {
				seekingBackward = true;
				if(duration < 600000) {
					if (position - 10000 > 0) {
						position -= 10000;
					} else {
						position = 0;
					}
				} else {
					if (position - 20000 > 0) {
						position -= 20000;
					} else {
						position = 0;
					}
				}
				videoView.seekTo(position);
			}
		}

	}


	/**
	 * Mirror of seekBackward, clamped at duration: with duration 300000, 295000 goes to 300000.
	 * Nothing happens unless playing is set and duration is non-zero.
	 */
	public void seekForward(int type) {
		if(type == 1) {
			controlFragment.seeking = true;
			if (videoView != null && playing && duration != 0) {
				seekingForward = true;
				if(duration < 600000) {
					if (controlFragment.seekPosition + 10000 < duration) {
						controlFragment.seekPosition += 10000;
					} else {
						controlFragment.seekPosition = duration;
					}
				} else {
					if (controlFragment.seekPosition + 20000 < duration) {
						controlFragment.seekPosition += 20000;
					} else {
						controlFragment.seekPosition = duration;
					}
				}
				videoView.seekTo(controlFragment.seekPosition);
			}
		} else {
			if (videoView != null && playing && duration != 0) {
				seekingForward = true;
				if(duration < 600000) {
					if (position + 10000 < duration) {
						position += 10000;
					} else {
						position = duration;
					}
				} else {
					if (position + 20000 < duration) {
						position += 20000;
					} else {
						position = duration;
					}
				}
				videoView.seekTo(position);
			}
		}

	}

	/**
	 * The id goes only into requestId, not into the search call, so replies are told apart by key
	 * alone; imageItem must already be set, as flags 1 and 3 do.
	 */
	void requestPlay(int id) {
		requestId = ItemKeys.searchKey("0", "0", "1", imageItem.getContent(), "$$",
				currentId, id);
		Requester.search(this, "0", "0", 1, 10, "1", imageItem.getContent(), "$$");
	}
	

	/**
	 * Does nothing when currentItem is null.
	 */
	public void reportStart() {
		if (currentItem != null) {
			Requester.reportPlayState(this, startTag, currentItem.getItemId(),
							currentItem.getUrl());
		}
	}

	public void unmute() {
		videoView.setVolume(1.0f, 1.0f);
        volumeLevel=3;
	}

	public void mute() {
		videoView.setVolume(0, 0);
        volumeLevel=1;
	}
	/**
	 * When the playing flag is clear this goes through playCurrent instead of resuming; otherwise
	 * it pauses only if the view is playing and can pause, else starts, reporting each.
	 */
	public void togglePlayPause() {
		if (playing) {
			if (videoView.isPlaying() && videoView.canPause()) {
				videoView.pause();
				AppUtils.reportPause(this, currentUrl);
			} else {
				videoView.start();
				AppUtils.reportPlay(this, currentUrl);
			}
		} else {
			playCurrent();
		}
	}


    /**
     * Only when currentItem is set; resetting position makes the next control panel start from
     * zero.
     */
    public void reportEnd() {
        if (currentItem != null) {
            position = 0;
            Requester.reportPlayState(this, endTag, currentItem.getItemId(),
                    currentItem.getUrl());
        }
    }

	public void refreshSearchPanel() {
		if (searchFragment != null && searchFragment.isVisible()) {
			removeFragment(searchFragment);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		enabled = false;
		failedItems = new HashMap<Integer, DataSet>();
		playlistLoader = new PlaylistLoader(this);
		// Fullscreen is set before setContentView so the layout is inflated without the status
		// bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_play);
		initViews();

		if(AppConfig.cloudPlayback) {
			com.braroto.a.a(getApplicationContext(), appKey, appSecret);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped only if the view still reports playing.
		if (videoView.isPlaying()) {
			videoView.stopPlayback();
		}
	}

	/**
	 * Back closes a visible search panel first, else reports the end and finishes with a slide.
	 * With the search panel up other keys return false for it to handle; with the control panel
	 * up, center presses on the three volume icons change the stream volume; with no panel any key
	 * shows the control panel and still returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (searchFragment != null && searchFragment.isVisible()) {
				removeFragment(searchFragment);
			} else {
				paused = true;
				reportEnd();
				finish();
				overridePendingTransition(R.anim.right_enter, R.anim.left_out);
			}
			return true;
		} else if (searchFragment != null && searchFragment.isVisible()
				) {
			return false;
		} else if (controlFragment != null && controlFragment.isVisible()
				) {
			if (event != null && controlFragment !=null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && controlFragment.focusedViewId == R.id.iv_play_soud_minu) {
				adjustVolume(AudioManager.ADJUST_LOWER);
				return true;
			} else if (event != null && controlFragment !=null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && controlFragment.focusedViewId == R.id.iv_play_sound) {
				adjustVolume(AudioManager.ADJUST_TOGGLE_MUTE);
				return true;
			} else if (event != null && controlFragment !=null && event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && controlFragment.focusedViewId == R.id.iv_play_soud_add) {
				adjustVolume(AudioManager.ADJUST_RAISE);
				return true;
			}
			return false;
		} else {
			showControl();
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
        paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStart has just rebuilt the list, so flags 1 and 4 play their item here, while flags 2
		// and 3 still have an empty list and return without a message.
		playCurrent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A stored channel id is logged as a change from the old SharedState value and then
		// becomes the shared one.
		Integer epgInt = PlaybackHistory.getChannelId(this);
		if (epgInt != null) {
			StatsLogger.logChange(this, PlaybackHistory.getChannelId(this), 103, SharedState.channelId+"", epgInt+"");
			SharedState.channelId = epgInt;
		}
		if(!listenerRegistered) {
			AppConfig.callback = new PlayerCallback(this);
			listenerRegistered = true;
		}
		paused = false;
        // Each start rebuilds the list, so coming back from the background begins again at the
        // first item.
        initFromIntent();
	}

	@Override
	protected void onStop() {
		super.onStop();
        // Clearing listenerRegistered here pairs with the check in onStart that installs the callback
        // again.
        listenerRegistered = false;
	    playing = false;
		// The sound pool is released and nulled so a later stop does not release it twice.
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}

	/**
	 * countItems returns the count directly; zero shows the not-found message, and the count
	 * bounds currentId wrapping.
	 */
	void fetchTotal() {
		totalCount = playlistLoader.countItems("0");
		maxIndex = totalCount;
		if (totalCount == 0) {
			showNotFound();
		}
	}

	/**
	 * The message shows for 2000 ms and dismissTask is posted after the same delay.
	 */
	void showNotFound() {
        showMessage("资源不存在", 2000);
		handler.postDelayed(dismissTask, 2000l);
	}

	/**
	 * 播放当前集数
	 */
	public void playCurrent() {
		// Flags 2 and 3 wait with an empty list for a reply, so no message then.
		if ((playList == null || playList.size() == 0)) {
			if (sourceFlag != 3 && sourceFlag != 2) {
				showNotFound();
			}
			return;
		} else if(playList.get(currentIndex).getUrl() == null){
			showNotFound();
			return;
		} else {
			currentUrl = playList.get(currentIndex).getUrl();
		}


		// A null type counts as not vod, like the two listed types.
		if(playList.get(currentIndex) != null && playList.get(currentIndex).getType()!=null&& !playList.get(currentIndex).getType().equals("mvdg") && !playList.get(currentIndex).getType().equals("ychxs")) {
			isVodItem = true;
		} else {
			isVodItem = false;
		}


		if (!AppConfig.cloudPlayback) {
			currentUrl = UrlResolver.resolve(currentUrl);
		}
		// An empty URL marks this index in failedItems. Once failedItems has as many entries as
		// playList, every item has failed and advancing stops with a message, so a list of dead
		// URLs does not loop forever. Repeat (mode 1) would play the same URL again, so it stops too.
		if (currentUrl == null || currentUrl.equals("")) {
			if (!failedItems.containsValue(currentIndex)) {
				failedItems.put(currentIndex, playList.get(currentIndex));
			}
			if (failedItems.size() == playList.size() || playMode == 1) {
				showNotFound();
			} else {
				playNextByMode();
			}
			return;
		}
		if(AppConfig.cloudPlayback && !currentUrl.startsWith("http://")) {
			Requester.resolvePlayUrl(this, currentUrl);
		} else {
			AppUtils.reportPlay(this, currentUrl);
			videoView.setVideoURI(Uri.parse(currentUrl));
			videoView.start();
		}
	}

	/**
	 * Local lists move currentIndex; for sourceFlag 2 the next currentId is requested and arrives
	 * as a page event. Example, mode 2 with 3 items at index 2: index becomes 3, 3 < 4 so it wraps
	 * to 0.
	 */
	void playNextByMode() {
		int len = playList.size();
		switch (playMode) {
			case 1:
				playCurrent();
				break;
			// 顺序轮播
			case 2:
				if (sourceFlag == 2) {
					currentId++;
					if (currentId > totalCount) {
						currentId = 1;
					}
					requestId = ItemKeys.keyOf(new ItemRequest(currentId,
							1, "0"));
					Requester.requestItems(this, new ItemRequest(currentId, 1, "0"));
				} else {
					currentIndex++;
					if (len < currentIndex + 1) {
						currentIndex = 0;
					}
					playCurrent();
				}
				break;
			// 播放到列表尽头就停止
			case 3:
				if (sourceFlag == 2) {
					if (currentId == maxIndex) {
						finish();
					} else {
						currentId++;
						requestId = ItemKeys.keyOf(new ItemRequest(
								currentId, 1, "0"));
						Requester.requestItems(this, new ItemRequest(currentId, 1,
								"0"));
					}
				} else {
					currentIndex++;
					if (len < currentIndex + 1) {
						finish();
					} else {
						playCurrent();
					}
				}
				break;
			case 4:
				// 随机轮播
				if (sourceFlag != 2) {
					// Math.random() * len truncates to 0..len-1 and may pick the current item
					// again.
					currentIndex = (int) (Math.random() * len);
					playCurrent();
				} else {

					// Zero is bumped to 1 because currentId is one-based.
					currentId = (int) (Math.random() * totalCount);
					if(currentId==0)currentId++;
					requestId = ItemKeys.keyOf(new ItemRequest(
							currentId, 1, "0"));
					Requester.requestItems(this, new ItemRequest(currentId, 1,
							"0"));
				}
				break;
			case 5:
				// 自动连播
				currentIndex++;
				// Under sourceFlag 2 the increment of currentIndex just above has no effect on
				// what plays; the next currentId is requested instead.
				if (sourceFlag == 2) {
					if (currentId == maxIndex) {
						finish();
					} else {
						currentId++;
						requestId = ItemKeys.keyOf(new ItemRequest(
								currentId, 1, "0"));
						Requester.requestItems(this, new ItemRequest(currentId, 1,
								"0"));
					}
				} else {
					if (len < currentIndex + 1) {
						finish();
					} else {
						playCurrent();
					}
				}
				break;

			default:
				break;
		}
	}

	/**
	 * 播放下一集
	 */
	public void playNext() {
		// The move is reported before the cursor changes; local indexes wrap to 0 past the end and
		// server ids wrap to 1 past totalCount.
		AppUtils.reportNext(this, currentUrl);
		int len = playList.size();
		if (sourceFlag != 2) {
			if (playMode == 4) {
				currentIndex = (int) (Math.random() * len);
			} else {
				currentIndex++;
				if (currentIndex >= len) {
					currentIndex = 0;
				}
			}
			stopPlayback();
			playCurrent();
		} else {
			if (playMode == 4) {
				currentId = (int) (Math.random() * totalCount);
				if(currentId==0)currentId++;
				requestId = ItemKeys.keyOf(new ItemRequest(currentId,
						1, "0"));
				Requester.requestItems(this, new ItemRequest(currentId, 1, "0"));
			} else {
				currentId++;
				if (currentId > totalCount) {
					currentId = 1;
				}
				requestId = ItemKeys.keyOf(new ItemRequest(currentId,
						1, "0"));
				Requester.requestItems(this, new ItemRequest(currentId, 1, "0"));
			}
		}
	}

	/**
	 * Mirror of playNext: local indexes wrap to the last item and server ids wrap to totalCount.
	 */
	public void playPrevious() {
		AppUtils.reportPrevious(this, currentUrl);
		int len = playList.size();

		if (sourceFlag != 2) {
			if (playMode == 4) {
				currentIndex = (int) (Math.random() * len);
			} else {
				currentIndex--;
				if (currentIndex < 0) {
					currentIndex = len - 1;
				}
			}
			stopPlayback();
			playCurrent();
		} else {
			if (playMode == 4) {
				currentId = (int) (Math.random() * totalCount);
				if(currentId==0)currentId++;
				requestId = ItemKeys.keyOf(new ItemRequest(currentId,
						1, "0"));
				Requester.requestItems(this, new ItemRequest(currentId, 1, "0"));
			} else {
                currentId--;
                if (currentId < 1) {
                    currentId = totalCount;
                }
                requestId = ItemKeys.keyOf(new ItemRequest(currentId,
                        1, "0"));
                Requester.requestItems(this, new ItemRequest(currentId, 1, "0"));
			}
		}
	}

	/**
	 * Clears playing even when the view is idle, so togglePlayPause then goes through playCurrent.
	 */
	public void stopPlayback() {
		playing = false;
		if (videoView != null && videoView.isPlaying()) {
			videoView.stopPlayback();
		}
	}

	/**
	 * Flag 1 builds one item from the "ImageBean" record; flag 2 counts and requests the first
	 * item; flag 3 searches by the record; flag 4 plays the "MusicBean" item as is.
	 */
	void initFromIntent() {
		playList = new ArrayList<DataSet>();
		// The rebuilt list starts at its first item, with no item marked failed.
		currentIndex = 0;
		failedItems.clear();
		Intent intent = getIntent();
		sourceFlag = (intent.getIntExtra("flags", 1));
		switch (sourceFlag) {
		case 1:
			imageItem = (DataRecord) intent.getSerializableExtra("ImageBean");
			DataSet tmp = new DataSet();
			String num = imageItem.getContent();
			// Content splits on '|' into head, middle and tail: "a|b|c|d" gives a, b, c; "a|b"
			// gives a, b; "a|" gives head a only, since nothing follows the bar.
			if (num.contains("|")) {
				int index = num.indexOf("|");
				tmp.setContentHead(num.substring(0, index));
				if (index + 1 < num.length()) {
					num = num.substring(index + 1, num.length());
					if (num.contains("|")) {
						index = num.indexOf("|");
						tmp.setContentMiddle(num.substring(0, index));
						if (index + 1 < num.length()) {
							num = num.substring(index + 1, num.length());
							if (num.contains("|")) {
								tmp.setContentTail(num.substring(0, num.indexOf("|")));
							} else {
								tmp.setContentTail(num);
							}
						}
					} else {
						tmp.setContentMiddle(num);
					}
				}
			} else {
				tmp.setContentHead(num);
			}

			tmp.setLabel(imageItem.getLabel());
			playList.add(tmp);
			break;
		case 2:
			fetchTotal();
			requestId = ItemKeys.keyOf(new ItemRequest(currentId,
					1, "0"));
			Requester.requestItems(this, new ItemRequest(currentId, 1, "0"));
			break;
		case 3:

			imageItem = (DataRecord) intent.getSerializableExtra("ImageBean");
			requestPlay(initialIndex);
			break;
		case 4:
			DataSet item = (DataSet) intent.getSerializableExtra("MusicBean");
			playList.add(item);
			break;
		}
	}

	/** The music stream's volume, as the remote's volume keys change it, with the system's volume bar. */
	void adjustVolume(int direction) {
		((AudioManager) getSystemService(AUDIO_SERVICE)).adjustStreamVolume(
				AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
	}

	/**
	 * A new panel is made each time, seeded with the current position and duration, and only when
	 * none is visible.
	 */
	void showControl() {
		if (controlFragment == null || !controlFragment.isVisible()) {
			controlShown = true;
			controlFragment = new ControlFragment(
					position,
					duration
			);

			showFragment(controlFragment, controlTag);

		}
	}

	/**
	 * A new search panel goes into the linear_search container only when none is visible.
	 */
	public void showSearch() {
		if (searchFragment == null || !searchFragment.isVisible()) {
			  searchFragment = new SearchFragment();
			 addFragmentToContainer(searchFragment, R.id.linear_search);
		}
	}

}
