/*
 * Stores one song as a row of the "music" table. getBeanMusic keeps the song's id, the category
 * passed in and the whole InfoBase as a flat JSON string, and getInfoBase parses that string back
 * into an m_song InfoBase.
 */
package rainbow.bean;

import com.beans.BeanTable;

public class BeanMusic extends BeanTable{
    private static final long serialVersionUID = 1L;
    public final static String tableName = "music";

    /**
     * 从info中取的json
     */
    String data;
    /**音乐编号*/
    int musicId;
    /**分类*/
    int category;

    /**排序标识*/
    int flagOrder;

    public BeanMusic() {
        super(tableName);
        musicId = 0;
        flagOrder = 0;
    }

    public BeanMusic(String tableName){
        super(tableName);
    }

    public static BeanMusic getBeanMusic(InfoBase info, int category){
        BeanMusic b = new BeanMusic();
        b.setCategory(category);
        b.setMusicId(info.getInt("id"));
        // toJSON writes the fields without the table-name wrapper, which is the shape toInfoBase
        // reads back.
        b.setData(info.toJSON().toString());
        return b;
    }

    public int getCategory() {
        return category;
    }

    public String getData() {
        return data;
    }

    public int getFlagOrder() {
        return flagOrder;
    }

    public InfoBase getInfoBase(){
        // Returns null when data is not valid JSON, since toInfoBase catches the parse error.
        return  InfoBase.toInfoBase("m_song", data);
    }

    public int getMusicId() {
        return musicId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFlagOrder(int flagOrder) {
        this.flagOrder = flagOrder;
    }

    public void setMusicId(int musicId) {
        this.musicId = musicId;
    }

}
