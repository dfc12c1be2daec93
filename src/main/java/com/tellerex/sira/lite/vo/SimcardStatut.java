package com.tellerex.sira.lite.vo;

/**
 * State of a SIM card on the server: Identifiable has no contract yet, Actif has one.
 */
public enum SimcardStatut {
    Identifiable,
    Actif
}
