/*
 * Distributor attached to a user; only its code can be read.
 */
package com.tellerex.sira.lite.vo;

public class DistributeurVo {

    private String codeDistributeur;

    public String getCodeDistributeur() {
        return codeDistributeur;
    }
}
