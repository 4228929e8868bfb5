/*
 * Holds one message as a row of the "message" table. getBeanMessage copies each m_msg field out of
 * an InfoBase, parses the start and end times into longs and stamps the server date as the receive
 * time. Identity rests on messageId alone, since equals and hashCode both use it, so sets and maps
 * keep one message per id.
 */
package rainbow.bean;

import com.beans.BeanTable;

import java.text.ParseException;

import rainbow.dispatch.TimeUtils;

public class BeanMessage extends BeanTable {
    private static final long serialVersionUID = 1L;
    /**
     * Passed to BeanTable by the no-argument constructor, which is the one getBeanMessage uses.
     */
    public final static String tableName = "message";

    int messageId;
    int ctype;
    int x0;
    int y0;
    int h0;
    int w0;
    String name;
    String body;
    int stype;
    /**
     * Both hold values produced by TimeUtils.parseTime from the tstart and tend strings.
     */
    long tstart;
    long tend;
    String res1;
    String res2;
    String res3;
    int count;
    String onclick;
    int etype;
    int eid;

    /**
     * Not part of m_msg; it is filled from the server clock when the bean is built.
     */
    String receiveTime;

    public BeanMessage(){
        super(tableName);
    }
    public BeanMessage(String tableName){
        super(tableName);
    }

    /**
     * Missing or non-integer fields arrive as -99999 from InfoBase.getInt, and missing string
     * fields arrive as an empty string.
     */
    public static BeanMessage getBeanMessage(InfoBase info){
        BeanMessage m = new BeanMessage();
        m.setCtype(info.getInt("ctype"));
        m.setMessageId(info.getInt("id"));
        m.setStype(info.getInt("stype"));
        m.setBody(info.get("body"));
        m.setY0(info.getInt("y0"));
        m.setOnclick(info.get("onclick"));
        m.setEid(info.getInt("eid"));
        m.setEtype(info.getInt("etype"));
        m.setOnclick(info.get("onclick"));
        // Both parses share one try, so if tend fails, tstart is skipped and stays 0. The
        // exception is printed and the bean is still returned.
        try {
            m.setTend(TimeUtils.parseTime(info.get("tend")));
            m.setTstart(TimeUtils.parseTime(info.get("tstart")));
        }catch (ParseException e){
            e.printStackTrace();
        }

        m.setW0(info.getInt("w0"));
        m.setX0(info.getInt("x0"));
        m.setName(info.get("name"));
        m.setRes3(info.get("res3"));
        m.setRes2(info.get("res2"));
        m.setRes1(info.get("res1"));
        m.setH0(info.getInt("h0"));
        m.setCount(info.getInt("count"));
        m.setReceiveTime(TimeUtils.getServerDateString());

        return m;
    }

    @Override
    public boolean equals(Object o){
        // Compares only messageId, so two beans with different bodies but the same id are equal.
        return ((o instanceof BeanMessage) && (this.messageId == ((BeanMessage)o).getMessageId()));
    }

    @Override
    public int hashCode(){
        // Uses messageId as the hash so that it agrees with equals.
        return messageId;
    }

    public String getBody() {
        return body;
    }

    public int getCount() {
        return count;
    }

    public int getCtype() {
        return ctype;
    }

    public int getEid() {
        return eid;
    }

    public int getEtype() {
        return etype;
    }

    public int getH0() {
        return h0;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getName() {
        return name;
    }

    public String getOnclick() {
        return onclick;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getRes1() {
        return res1;
    }

    public String getRes2() {
        return res2;
    }

    public String getRes3() {
        return res3;
    }

    public int getStype() {
        return stype;
    }

    public long getTend() {
        return tend;
    }

    public long getTstart() {
        return tstart;
    }

    public int getW0() {
        return w0;
    }

    public int getX0() {
        return x0;
    }

    public int getY0() {
        return y0;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setEtype(int etype) {
        this.etype = etype;
    }

    public void setH0(int h0) {
        this.h0 = h0;
    }

    /**
     * Changing the id alters equals and hashCode. Doing so while the bean sits in a hash set or
     * map leaves it filed under its old hash.
     */
    public void setMessageId(int id) {
        this.messageId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    public void setRes1(String res1) {
        this.res1 = res1;
    }

    public void setRes2(String res2) {
        this.res2 = res2;
    }

    public void setRes3(String res3) {
        this.res3 = res3;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    public void setTend(long tend) {
        this.tend = tend;
    }

    public void setTstart(long tstart) {
        this.tstart = tstart;
    }

    public void setW0(int w0) {
        this.w0 = w0;
    }

    public void setX0(int x0) {
        this.x0 = x0;
    }

    public void setY0(int y0) {
        this.y0 = y0;
    }

}
