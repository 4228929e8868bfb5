/*
 * Holds process-wide mutable state as public static fields: timing and paging limits, server and
 * image URL strings, id-keyed caches, the current fragments and dialogs, and message, music and
 * info lists that other classes read and assign directly. The class is never instantiated, so
 * every caller shares the same values. The two synchronized methods lock on AppConfig.class and
 * keep per-page bookkeeping: one clears a page's pending and loaded entries, and the other adds or
 * drops the content views registered for a page. Fields touched outside those methods get no
 * locking from this class.
 */
package rainbow.config;

import android.view.View;
import android.view.animation.AnimationSet;

import com.beans.BitmapManage;
import com.ui.BaseActivity;
import com.ui.MessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import rainbow.bean.BeanMessage;
import rainbow.bean.BeanMusic;
import rainbow.bean.InfoBase;
import rainbow.dialog.AboutDialog;
import rainbow.dialog.BasePlayerDialog;
import rainbow.dialog.DownloadDialog;
import rainbow.dialog.FeedbackDialog;
import rainbow.dialog.LoadPromptDialog;
import rainbow.dialog.MessageHistoryDialog;
import rainbow.dialog.MusicListKtvDialog;
import rainbow.dialog.MusicListMvDialog;
import rainbow.dialog.MyMusicDialog;
import rainbow.dialog.NetErrorDialog;
import rainbow.dialog.SearchDialog;
import rainbow.dialog.SettingDialog;
import rainbow.dialog.VersionCheckDialog;
import rainbow.dialog.VersionDialog;
import rainbow.dialog.WebDialog;
import rainbow.dispatch.InfoBaseStore;
import rainbow.page.IndexFragment;
import rainbow.page.NavigationFragment;
import rainbow.player.PlaybackCallback;
import rainbow.player.PlayerState;
import rainbow.ui.IndexContentView;

public class AppConfig {

	/**
	 * Fixed 42-element table of values from 1 to 6; final only fixes the reference, so any caller
	 * can still overwrite its elements.
	 */
	public static final int[] dayPattern = new int[] { 1, 1, 5, 5, 6, 6, 5, 4,
			4, 3, 3, 2, 2, 1, 5, 5, 4, 4, 3, 3, 2, 5, 5, 4, 4, 3, 3, 2, 1, 1, 5,
			5, 6, 6, 5, 4, 4, 3, 3, 2, 2, 1 };

	/**
	 * 5000, which is five seconds when read as milliseconds.
	 */
	public static long timeoutMillis = 5000;

	public static int retryCount = 0;

	public static BaseActivity client = null;

	public static boolean ready = false;

	public static String lastMessage = "";

	public static String lastTitle = "";

	/**
	 * Maps a page index to the content views registered for it, and is changed through
	 * updateListener. That method creates each list on the first registration for a page and
	 * removes the whole entry when the page is dropped.
	 */
	public static HashMap<Integer,ArrayList<IndexContentView>> listenerMap = new HashMap<Integer,ArrayList<IndexContentView>>();

	public static int pageIndex = 0;

	public static int tabIndex = 0;

	public static int scrollIndex = 0;

	public static int selectedIndex = 0;

	public static boolean isPlaying = false;

	public static HashMap<Integer,BitmapManage> songCache = new HashMap<Integer,BitmapManage>();

	public static HashMap<String,Integer> albumCache = new HashMap<String,Integer>();

	public static HashMap<String,Integer> artistCache = new HashMap<String,Integer>();

	public static HashMap<Integer,String> playlistCache = new HashMap<Integer,String>();

	public static HashMap<String,Integer> imageCache = new HashMap<String,Integer>();

	public static HashMap<Integer,String> iconCache = new HashMap<Integer,String>();

	public static HashMap<Integer,String> textCache = new HashMap<Integer,String>();

	public static HashMap<String,Integer> videoCache = new HashMap<String,Integer>();

	public static HashMap<Integer,Integer> listCache = new HashMap<Integer,Integer>();

	public static IndexFragment indexFragment = null;

	public static NavigationFragment navigationFragment = null;

	public static boolean isOnline = false;

	public static boolean isFirstRun = false;

	public static boolean isRefreshing = false;

	public static MessageHistoryDialog messageHistoryDialog = null;

	public static WebDialog webDialog = null;

	public static ArrayList<BeanMessage> pendingItems = new ArrayList<BeanMessage>();

	/**
	 * Starts null, unlike pendingItems, so code reading it must assign or null-check it first.
	 */
	public static ArrayList<BeanMessage> recentItems = null;

	public static HashMap<Integer,String> stateMap = new HashMap<Integer,String>();

	public static boolean messageSending = false;

	public static boolean isPaused = false;

	public static boolean isLocked = false;

	public static boolean isVisible = true;

	/**
	 * 1 * 60 * 1000 = 60000, which is one minute in milliseconds.
	 */
	public static long refreshIntervalMs = 1 * 60 * 1000;

	/**
	 * 5 * 60 * 1000 = 300000, which is five minutes in milliseconds.
	 */
	public static long sessionTimeoutMs = 5 * 60 * 1000;

	public static boolean isDebug = false;

	public static BeanMessage currentMessage = null;

	public static int maxRetries = 30;

	public static int pageLimit = 10;

	public static int itemLimit = 15;

	public static InfoBase[] infoItems = null;

	public static int totalCount = 0;

	public static int deletedRow = 0;

