/*
 * Opens the app's screens and dialogs through static methods, most guarded by a public static
 * boolean so a second call while that flag is true does nothing. Activities are started with an
 * Intent on the given BaseActivity, most dialogs are built, kept in an AppConfig field and passed
 * to ctx.showFragment under a string tag, and the two list fragments go to ctx.onResult with the
 * caller's stype. Every method but openPlayerType is static synchronized, so a flag's check and
 * set happen under the class lock. Several pairs of methods share one flag and so exclude each
 * other, and dispatchMessage routes a message by its ctype instead.
 */
package rainbow.dispatch;

import android.content.Intent;
import android.os.Bundle;

import com.ui.BaseActivity;
import com.util.ToastUtil;
import com.quavimex.epgletv.activity.ActivityGlobalSearch;
import com.quavimex.epgletv.activity.ActivityMusicHistory;
import com.quavimex.epgletv.activity.ActivityMusicList;
import com.quavimex.epgletv.activity.ActivityPlayer;
import com.quavimex.epgletv.activity.R;

import rainbow.bean.BeanDialogInfo;
import rainbow.bean.BeanMessage;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;
import rainbow.dialog.AboutDialog;
import rainbow.dialog.DownloadDialog;
import rainbow.dialog.FeedbackDialog;
import rainbow.dialog.KtvPlayerDialog;
import rainbow.dialog.LoadPromptDialog;
import rainbow.dialog.MessageDialog;
import rainbow.dialog.BannerMessageDialog;
import rainbow.dialog.MessageHistoryDialog;
import rainbow.dialog.MusicListKtvDialog;
import rainbow.dialog.MusicListMvDialog;
import rainbow.dialog.MvControlDialog;
import rainbow.dialog.MyMusicDialog;
import rainbow.dialog.NetErrorDialog;
import rainbow.dialog.SearchDialog;
import rainbow.dialog.SettingDialog;
import rainbow.dialog.VersionCheckDialog;
import rainbow.dialog.VersionDialog;
import rainbow.dialog.VersionResultDialog;
import rainbow.dialog.WebDialog;
import rainbow.page.IndexFragment;
import rainbow.page.NavigationFragment;
import rainbow.player.PlayerController;
import rainbow.player.PlayerState;
import rainbow.task.CacheClearTask;
import rainbow.task.MessageClearTask;

/**
 * 页面导航器
 * 
 */
public class Navigator {

	/**
	 * A method sets its flag to true just before opening; nothing in this class sets one back to
	 * false, so the guarded method stays a no-op until the flag is cleared elsewhere.
	 */
	public static boolean netErrorShown = false;
	public static boolean promptShown = false;
	public static boolean searchShown = false;
	public static boolean historyShown = false;
	public static boolean ktvControlShown = false;
	public static boolean singerShown = false;
	public static boolean settingPickShown = false;
	public static boolean feedBackShown = false;
	public static boolean aboutShown = false;
	public static boolean versionCheckShown = false;
	public static boolean versionResultShown = false;
	public static boolean webShown = false;
	public static boolean downloadShown = false;
	public static boolean musicListShown = false;
	public static boolean playerShown = false;
	public static boolean playerSearchShown = false;
	public static boolean forceUpdateShown = false;
	public static boolean spareShown = false;
	public static boolean historyMsgShown = false;
	public static boolean myMusicShown = false;
	public static boolean playerMvControlShown = false;
	public static boolean mvListShown = false;
	public static boolean resultListShown = false;
	public static boolean infoListShown = false;

	/**
	 * Starts the global search activity with no extras, only while searchShown is false; it does
	 * not touch playerSearchShown, which guards the in-player search dialog.
	 */
	public synchronized static void openGlobalSearch(BaseActivity ctx) {
		if (!searchShown) {
			searchShown = true;
			Intent intent = new Intent();
			intent.setClass(ctx, ActivityGlobalSearch.class);
			ctx.startActivity(intent);
		}
	}

	/**
	 * The fragment is kept in AppConfig.navigationFragment and handed to the activity through onResult
	 * with stype, instead of being shown as a dialog.
	 */
	public synchronized static void showResultList(BaseActivity ctx, int stype) {
		if (!resultListShown) {
			resultListShown = true;
			// The new fragment replaces any earlier one in AppConfig.navigationFragment only when
			// the flag was clear, so a dropped call leaves the old reference in place.
			AppConfig.navigationFragment = new NavigationFragment();
			ctx.onResult(AppConfig.navigationFragment, stype);
		}

	}

