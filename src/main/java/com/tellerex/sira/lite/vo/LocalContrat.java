/*
 * One contract kept on the phone: the contract JSON, an optional SIM-move JSON, up to two picture
 * paths, a sync state and the message shown for it. The tests read rows back from LiteContrat,
 * change them and pass them to updateContrat.
 */
package com.tellerex.sira.lite.vo;

/**
 * A contract stored on the phone until the server has it. Synchro: "0" waiting, "1" to update,
 * "2" failed, "3" sent.
 */
public class LocalContrat {

    private int id;
    private String payload;
    /**
     * JSON of a SIM move, or null when no SIM is rebuilt; the tests see it stored verbatim.
     */
    private String simPayload;
    private String firstPath;
    /**
     * Null when only one scan was taken.
     */
    private String secondPath;
    private String synchro;
    private String msg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getSimPayload() {
        return simPayload;
    }

    public void setSimPayload(String simPayload) {
        this.simPayload = simPayload;
    }

    public String getFirstPath() {
        return firstPath;
    }

    public void setFirstPath(String firstPath) {
        this.firstPath = firstPath;
    }

    public String getSecondPath() {
        return secondPath;
    }

    public void setSecondPath(String secondPath) {
        this.secondPath = secondPath;
    }

    public String getSynchro() {
        return synchro;
    }

    public void setSynchro(String synchro) {
        this.synchro = synchro;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
