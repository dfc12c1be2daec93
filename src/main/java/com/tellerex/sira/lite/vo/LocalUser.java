package com.tellerex.sira.lite.vo;

/**
 * User kept on the phone; only named by AppMainActivity.
 */
public class LocalUser {
}
