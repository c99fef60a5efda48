/*
 * Holds one call entry as a mutable record whose five fields CallRecordDao maps, in declared
 * order, to the CALL_RECORD columns. When the DAO reads rows it builds instances with the
 * no-argument constructor and fills every field by setter.
 */
package com.xm.device.idr.entity;

/**
 * Old-format database row of a doorbell call: device, alarm id, whether it was answered, and time.
 */
public class CallRecord {
    /**
     * The four-argument constructor leaves id null, and CallRecordDao.updateKeyAfterInsert sets it
     * to the new row id.
     */
    private Long id;
    private String devSN;
    /**
     * The alarm id is an int here and is stored in a NOT NULL INTEGER column, whereas
     * CallRecordNew keeps it as a String.
     */
    private int alarmID;
    private boolean isAnswered;
    private String time;

    public CallRecord(String devSN, int alarmID, boolean isAnswered, String time) {
        this.devSN = devSN;
        this.alarmID = alarmID;
        this.isAnswered = isAnswered;
        this.time = time;
    }

    public CallRecord() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevSN() {
        return devSN;
    }

    public void setDevSN(String devSN) {
        this.devSN = devSN;
    }

    public int getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(int alarmID) {
        this.alarmID = alarmID;
    }

    public boolean getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
