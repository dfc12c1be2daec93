package com.tellerex.sira.lite.vo;

/**
 * Fingerprint sent with a contract; this app records none and sends null.
 */
public class FingerVo {
}
