/*
 * Holds one free span as three long values that are set independently. Nothing here keeps endTime
 * after startTime or keeps duration equal to their difference, which for one hour would be
 * 3600000.
 */
package com.selmetor.sangnabao.ui.mainpage.massagist.massagistdetail.fragment.timetable;

/**
 * 技师的一段空闲时间，均为毫秒
 */
public class TimeSection {
    private long startTime;
    private long endTime;
    private long duration;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
