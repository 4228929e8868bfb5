package rainbow.bean;

import java.net.URLEncoder;

import rainbow.config.AppConfig;
import rainbow.dispatch.TimeUtils;

public class BeanLog {
    /**
     * Event codes repeat across types: 100 and 101 mean prepare/start for video and show/click for
     * page and message. A code is therefore read only together with the type.
     */
    public final static String TYPE_PAGE = "100";
    public final static String TYPE_VIDEO = "101";
    public final static String TYPE_MESSAGE = "102";
    public final static int V_PREPARE = 100;
    public final static int V_START= 101;
    public final static int V_PAUSE = 102;
    public final static int V_PREVIOUS = 103;
    public final static int V_NEXT = 104;
    public final static int V_REPLAY = 106;
    public final static int V_EXIT = 105;
    public final static int P_APP_START = 102;
    public final static int P_APP_EXIT = 103;
    public final static int P_SHOW = 100;
    public final static int P_CLICK = 101;
    public final static int M_SHOW = 100;
    public final static int M_CLICK = 101;
    public final static int M_OK = 500;
    public final static int M_CANCLE = 501;

    String type;
    String[] pub;   //公参
    String[] pri;   //私参

    /**
     * Arguments are positional: serverHost fills the ip slot, brandName the mac slot and serverPath
     * the did slot.
     */
    private BeanLog(String type){
        this.type = type;
        setPub(AppConfig.serverHost, TimeUtils.getServerTime(), AppConfig.brandName, AppConfig.serverPath);
    }

    public static BeanLog getBeanLog(String type){
        return  new BeanLog(type);
    }

    /**
     * Slot order fixes the segment order in toLog, and unused slots hold "0". The array is reused,
     * so later calls overwrite it.
     */
    public void setPub(String ip, long unixTime, String mac, String did){
        if (pub == null){
            pub = new String[10];
        }
        pub[0] = mac; // mac
        pub[1] = did; // did
        pub[2] = ip; // ip
        pub[3] = "0";
        pub[4] = "0";
        pub[5] = String.valueOf(unixTime); // unixTime
        pub[6] = "0";
        pub[7] = "0";
        pub[8] = "0";
        pub[9] = this.type; // type
    }

    /**
     * The three set*Elem methods share pri, so the last one called wins. One of them must run
     * before toLog.
     */
    public void setPageElem(String pageId, int eventId, String eventInfo){
        if (pri == null){
            pri = new String[5];
        }
        pri[0] = Integer.toString(eventId); // eventId
        pri[1] = pageId; // pageId
        pri[2] = eventInfo; // eventInfo
        pri[3] = "0";
        pri[4] = "0";
    }

    public void setVideoElem(String songId, int eventId, String eventInfo){
        if (pri == null){
            pri = new String[5];
        }
        pri[0] = Integer.toString(eventId); // eventId
        pri[1] = songId; // songId
        pri[2] = eventInfo; // eventInfo
        pri[3] = "0";
        pri[4] = "0";
    }

    public void setMsgElem(String msgId, int eventId, int eventInfo){
        if (pri == null){
            pri = new String[5];
        }
        pri[0] = Integer.toString(eventId); // eventId
        pri[1] = msgId; // msgId
        pri[2] = Integer.toString(eventInfo); // eventInfo
        pri[3] = "0";
        pri[4] = "0";
    }

    /**
     * Output is "log?" followed by ten pub and five pri segments joined by "/", e.g.
     * log?m/d/i/0/0/123/0/0/0/100/101/home/x/0/0. Encoding turns a "/" inside a value into %2F,
     * which keeps segments apart. A null value is sent as "0".
     */
    public String toLog(){
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("log?");
        for (int i = 0; i < pub.length; i++){
            stringBuffer.append(URLEncoder.encode(pub[i] == null ? "0" : pub[i]));
            stringBuffer.append("/");
        }

        for (int i = 0; i < pri.length; i++){

            stringBuffer.append(URLEncoder.encode(pri[i] == null ? "0" : pri[i]));
            if (i < pri.length -1) stringBuffer.append("/");
        }

        return stringBuffer.toString();
    }

}
