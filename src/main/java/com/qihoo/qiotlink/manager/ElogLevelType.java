/*
 * Seven Elog log levels, each holding an integer from 0 for trace up to 6 for fatal, which
 * getLevel returns; the number rises with severity.
 */
package com.qihoo.qiotlink.manager;

public enum ElogLevelType {

    /**
     * Elog 日志级别
     */
    LOG_LEVEL_TRACE(0),
    LOG_LEVEL_DEBUG(1),
    LOG_LEVEL_INFO(2),
    LOG_LEVEL_WARN(3),
    LOG_LEVEL_ERROR(4),
    LOG_LEVEL_ALARM(5),
    LOG_LEVEL_FATAL(6);

    private int level;

    ElogLevelType(int level){
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
