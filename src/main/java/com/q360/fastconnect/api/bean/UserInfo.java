package com.q360.fastconnect.api.bean;

/**
 * The user info that a CustomUserInfoProvider hands over (no member of it is read).
 */
public class UserInfo {
}
