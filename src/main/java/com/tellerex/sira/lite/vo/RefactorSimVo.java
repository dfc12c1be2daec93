package com.tellerex.sira.lite.vo;

/**
 * Move of a call number from its old SIM onto a new one, sent with a rebuilt contract.
 */
public class RefactorSimVo {

    private String codeDistributeur;
    private String oldSerieNumber;
    private String newSerieNumber;
    private String callNumber;

    public void setCodeDistributeur(String codeDistributeur) {
        this.codeDistributeur = codeDistributeur;
    }

    public void setOldSerieNumber(String oldSerieNumber) {
        this.oldSerieNumber = oldSerieNumber;
    }

    public void setNewSerieNumber(String newSerieNumber) {
        this.newSerieNumber = newSerieNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }
}
