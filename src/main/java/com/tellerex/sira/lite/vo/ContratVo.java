/*
 * Carries one subscriber contract as plain properties: distributor and creator codes, the SIM it
 * is for, the holder's names, birth date text and identity document, and the creation time. The
 * tests store it as a contract row's JSON payload and read it back when a row is corrected or
 * resent.
 */
package com.tellerex.sira.lite.vo;

import java.util.Date;

/**
 * A subscriber contract as the server and the phone exchange it.
 */
public class ContratVo {

    /**
     * Provider of the contract; GT is the only constant declared.
     */
    public enum ContratProvider {
        GT
    }

    private String codeDistributeur;
    /**
     * numeroSerie and callNumber repeat at top level what simcard also holds; the tests' new-SIM
     * JSON fills both places with the same values.
     */
    private String numeroSerie;
    private String callNumber;
    private ContratProvider contratProvider;
    /**
     * Boxed, so it can stay null, unlike isNew, which defaults to false.
     */
    private Boolean isActivated;
    private boolean isNew;
    private String creatorCode;
    private String apkVersion;
    /**
     * Nested SIM; in payloads an inner object with serieNumber, callNumber and status.
     */
    private SimcardVo simcard;
    private String codeContratMobicash;
    private String lastName;
    private String firstName;
    /**
     * Birth date kept as text, so nothing here parses or checks its format.
     */
    private String datenaiss;
    private String piece;
    private String numeroPiece;
    /**
     * In the tests' payloads this is a millisecond count, and an edit keeps that number unchanged.
     */
    private Date creationDate;

    public void setCodeDistributeur(String codeDistributeur) {
        this.codeDistributeur = codeDistributeur;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setContratProvider(ContratProvider contratProvider) {
        this.contratProvider = contratProvider;
    }

    public void setIsActivated(Boolean isActivated) {
        this.isActivated = isActivated;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setCreatorCode(String creatorCode) {
        this.creatorCode = creatorCode;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    public SimcardVo getSimcard() {
        return simcard;
    }

    public void setSimcard(SimcardVo simcard) {
        this.simcard = simcard;
    }

    public String getCodeContratMobicash() {
        return codeContratMobicash;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getDatenaiss() {
        return datenaiss;
    }

    public void setDatenaiss(String datenaiss) {
        this.datenaiss = datenaiss;
    }

    public String getPiece() {
        return piece;
    }

    public void setPiece(String piece) {
        this.piece = piece;
    }

    public String getNumeroPiece() {
        return numeroPiece;
    }

    public void setNumeroPiece(String numeroPiece) {
        this.numeroPiece = numeroPiece;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
