package com.tellerex.sira.lite.vo;

/**
 * A privilege of the connected user; only named by AppMainActivity, which reads the privileges as text.
 */
public class PrivilegeVo {
}
