/*
 * Holds one record whose field names come from the InfoMap.tables row named at construction, with
 * values kept as strings in a parallel array: values[i] belongs to tables[index][i + 1]. A record
 * is built by name, filled from JSON or a Map, and read by key through get, getInt or getFloat. It
 * is changed through set and exported as pairs, a HashMap, flat JSON, or JSON wrapped under the
 * record name. Each key lookup scans the row's field names in order.
 */
package rainbow.bean;

import com.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * You can also use methods to move this bean into JSON data or table.
 */
public class InfoBase implements Serializable {

    public String mName;
    static final String TAG = InfoBase.class.getSimpleName();

    public static String[][] tables = InfoMap.tables;
    /**
     * When no row matches the name, index stays -1 and values stays null, so any later method that
     * touches values throws NullPointerException.
     */
    private int index = -1;
    private String[] values;

    private static final long serialVersionUID = 1L;

    /**
     * Returns null if json does not parse. Fields absent from it become an empty string, so
     * toInfoBase("m_conf", "{\"ckey\":\"a\"}") yields ckey "a" and an empty cval.
     */
    public static InfoBase toInfoBase(String name, String json){
        InfoBase infoBase = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            infoBase = new InfoBase(name);
            infoBase.fillWithJSON(jsonObject);
        }catch (org.json.JSONException e){
            e.printStackTrace();
        }
        return infoBase;
    }

    public InfoBase(String name) {
        for (int i = 0; i < tables.length; i++) {
            String it = tables[i][0];
            // Table names match case-insensitively, and mName takes the spelling from the table.
            if (it.trim().equalsIgnoreCase(name)) {
                this.mName = it;
                index = i;
                values = new String[tables[i].length - 1];
                break;
            }
        }
    }

    @Override
    public InfoBase clone() {
        InfoBase infoBase = new InfoBase(this.mName);

        // Copies value references into the clone's own array, so calling set on one record does
        // not affect the other.
        for (int i = 0; i < values.length; i++){
            infoBase.values[i] = this.values[i];
        }

        return infoBase;
    }

    public void fillWithHashMap(Map map){
        String name;
        for(int i = 0; i < values.length; i++) {
            name = tables[index][i + 1];
            // Absent keys and null values become an empty string; other values use toString, so an
            // Integer 5 becomes "5".
            values[i] = null == map.get(name)? "" : map.get(name).toString();
        }
    }

    public Boolean fillWithJSON(JSONObject jsonObject){
        String name;
        if (null != jsonObject) {
            for(int i = 0; i < values.length; i++){
                name = tables[index][i + 1];

                try{
                    // org.json's get throws JSONException for a missing key, which turns that
                    // field into an empty string.
                    values[i] = (String) jsonObject.get(name);
                }catch (JSONException e){
                    values[i] = "";
                }
            }

            return true;
        }
        else return false;
    }

    public String get(String key) {
        for (int i = 0; i < values.length; i++) {
            if (tables[index][i + 1].equals(key))
                    return values[i];
        }
        return "";
    }

    public float getFloat(String key){

        for (int i = 0; i < values.length; i++){
            if (tables[index][i + 1].equals(key)){
                if (StringUtil.isNumeric(values[i])) {
                    return Float.parseFloat(values[i]);
                }
            }

        }
        return -99999;
    }

    public int getInt(String key) {
        for (int i = 0; i < values.length; i++){
            if (tables[index][i + 1].equals(key)){
                if (StringUtil.isInteger(values[i])) {
                    return Integer.parseInt(values[i]);
                }
            }

        }
        // -99999 is returned both for an unknown key and for a value that StringUtil.isInteger
        // rejects, so a stored "-99999" cannot be told apart from either.
        return -99999;
    }

    public Boolean set(String key, String value){
        for (int i = 0; i < values.length; i++) {
            if (tables[index][i + 1].equals(key)) {
                values[i] = value;
                return true;
            }
        }
        // Only names in this record's row are accepted; an unknown key stores nothing.
        return false;
    }

    public Object[][] toArray(){
        Object[][] pairs = new Object[values.length][2];
        for (int i = 0; i < values.length; i++){
            pairs[i][0] = tables[index][i + 1];
            pairs[i][1] = values[i];
        }

        return pairs;
    }

    public HashMap toHashmap(){
        HashMap map = new HashMap();
        for (int i = 0; i < values.length; i++){
            map.put(tables[index][i + 1], values[i]);
        }
        return map;
    }

    public JSONObject toJSON(){
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < values.length; i++) {
            try {
                jsonObject.put(tables[index][i + 1], values[i]);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    public String toJSONWithTable(){
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < values.length; i++) {
            try {
                jsonObject.put(tables[index][i + 1], values[i]);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        JSONObject finalJson = new JSONObject();
        try {
            // Wraps the fields under the record name, e.g. {"m_conf":{"ckey":"a","cval":""}}.
            finalJson.put(mName, jsonObject);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return finalJson.toString();
    }

    @Override
    public String toString(){
        return this.toJSONWithTable();
    }
}
