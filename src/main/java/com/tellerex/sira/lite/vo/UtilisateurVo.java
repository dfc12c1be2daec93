/*
 * An agent with code, names, distributor and signature; password and signature can only be set
 * through this class, never read.
 */
package com.tellerex.sira.lite.vo;

/**
 * The connected agent, as the server returns it at sign-in.
 */
public class UtilisateurVo {

    private String userCode;
    private String password;
    private String firstName;
    private String lastName;
    private DistributeurVo distributeur;
    /**
     * The tests' signIn stores only code, names and distributor, so an agent parsed from it has
     * null password and signature.
     */
    private byte[] signature;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public DistributeurVo getDistributeur() {
        return distributeur;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }
}
