/*
 * Turns ids and file names into local file paths and remote image URLs. Each URL method joins an
 * AppConfig base URL with the given parts, adding a "/" after the base only when it lacks one. It
 * returns "" when its main input is empty. Sized images are named eid_w{w0}_h{h0}.png, and some
 * sit in a folder chosen by id mod AppConfig.viewMode.
 */
package rainbow.dispatch;

import android.os.Environment;

import java.io.File;

import com.util.FileUtils;
import com.util.StringUtil;
import com.config.Globals;
import rainbow.bean.InfoBase;
import rainbow.config.AppConfig;

public class PathBuilder {
    public static String buildFilePath(String url) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            File directory = Environment.getExternalStorageDirectory();
            // The rainbow folder on external storage is used only when storage is mounted and has
            // more available space than Globals.directory; otherwise the file goes in
            // Globals.directory.
            if (FileUtils.getAvailableSize(directory.getAbsolutePath()) > FileUtils.getAvailableSize(Globals.directory)) {
                File path = new File(String.valueOf(directory.getAbsolutePath()) + "/" + "rainbow/");
                // mkdir creates only the last folder, and its result is not checked; the path is
                // returned either way.
                path.mkdir();
                // The file name is the text after the last "/", so "a/b/c.png" gives "c.png". A
                // url with no "/" is used whole, because lastIndexOf returns -1.
                return String.valueOf(String.valueOf(path.getAbsolutePath()) + "/") + url.substring(url.lastIndexOf("/") + 1, url.length());
            }
        }
        // Globals.directory is joined to the name with no separator added.
        return String.valueOf(Globals.directory) + url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * Yields base/subPath/search, or "" when search is empty; subPath is not checked.
     */
    public static String buildSubPath(String subPath, String search) {
        StringBuffer path = new StringBuffer();
        if (!StringUtil.isEmpty(search)) {
            if (AppConfig.activityImageUrl.endsWith("/")) {
                path.append(String.valueOf(AppConfig.activityImageUrl) + subPath + "/" + search);
            } else {
                path.append(String.valueOf(AppConfig.activityImageUrl) + "/" + subPath + "/" + search);
            }
        }
        return path.toString();
    }

    public static String buildImagePath(InfoBase info) {
        StringBuffer path = new StringBuffer();
        if (info != null) {
            String eid = info.get("eid");
            // dir is computed before any ctype or emptiness check, so eid must parse as an int or
            // Integer.parseInt throws NumberFormatException, and a viewMode of 0 throws
            // ArithmeticException. For example, eid "1234", viewMode 10, ctype 2, w0 200 and h0
            // 100 give dir 4 and songImageUrl + "/4/1234_w200_h100.png" for a base without a
            // trailing "/".
            int dir = Integer.parseInt(eid) % AppConfig.viewMode;
            // ctype 6 uses activityImageUrl with an eid folder, and ctype 5 uses groupImageUrl
            // without one. ctype 1 to 3 use songImageUrl and ctype 4 uses singerImageUrl, both
            // under dir. Any other ctype gives an empty string.
            if (info.getInt("ctype") == 5 || info.getInt("ctype") == 6) {
                // Unlike the other branches, ctype 6 does not check eid for emptiness.
                if (info.getInt("ctype") == 6) {
                    if (AppConfig.activityImageUrl.endsWith("/")) {
                        path.append(String.valueOf(AppConfig.activityImageUrl) + eid + "/" + eid + "_w" + info.get("w0") + "_h" + info.get("h0") + ".png");
                    } else {
                        path.append(String.valueOf(AppConfig.activityImageUrl) + "/" + eid + "/" + eid + "_w" + info.get("w0") + "_h" + info.get("h0") + ".png");
                    }
                } else if (!StringUtil.isEmpty(eid)) {
                    if (AppConfig.groupImageUrl.endsWith("/")) {
                        path.append(String.valueOf(AppConfig.groupImageUrl) + eid + "_w" + info.get("w0") + "_h" + info.get("h0") + ".png");
                    } else {
                        path.append(String.valueOf(AppConfig.groupImageUrl) + "/" + eid + "_w" + info.get("w0") + "_h" + info.get("h0") + ".png");
                    }
                }
            } else {
                if (!StringUtil.isEmpty(eid)) {
                    if (info.getInt("ctype") >= 1 && info.getInt("ctype") <= 3) {
                        if (AppConfig.songImageUrl.endsWith("/")) {
                            path.append(String.valueOf(AppConfig.songImageUrl) + dir + "/" + eid + "_w" + info.get("w0") + "_h" + info.get("h0") + ".png");
                        } else {
                            path.append(String.valueOf(AppConfig.songImageUrl) + "/" + dir + "/" + eid + "_w" + info.get("w0") + "_h" + info.get("h0") + ".png");
                        }
                    } else if (info.getInt("ctype") == 4) {
                        if (AppConfig.singerImageUrl.endsWith("/")) {
                            path.append(String.valueOf(AppConfig.singerImageUrl) + dir + "/" + eid + "_w" + info.get("w0") + "_h" + info.get("h0") + ".png");
                        } else {
                            path.append(String.valueOf(AppConfig.singerImageUrl) + "/" + dir + "/" + eid + "_w" + info.get("w0") + "_h" + info.get("h0") + ".png");
                        }
                    }
                }
            }
        }
        return path.toString();
    }

    public static String buildMediaPath(String name) {
        StringBuffer path = new StringBuffer();
        if (!StringUtil.isEmpty(name)) {
            // name must parse as an int; "57" with viewMode 10 gives singerImageUrl/7/57.png.
            int dirs = Integer.parseInt(name) % AppConfig.viewMode;
            if (AppConfig.singerImageUrl.endsWith("/")) {
                path.append(String.valueOf(AppConfig.singerImageUrl) + dirs + "/" + name + ".png");
            } else {
                path.append(String.valueOf(AppConfig.singerImageUrl) + "/" + dirs + "/" + name + ".png");
            }
        }
        return path.toString();
    }

    public static String buildLogoPath(String logo) {
        StringBuffer path = new StringBuffer();
        if (!StringUtil.isEmpty(logo)) {
            // Logos come from badgeImageUrl as logo.png, with no folder.
            if (AppConfig.badgeImageUrl.endsWith("/")) {
                path.append(String.valueOf(AppConfig.badgeImageUrl) + logo + ".png");
            } else {
                path.append(String.valueOf(AppConfig.badgeImageUrl) + "/" + logo + ".png");
            }
        }
        return path.toString();
    }

    public static String buildPosterPath(String poster) {
        StringBuffer path = new StringBuffer();
        if (!StringUtil.isEmpty(poster)) {
            // Posters share groupImageUrl with ctype 5 images but are named poster.png with no
            // size suffix.
            if (AppConfig.groupImageUrl.endsWith("/")) {
                path.append(String.valueOf(AppConfig.groupImageUrl) + poster + ".png");
            } else {
                path.append(String.valueOf(AppConfig.groupImageUrl) + "/" + poster + ".png");
            }
        }
        return path.toString();
    }

    public static String buildBasePath(String id) {
        StringBuffer buffer = new StringBuffer();
        if (!StringUtil.isEmpty(id)) {
            // Unlike the image builders, this appends no extension: id alone follows logUrl.
            if (AppConfig.logUrl.endsWith("/")) {
                buffer.append(AppConfig.logUrl).append(id);
            } else {
                buffer.append(AppConfig.logUrl).append("/").append(id);
            }
        }
        return buffer.toString();
    }
}