	/**
	 * Shares downloadShown, AppConfig.downloadDialog and the "DialogDownLoadApk" tag with
	 * showDownloadDialog, so only one of the two download dialogs can be open. It cannot be
	 * dismissed with back.
	 */
	public synchronized static void showDownloadApkWithSize(BaseActivity ctx,
			int cancelBtn, int okBtn) {

		if (!downloadShown) {
			downloadShown = true;
			// cancelBtn and okBtn go to the two-argument DownloadDialog constructor;
			// showDownloadDialog uses the no-argument one under the same flag.
			AppConfig.downloadDialog = new DownloadDialog(cancelBtn, okBtn);

			AppConfig.downloadDialog.setCancelable(false);
			ctx.showFragment(AppConfig.downloadDialog, "DialogDownLoadApk");
		}
	}

	/**
	 * Shares playerShown with openPlayerByGid, so at most one of them starts the player while the
	 * flag is set. stype travels as the "type" extra and isMusic as "isMusic".
	 */
	public synchronized static void openPlayer(BaseActivity ctx, int stype,
			boolean isMusic) {
		if (!playerShown) {
			playerShown = true;
			Intent intent = new Intent();
			intent.setClass(ctx, ActivityPlayer.class);
			intent.putExtra("type", stype);
			intent.putExtra("isMusic", isMusic);
			ctx.startActivity(intent);
		}
	}

	/**
	 * Shares netErrorShown, the "NETERROR" tag and AppConfig.netErrorDialog with showNetErrorWithFlags,
	 * so only one error dialog shows.
	 */
	public synchronized static void showNetError(final BaseActivity ctx,
			String ctype) {

		if (!netErrorShown) {
			netErrorShown = true;
			AppConfig.netErrorDialog = new NetErrorDialog(ctype);
			ctx.showFragment(AppConfig.netErrorDialog, "NETERROR");
		}
	}

	/**
	 * Shares musicListShown with openMusicListFromInfo. The extras are wrapped in a Bundle stored
	 * under the key "Bundle", here the int "type" and the id as the string "eid".
	 */
	public synchronized static void openMusicList(final BaseActivity ctx,
			String id, int stype) {
		if (!musicListShown) {
			musicListShown = true;
			Intent intent = new Intent();
			intent.setClass(ctx, ActivityMusicList.class);
			Bundle bundle = new Bundle();
			bundle.putInt("type", stype);
			bundle.putString("eid", id);
			intent.putExtra("Bundle", bundle);
			ctx.startActivity(intent);
		}
	}

	/**
	 * Shares webShown and AppConfig.webDialog with showWebText, so a message page and a URL
	 * page cannot be open at once.
	 */
	public synchronized static void showWebMessage(final BaseActivity ctx,
			BeanMessage message) {
		if (!webShown) {
			webShown = true;
			AppConfig.webDialog = WebDialog.create(message);
			ctx.showFragment(AppConfig.webDialog, "web");
		}
	}

	public synchronized static void showSingerMusic(final BaseActivity ctx,
			InfoBase bean) {
		if (!singerShown) {
			singerShown = true;
			AppConfig.musicListKtvDialog = MusicListKtvDialog.newInstance(bean);
			ctx.showFragment(AppConfig.musicListKtvDialog, "showKTVSingerMusic");
		}
	}

