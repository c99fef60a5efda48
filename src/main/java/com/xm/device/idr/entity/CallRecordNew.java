/*
 * Holds one call entry as a mutable record, with the alarm id kept as text and an extra string
 * field. CallRecordNewDao maps its six fields, in declared order, to the CALL_RECORD_NEW columns,
 * and builds instances with the no-argument constructor when reading rows, then fills each field
 * by setter.
 */
package com.xm.device.idr.entity;

/**
 * Database row of a doorbell call: device, alarm id, whether it was answered, time and an extra field.
 */
public class CallRecordNew {
    /**
     * The five-argument constructor leaves id null, and it stays null until
     * CallRecordNewDao.updateKeyAfterInsert or setId sets it.
     */
    private Long id;
    private String devSN;
    /**
     * Unlike the int in CallRecord, a String here can be null, which is stored as NULL, and can
     * hold ids that are not numbers.
     */
    private String alarmID;
    private boolean isAnswered;
    private String time;
    /**
     * This is free text with no format checked here, and the DAO writes NULL when it is null.
     */
    private String extra;

    public CallRecordNew(String devSN, String alarmID, boolean isAnswered, String time, String extra) {
        this.devSN = devSN;
        this.alarmID = alarmID;
        this.isAnswered = isAnswered;
        this.time = time;
        this.extra = extra;
    }

    public CallRecordNew() {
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

    public String getAlarmID() {
        return alarmID;
    }

    public void setAlarmID(String alarmID) {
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
