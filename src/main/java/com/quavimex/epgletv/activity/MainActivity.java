/*
 * Main launcher screen. onCreate keeps the screen on, inflates the layout and, through initData,
 * installs the shared handler and fills the navigation and info frames. Progress codes stored by
 * notifyProgress are acted on in notifyState; while the screen is not visible the codes are
 * queued, and onStart replays them. Code 103 records when server data arrived and loads the
 * watermark and welcome images. Code 116 leads once to showLogo, which holds the splash for
 * splashDelay before animating the logo, and MenuAnimationListener then reveals the navigation. A
 * second back press within 5 s is passed on to the default key handling.
 */
package com.quavimex.epgletv.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.util.NetworkUtil;
import com.util.PrefUtil;
import com.util.StringUtil;
import com.util.ToastUtil;
import com.view.FrameLayoutBase;
import com.view.ImageViewBase;

import java.util.ArrayList;

import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dispatch.AppStartup;
import rainbow.dispatch.ImageDispatcher;
import rainbow.dispatch.MessageDispatcher;
import rainbow.dispatch.Navigator;
import rainbow.dispatch.RequestRegistry;
import rainbow.task.LogUploadTask;
import rainbow.task.ServerUrlRequestTask;

public class MainActivity extends BaseActivity {
    FrameLayout container;
    ImageView welcomeView;
    FrameLayoutBase navigationFrame = null;
    /**
     * Set by the first qualifying code 116, so the logo or version-check path runs once per
     * activity instance.
     */
    boolean launched = false;

    /**
     * True between the first back press and the run of exitResetThread 5 s later.
     */
    boolean backPressed = false;
    ImageView markView = null;
    ImageViewBase serverWelcomeView;
    /**
     * Stays 0 until code 103 arrives; showLogo measures the splash delay from it.
     */
    long startTime = 0;
    final int splashDelay = 3 * 1000;

    Animation leftEnterAnim = null;
    Animation settingAnim = null;

    Animation.AnimationListener menuEnterListener = null;
    Animation.AnimationListener markEnterListener = null;

    FrameLayout frame2;
    FrameLayout frame3;

    ArrayList queuedMessages = new ArrayList(); // messages cached while
                                                // not visible

    RelativeLayout settingLayout;
    /**
     * Raw "data" intent extra, read by initData and parsed by handleLaunchData.
     */
    String dataParam = null;

    /**
     * Both Runnables are built once, so the instances posted later are the same ones that
     * removeCallbacks removes.
     */
    public MainActivity() {
        exitResetThread = new ExitResetThread(this);
        logoThread = new ShowLogoThread(this);
    }

    /**
     * Used as a Runnable posted to AppConfig.handler, so its run() executes on that handler's
     * thread.
     */
    Thread exitResetThread;

    /**
     * Posted by showLogo through handler to retry once the remaining splash time has passed.
     */
    Thread logoThread;

    /**
     * Runs after setContentView, because onPageLoad looks up views by id. initApp installs
     * AppConfig.handler, which onKeyDown and onDestroy post to and remove from.
     */
    private void initData() {
        // 处理传递过来的参数
        if (getIntent() != null) {
            dataParam = getIntent().getStringExtra("data");
        }
        ((MyApplication) getApplicationContext()).initApp(this);
        onPageLoad();
    }