	/**
	 * Hashtable synchronizes each single get, put or remove call. clearPageState removes a page's
	 * entry here and in loadedPages together.
	 */
	public static Hashtable<Integer,PlaybackCallback> pendingLoads = new Hashtable<Integer,PlaybackCallback>();

	public static Hashtable<Integer,Integer> loadedPages = new Hashtable<Integer,Integer>();

	public static String defaultKtvGedanId = "";

	public static String songRate = "";

	public static String hotKtvGedanId = "";

	public static InfoBaseStore imageLoader = null;

	/**
	 * Row cap that MusicDao.queryByCategory appends as the LIMIT of each of its queries, so at
	 * 1000 no more than 1000 rows come back per request.
	 */
	public static int cacheLimit = 1000;

	public static Hashtable<String,Long> tempCache = new Hashtable<String,Long>();

	public static InfoBase currentInfo = null;

	public static ArrayList<InfoBase> favoriteList = null;

	public static ArrayList<BeanMusic> historyList = null;

	public static ArrayList<BeanMusic> downloadList = null;

	public static ArrayList<BeanMusic> queueList = null;

	public static ArrayList<InfoBase> searchList = null;

	public static NetErrorDialog netErrorDialog = null;

	public static LoadPromptDialog loadPromptDialog = null;

	public static PlayerState player = null;

	public static BasePlayerDialog playerDialog = null;

	public static MusicListKtvDialog musicListKtvDialog = null;

	public static SettingDialog settingDialog = null;

	public static FeedbackDialog feedbackDialog = null;

	public static AboutDialog aboutDialog = null;

	public static VersionCheckDialog versionCheckDialog = null;

	public static VersionDialog versionDialog = null;

	public static DownloadDialog downloadDialog = null;

	public static SearchDialog searchDialog = null;

	public static MyMusicDialog myMusicDialog = null;

	public static MusicListMvDialog musicListMvDialog = null;

	public static ArrayList<InfoBaseStore> cachedMessages = new ArrayList<InfoBaseStore>();

	public static ArrayList<InfoBaseStore> cachedAds = new ArrayList<InfoBaseStore>();

	public static InfoBaseStore bannerLoader = null;

	public static InfoBaseStore splashLoader = null;

	public static AnimationSet fadeAnimation = null;

	public static int lastKeyCode = 0;

	/**
	 * Boxed and null until set, so unboxing it before assignment throws NullPointerException.
	 */
	public static Integer lastId = null;

	public static String currentPageId = "";

	public static int fontSize = 10;

	public static HashMap<String,View> extraParams = new HashMap<String,View>();

	public static float scale = 0;

	public static int viewMode = 1;

	public static int sortMode = 0;

	public static int retryLimit = 3;

	/**
	 * baseUrl, brandName and hosts start null, while the URL strings below start empty, so a check
	 * for an unset value differs between the two groups.
	 */
	public static String baseUrl = null;

	public static String brandName = null;

	public static String[] hosts = null;

	public static String deviceIdKey = "did";

	public static String welcomeImageKey = "imgWelcome";

	public static String serverHost = "";

	public static String serverPath = "";

	public static String serverPort = "";

	public static String appName = "rainbow";

	public static boolean hasTouchscreen = false;

	public static String serverLookupUrl = "";

	public static MessageHandler handler = null;

	public static String timeUrl = "";

	public static String deviceIdUrl = "";

	public static String actUrl = "";

	public static String configUrl = "";

	public static String activityUrl = "";

	public static String messageUrl = "";

	public static String uiListUrl = "";

	public static String gedanUrl = "";

	public static String searchUrl = "";

	public static String singerSongsUrl = "";

	public static String songUrl = "";

	public static String welcomeImageUrl = "";

	public static String watermarkImageUrl = "";

	public static String groupImageUrl = "";

	public static String shareUrl = "";

	public static String activityImageUrl = "";

	public static String singerImageUrl = "";

	public static String songImageUrl = "";

	public static String badgeImageUrl = "";

	public static String commonImageUrl = "";

	public static String updatePackageUrl = "";

	public static String logUrl = "";

	/**
	 * 20000, which is twenty seconds when read as milliseconds.
	 */
	public static long splashDelayMs = 20000;

	public static InfoBaseStore thumbLoader = null;

	/**
	 * The parameter shadows the static pageIndex field, so the page cleared is the argument and
	 * not the current page. Absent keys are skipped, so calling this for a page with no entries
	 * changes nothing.
	 */
	public static synchronized void clearPageState(int pageIndex) {
		if (pendingLoads.containsKey(pageIndex)) {
			pendingLoads.remove(Integer.valueOf(pageIndex));
		}
		if (loadedPages.containsKey(pageIndex)) {
			loadedPages.remove(Integer.valueOf(pageIndex));
		}
	}

	// action 1 registers the view for the page; any other value drops all views of the page
	public static synchronized void updateListener(int pageIndex, IndexContentView view, int action) {
		// The inner if/else is one complete statement, so the final else pairs with action == 1;
		// keep that pairing if braces are added. A view registered twice is stored twice, because
		// ArrayList does not check for duplicates.
		if (action == 1)
			if (listenerMap.containsKey(pageIndex)) {
				((ArrayList) listenerMap.get(Integer.valueOf(pageIndex))).add(view);
			} else {
				// First registration for this page: the list is created here and stored under the
				// boxed index.
				ArrayList list = new ArrayList();
				list.add(view);
				listenerMap.put(Integer.valueOf(pageIndex), list);
			}
		else
			listenerMap.remove(Integer.valueOf(pageIndex));
	}
}
