/*
 * A SIM card as the server reports it: call number, serial number and SimcardStatut.
 */
package com.tellerex.sira.lite.vo;

public class SimcardVo {

    private String callNumber;
    private String serieNumber;
    /**
     * Only read here; in the tests' JSON it arrives as "Identifiable".
     */
    private SimcardStatut status;

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public String getSerieNumber() {
        return serieNumber;
    }

    public void setSerieNumber(String serieNumber) {
        this.serieNumber = serieNumber;
    }

    public SimcardStatut getStatus() {
        return status;
    }
}