    /**
     * Picks the text by connectivity. With a network present the server is reported unreachable;
     * without one, the user is told to check the network.
     */
    private void showNetworkError() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Navigator.showNetErrorWithFlags(this, false, true, "无法连接服务器");
        } else {
            Navigator.showNetErrorWithFlags(this, false, true, "请检查网络");
        }
    }

    /**
     * Both animations load the same left_enter resource and are forced to 500 ms. Because they are
     * rebuilt on each showLogo call, they also get new listener objects each time.
     */
    private void initAnimations() {

        leftEnterAnim = AnimationUtils.loadAnimation(this, R.anim.left_enter);
        leftEnterAnim.setDuration(500);

        settingAnim = AnimationUtils.loadAnimation(this, R.anim.left_enter);
        settingAnim.setDuration(500);

        menuEnterListener = new MenuAnimationListener(this);
        markEnterListener = new MarkAnimationListener(this);

        leftEnterAnim.setAnimationListener(menuEnterListener);
        settingAnim.setAnimationListener(markEnterListener);
    }

    /**
     * 处理第三方跳转参数，格式：data=类型,ctype,id（共三组，以逗号分隔）
     */
    final void handleLaunchData() {

        // Needs exactly three comma-separated fields: for example, "2,1,123" gives tag 2, ctype
        // "1" and id "123". split drops trailing empty fields, so "3,1," has only two fields and
        // is ignored.
        if (!StringUtil.isEmpty(dataParam)) {
            String[] data = dataParam.split(",");
            if (data.length == 3) {

                try {
                    // A non-numeric tag throws NumberFormatException, which is caught below, so
                    // bad data opens nothing.
                    int tag = Integer.parseInt(data[0]);

                    switch (tag) {
                    case 2:
                        String cType = data[1];
                        if (!StringUtil.isEmpty(cType)) {
                            // ctype 1 or 2 sets "id" and opens player mode 1, ctype 3 sets "id"
                            // and opens mode 2, and ctype 5 goes through openPlayerByGid. Any
                            // other ctype does nothing.
                            if (cType.equals("1")||cType.equals("2")) {
                                // A fresh "m_song" InfoBase replaces AppConfig.currentInfo, so no
                                // fields from an earlier item carry over.
                                AppConfig.currentInfo = new InfoBase(
                                        "m_song");

                                AppConfig.currentInfo.set("id",data[2]);
                                AppConfig.currentInfo.set("ctype", cType);
                                Navigator.openPlayer(this,
                                        1, true);
                            } else if (cType.equals("3")) {
                                AppConfig.currentInfo = new InfoBase(
                                        "m_song");

                                AppConfig.currentInfo.set("id",
                                        data[2]);
                                AppConfig.currentInfo.set("ctype", cType);
                                Navigator.openPlayer(this,
                                        2, true);
                            }else if(cType.equals("5")){
                                Navigator.openPlayerByGid(this, data[2]);
                            }
                        }
                        break;
                    case 3:
                        // Tag 3 passes the third field to the music list with mode 1; the ctype
                        // field is not read.
                        Navigator.openMusicList(this,data[2],1);
                        break;
                    case 5:
                        // Tag 5 opens nothing when the third field is empty.
                        if(!StringUtil.isEmpty(data[2])){
                            Navigator.showWebText(this,data[2]);
                        }
                        break;
                    case 7:
                        // Tag 7 ignores the second and third fields.
                        Navigator.openPlayerType(this,2);
                        break;
                    case 8:
                        // Switches only when the key is already cached; the cached Integer is the
                        // index handed to navigationFragment.
                        if(AppConfig.artistCache.containsKey(data[2])){
                            AppConfig.navigationFragment.focusById(AppConfig.artistCache.get(data[2]).intValue());
                            AppConfig.indexFragment.selectPage(data[2]);
                        }
                        break;
                    default:
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void notifyState(int message) {

        // Only a visible screen acts on the code; otherwise the code is queued for onStart.
        if (visible) {
            // The code is used as a key: the switch runs on the value notifyProgress last stored
            // for it, and a code with no stored value does nothing.
            if (pendingMessages != null && pendingMessages.containsKey(message)) {
                switch (((Integer) pendingMessages.get(message))) {
                // For 100 and 102, the error shows only when loadedPages also records 100 for this
                // code.
                case 100:
                case 102:
                    if (AppConfig.loadedPages
                            .containsKey(message)
                            && ((Integer) AppConfig.loadedPages
                                    .get(Integer.valueOf(message))).intValue() == 100) {
                        showNetworkError();
                    }
                    break;
                case 101:
                    // Asks the application to post the startup loader. It posts only once, and
                    // only after isRefreshing and isOnline are set.
                    MyApplication app = (MyApplication) this.getApplicationContext();
                    app.postReadyTask(this, this);
                    break;
                case 103:
                    if (AppConfig.loadedPages
                            .containsKey(message)) {
                        if (((Integer) AppConfig.loadedPages
                                .get(Integer.valueOf(message))).intValue() == 100) {
                            // A failed load shows the error and skips the image and pager steps.
                            showNetworkError();
                            break;
                        }
                        // showLogo() measures splashDelay from this moment. If startTime were still
                        // 0, the difference would be huge and the logo would show at once.
                        startTime = System.currentTimeMillis();// 当前时间，记录当请求接口结束时的时间

                        if (!StringUtil.isEmpty(AppConfig.watermarkImageUrl)) {
                            String imgUrl = AppConfig.watermarkImageUrl;
                            loadImageUrl(markView, imgUrl);
                        }
                        if (!StringUtil.isEmpty(AppConfig.welcomeImageUrl)) {
                            // The welcome URL is saved to the "info" preferences, so onPageLoad
                            // can show it on the next launch before the server answers.
                            PrefUtil.putPref(this, "info",
                                    AppConfig.welcomeImageKey,
                                    AppConfig.welcomeImageUrl);
                            String imgUrl = AppConfig.welcomeImageUrl;
                            loadImageUrl(serverWelcomeView, imgUrl);
                        }
                        if (!StringUtil.isEmpty(AppConfig.baseUrl)) {
                            // The index pager is laid out only when a base URL has been received.
                            AppConfig.indexFragment.layoutViewPager();
                        }
                    }
                    break;
                case 105:
                    if (AppConfig.loadedPages
                            .containsKey(message)
                            && ((Integer) AppConfig.loadedPages
                                    .get(Integer.valueOf(message))).intValue() == 100) {

                        showNetworkError();
                    }
                    break;
                case 116:
                    // Waits until every extra parameter has arrived; for example, with totalCount
                    // 4 and three params, nothing happens yet. launched stops a second pass.
                    if (AppConfig.extraParams != null
                            && AppConfig.extraParams.size() == AppConfig.totalCount
                            && !launched) {

                        launched = true;

                        // When isDebug is set, showLogo() is not called from here.
                        if (AppConfig.isDebug) {
                            // isPaused selects the forced update; otherwise the version-check
                            // result opens with 1.
                            if (AppConfig.isPaused) {
                                Navigator.showForceUpdate(this);
                            } else {
                                Navigator.showVersionCheckResult(this, 1);
                            }
                        } else {
                            showLogo();
                        }

                    }
                    break;
                case 117:
                    // Images are refreshed first, then loadImageData runs.
                    ImageDispatcher.refreshImages(this);
                    loadImageData();
                    break;
                case 124:
                    // Forwards AppConfig.currentMessage to the dispatcher under code 3.
                    MessageDispatcher.handleMessage(3,
                            AppConfig.currentMessage);
                    break;
                default:
                    break;
                }
            }
        } else {
            queuedMessages.add(Integer.valueOf(message));
        }
    }

    /**
     * Retry path. If the network error dialog is showing, it is closed with
     * dismissAllowingStateLoss, which does not fail after state is saved, and the server URL is
     * requested again unless the app is locked. With no dialog showing, a locked app dispatches
     * task 2 instead.
     */
    @Override
    public void play() {

        if (AppConfig.netErrorDialog != null && AppConfig.netErrorDialog.showing) {
            AppConfig.netErrorDialog.dismissAllowingStateLoss();
            if(!AppConfig.isLocked){
                RequestRegistry.registerRequest(new ServerUrlRequestTask(this),this);
            }

        } else if (AppConfig.isLocked) {
            com.config.AppConfig.dispatchTask(this, null, 2);
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void onPageLoad() {

        // Fields set here are used later by notifyState, showLogo and both animation listeners.
        settingLayout = (RelativeLayout) findViewById(R.id.rela_setting);
        container = (FrameLayout) findViewById(R.id.container);

        welcomeView = (ImageView) findViewById(R.id.img_welcome);
        serverWelcomeView = (ImageViewBase) findViewById(R.id.img_server_welcome);

        // A welcome URL saved on an earlier run is shown at once, before any server reply.
        if (!StringUtil.isEmpty(PrefUtil.getPref(this,
                "info", AppConfig.welcomeImageKey))) {
            loadImageUrl(
                    serverWelcomeView,
                    PrefUtil.getPref(this, "info",
                            AppConfig.welcomeImageKey));
        }

        markView = (ImageView) findViewById(R.id.img_mark);

        frame2 = (FrameLayout) findViewById(R.id.frame2);
        frame3 = (FrameLayout) findViewById(R.id.frame3);

        navigationFrame = (FrameLayoutBase) findViewById(R.id.frame2_navigation);

        // The result list fills frame2_navigation, which MenuAnimationListener makes visible, and
        // the info list fills frame3.
        Navigator.showResultList(this, R.id.frame2_navigation);
        Navigator.showInfoList(this, R.id.frame3);

    }

    /**
     * synchronized because it is reached from the state path and from the posted logoThread. It
     * waits until at least splashDelay has passed since startTime; e.g. after 1200 ms elapsed it
     * reposts itself to run after 1800 ms. Each call re-runs initAdapter() and initAnimations().
     */
    public synchronized void showLogo() {

        // The adapter is reinitialised on every call, including each delayed repost.
        AppConfig.indexFragment.initAdapter();

        initAnimations();

        long current = System.currentTimeMillis();
        long diff = current - startTime;

        if (diff >= splashDelay) {
            // isOnline is one of the flags postReadyTask requires.
            AppConfig.isOnline = true;
            welcomeView.setVisibility(View.GONE);
            serverWelcomeView.setVisibility(View.GONE);
            findViewById(R.id.img_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.img_logo).startAnimation(leftEnterAnim);
        } else {
            // Removing any pending post first leaves at most one logo retry queued.
            handler.removeCallbacks(logoThread);
            handler.postDelayed(logoThread, splashDelay - diff);
        }
    }

    /**
     * Uses settingAnim, which is created only by initAnimations inside showLogo().
     */
    public void showSettingBar() {
        settingLayout.setVisibility(View.VISIBLE);
        settingLayout.startAnimation(settingAnim);
    }

    @Override
    public void onClick(View v) {
        // The search, history and setting icons open their screens; other ids are ignored.
        switch (v.getId()) {
        case R.id.img_search:
            Navigator.openGlobalSearch(this);
            break;
        case R.id.img_history:
            Navigator.openMusicHistory(this);
            break;
        case R.id.img_setting:
            Navigator.showSettingPick(this);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes a pending back-press reset before the app shuts down.
        AppConfig.handler.removeCallbacks(exitResetThread);
        AppStartup.exitApp();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Starts as consumed, so a first back press does not reach the default handling.
        boolean result = true;

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // A second press within 5 s falls through to super. After exitResetThread runs, the
            // next press starts the cycle over.
            if (!backPressed) {
                backPressed = true;
                // 5秒内再次按下返回键,则退出
                AppConfig.handler.postDelayed(exitResetThread, 5000);
                ToastUtil.showToast(this, "继续按返回键退出");
            } else {

                result = super.onKeyDown(keyCode, event);
            }

        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new server-URL request is registered on every start unless the app is locked.
        if (!AppConfig.isLocked) {
            RequestRegistry.registerRequest(new ServerUrlRequestTask(this), this);
        }

        // size is read once, so only codes queued before the loop are replayed, and clear() then
        // empties the whole list.
        int size = queuedMessages.size();
        for (int i = 0; i < size; i++) {
            notifyState(((Integer) queuedMessages.get(i)).intValue());
        }

        queuedMessages.clear();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // When focus returns and the current page has a cached playlist entry, a page log is added
        // with 100 and "0".
        if (hasFocus
                && AppConfig.playlistCache.containsKey(AppConfig.indexFragment
                        .getCurrentPage())) {
            LogUploadTask.addPageLog(
                    AppConfig.playlistCache.get(Integer.valueOf(AppConfig.indexFragment.getCurrentPage())),
                    100, "0");
        }
    }

}
