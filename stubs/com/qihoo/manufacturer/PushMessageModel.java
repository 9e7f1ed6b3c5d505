package com.qihoo.manufacturer;

/**
 * Plain stand-in of the push SDK's message model: what one push event carries.
 */
public class PushMessageModel {
    public String messageId;
    public String title;
    public String description;
    public String content;
    public String messageSource;
    public String jumpData;
    public String token;
    public String alias;
    public boolean aliasSuccess;
}