	/**
	 * Same Bundle layout as openMusicList, but the bean is put as a Serializable under InfoBase's
	 * fully qualified class name in place of an "eid" string.
	 */
	public synchronized static void openMusicListFromInfo(
			final BaseActivity ctx, InfoBase bean, int stype) {

		if (!musicListShown) {
			musicListShown = true;
			Intent intent = new Intent();
			intent.setClass(ctx, ActivityMusicList.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(InfoBase.class.getName(), bean);
			bundle.putInt("type", stype);
			intent.putExtra("Bundle", bundle);
			ctx.startActivity(intent);
		}
	}

	public synchronized static void showPrompt(final BaseActivity ctx,
			PlayerController sotre, BeanDialogInfo bean) {
		if (!promptShown) {
			promptShown = true;
			AppConfig.loadPromptDialog = new LoadPromptDialog(sotre, bean);
			ctx.showFragment(AppConfig.loadPromptDialog, "showPromt");
		}
	}

	/**
	 * The KTV and MV controls have separate flags, but both keep their dialog in
	 * AppConfig.playerDialog. Opening one while the other is up replaces the stored reference.
	 */
	public synchronized static void showKtvControl(final BaseActivity ctx,
			PlayerState state) {
		if (!ktvControlShown) {
			ktvControlShown = true;
			AppConfig.playerDialog = new KtvPlayerDialog(state);
			ctx.showFragment(AppConfig.playerDialog, "ktvCOntrol");
		}
	}

	/**
	 * Variant of showNetError that also hands showBack and showHome to the dialog; if an error
	 * dialog is already marked shown the call is dropped, so the options of the first call stay.
	 */
	public synchronized static void showNetErrorWithFlags(
			final BaseActivity ctx, boolean showBack, boolean showHome,
			String ctype) {
		if (!netErrorShown) {
			netErrorShown = true;
			AppConfig.netErrorDialog = new NetErrorDialog(showBack, showHome, ctype);
			ctx.showFragment(AppConfig.netErrorDialog, "NETERROR");
		}
	}

	/**
	 * historyShown guards only this activity; the message history dialog in showHistoryMessage has
	 * its own historyMsgShown flag.
	 */
	public synchronized static void openMusicHistory(final BaseActivity ctx) {
		if (!historyShown) {
			historyShown = true;
			Intent intent = new Intent();
			intent.setClass(ctx, ActivityMusicHistory.class);
			ctx.startActivity(intent);
		}
	}

	/**
	 * Counterpart of showResultList with an IndexFragment held in AppConfig.indexFragment and its
	 * own flag, so an info list and a result list can each be handed to onResult once.
	 */
	public synchronized static void showInfoList(BaseActivity ctx, int stype) {
		if (!infoListShown) {
			infoListShown = true;
			AppConfig.indexFragment = new IndexFragment();
			ctx.onResult(AppConfig.indexFragment, stype);
		}
	}

	/**
	 * URL form of showWebMessage; both use the "web" tag and the same flag and field.
	 */
	public synchronized static void showWebText(final BaseActivity ctx,
			String url) {
		if (!webShown) {
			webShown = true;
			AppConfig.webDialog = WebDialog.create(url);
			ctx.showFragment(AppConfig.webDialog, "web");
		}
	}

	public synchronized static void showPlayerMvControl(final BaseActivity ctx,
			PlayerState state) {
		if (!playerMvControlShown) {
			playerMvControlShown = true;
			AppConfig.playerDialog = new MvControlDialog(state);
			ctx.showFragment(AppConfig.playerDialog, "PlayerMvControl");
		}
	}

	/**
	 * Has no shown flag, so each call with a non-null msg acts again and a null msg does nothing.
	 * Only ctype 3 and 4 open dialogs, a banner under tag "Message2" and a full message under
	 * "Message1"; ctype 2 shows the body as a toast. Example: ctype 1 with stype 6 starts a
	 * MessageClearTask and leaves AppConfig.messageSending unchanged.
	 */
	public synchronized static void dispatchMessage(BaseActivity ctx,
			BeanMessage msg) {

		if (msg != null) {
			switch (msg.getCtype()) {
			case 1:
				// For ctype 1, stype 5 starts a CacheClearTask and 6 a MessageClearTask. Any other
				// stype does nothing.
				if (msg.getStype() == 5) {
					new CacheClearTask(ctx).start();
				} else if (msg.getStype() == 6) {
					new MessageClearTask(ctx).start();
				}
				break;
			case 2:
				ToastUtil.showToast(ctx, msg.getBody());
				break;
			case 3:
				ctx.showFragment(new BannerMessageDialog(msg), "Message2");
				break;
			case 4:
				ctx.showFragment(new MessageDialog(msg), "Message1");
				break;
			// Any ctype other than 1 to 4 only sets AppConfig.messageSending to false.
			default:
				AppConfig.messageSending = false;
				break;
			}
		}
	}

	public synchronized static void showSettingPick(final BaseActivity ctx) {
		if (!settingPickShown) {
			settingPickShown = true;
			AppConfig.settingDialog = new SettingDialog();
			ctx.showFragment(AppConfig.settingDialog, "mDialogSettingPick");
		}
	}

	public synchronized static void showVersionCheckResult(BaseActivity ctx,
			int textid) {
		// Like the download dialogs, the VersionDialog is made non-cancelable, so back does not
		// close it; textid is handed to its constructor unchanged.
		if (!versionResultShown) {
			versionResultShown = true;
			AppConfig.versionDialog = new VersionDialog(textid);
			AppConfig.versionDialog.setCancelable(false);
			ctx.showFragment(AppConfig.versionDialog, "showVersionCheckResult");
		}
	}

	/**
	 * Shares playerShown with openPlayer and sends only the "gid" extra, with no "type" or
	 * "isMusic".
	 */
	public synchronized static void openPlayerByGid(BaseActivity ctx, String gid) {
		if (!playerShown) {
			playerShown = true;
			Intent intent = new Intent();
			intent.setClass(ctx, ActivityPlayer.class);
			intent.putExtra("gid", gid);
			ctx.startActivity(intent);
		}
	}

	public synchronized static void showFeedBack(BaseActivity ctx) {
		if (!feedBackShown) {
			feedBackShown = true;
			AppConfig.feedbackDialog = new FeedbackDialog();
			ctx.showFragment(AppConfig.feedbackDialog, "mDialogFeedBack");
		}
	}

	/**
	 * Not synchronized itself; the flag check runs inside openPlayer, which takes the class lock,
	 * with isMusic fixed to false.
	 */
	public static void openPlayerType(BaseActivity ctx, int stype) {
		openPlayer(ctx, stype, false);
	}

	public synchronized static void showAbout(BaseActivity ctx) {
		if (!aboutShown) {
			aboutShown = true;
			AppConfig.aboutDialog = new AboutDialog();
			ctx.showFragment(AppConfig.aboutDialog, "mDialogAbout");
		}
	}

	public synchronized static void showDownloadError(BaseActivity ctx,
			int msgid) {
		// No flag guards this dialog and it is not stored in AppConfig, so each call builds and
		// shows a new one under the "downloadError" tag; its first constructor argument is 2,
		// where showForceUpdate passes 1.
		VersionResultDialog mDialog = new VersionResultDialog(2, msgid);
		mDialog.setCancelable(false);
		ctx.showFragment(mDialog, "downloadError");
	}

	public synchronized static void showVersionCheck(BaseActivity ctx) {
		if (!versionCheckShown) {
			versionCheckShown = true;
			AppConfig.versionCheckDialog = new VersionCheckDialog();
			ctx.showFragment(AppConfig.versionCheckDialog, "showVersionCheck");
		}
	}

	/**
	 * No-argument form of showDownloadApkWithSize; it also keeps the dialog non-cancelable.
	 */
	public synchronized static void showDownloadDialog(BaseActivity ctx) {
		if (!downloadShown) {
			downloadShown = true;
			AppConfig.downloadDialog = new DownloadDialog();
			AppConfig.downloadDialog.setCancelable(false);
			ctx.showFragment(AppConfig.downloadDialog, "DialogDownLoadApk");
		}
	}

	/**
	 * Shows an in-player SearchDialog fragment, apart from the search activity started by
	 * openGlobalSearch and its searchShown flag.
	 */
	public synchronized static void showPlayerSearch(BaseActivity ctx) {
		if (!playerSearchShown) {
			playerSearchShown = true;
			AppConfig.searchDialog = new SearchDialog();
			ctx.showFragment(AppConfig.searchDialog, "PlayerSearch");
		}
	}

	public synchronized static void showForceUpdate(BaseActivity ctx) {
		if (!forceUpdateShown) {
			forceUpdateShown = true;
			VersionResultDialog downloadDialog = new VersionResultDialog(1,
					R.string.str_new_version);
			// AppConfig.isPaused is set to true before the dialog shows, and the dialog itself
			// stays in a local variable rather than an AppConfig field.
			AppConfig.isPaused = true;
			downloadDialog.setCancelable(false);
			ctx.showFragment(downloadDialog, "DialogForceUpdate");
		}
	}

	public synchronized static void showHistoryMessage(BaseActivity ctx) {
		if (!historyMsgShown) {
			historyMsgShown = true;
			AppConfig.messageHistoryDialog = new MessageHistoryDialog();
			ctx.showFragment(AppConfig.messageHistoryDialog, "ShowHistoryMsg");
		}
	}

	public synchronized static void showMyMusic(BaseActivity ctx) {
		if (!myMusicShown) {
			myMusicShown = true;
			AppConfig.myMusicDialog = new MyMusicDialog();
			ctx.showFragment(AppConfig.myMusicDialog, "PlayerMyMusic");
		}
	}

	/**
	 * MusicListMvDialog.newInstance takes no bean, unlike the KTV list built from an InfoBase in
	 * showSingerMusic.
	 */
	public synchronized static void showMvList(BaseActivity ctx) {
		if (!mvListShown) {
			mvListShown = true;
			AppConfig.musicListMvDialog = MusicListMvDialog.newInstance();
			ctx.showFragment(AppConfig.musicListMvDialog, "PlayerMVList");
		}
	}

}
