/*
 * Describes one do-not-disturb window: a start and end time in minutes after midnight and a list
 * of day numbers, with -1 marking an unset time. It formats the times through Format and the days
 * through DoNotDisturb.daysString.
 */
package com.peldaria.qummute.model;

import android.content.Context;

import com.peldaria.qummute.view.Format;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoNotDisturbSchedule implements Serializable
{
    private int mStartTime;
    private int mEndTime;
    private List<Integer> mDays;

    public DoNotDisturbSchedule()
    {
        initSchedule();
    }

    /**
     * Copies the times but shares the other schedule's days list, so changing the days of one
     * changes both. A null argument gives an unset schedule.
     */
    public DoNotDisturbSchedule(DoNotDisturbSchedule schedule)
    {
        if (schedule != null)
        {
            mStartTime = schedule.getStartTime();
            mEndTime = schedule.getEndTime();
            mDays = schedule.getDays();
        }
        else
        {
            initSchedule();
        }
    }

    public void initSchedule()
    {
        mStartTime = -1;
        mEndTime = -1;
        mDays = new ArrayList<>();
    }

    /**
     * Unset (-1) times are left out: a start of 1320 with an unset end gives only the start time,
     * and the dash appears only when both times are set.
     */
    public String timesString()
    {
        String startTimeString = "";
        if(mStartTime >= 0)
        {
            startTimeString += Format.get().timeFromMinutes(mStartTime);
        }

        String endTimeString = "";
        if(mEndTime >= 0)
        {
            if(!startTimeString.isEmpty())
            {
                endTimeString += " - ";
            }
            endTimeString += Format.get().timeFromMinutes(mEndTime);
        }

        return startTimeString + endTimeString;
    }

    public String daysString(Context context)
    {
        return DoNotDisturb.daysString(context, mDays);
    }

    public int getStartTime()
    {
        return mStartTime;
    }

    public void setStartTime(int startTime)
    {
        mStartTime = startTime;
    }

    public int getEndTime()
    {
        return mEndTime;
    }

    public void setEndTime(int endTime)
    {
        mEndTime = endTime;
    }

    public List<Integer> getDays()
    {
        return mDays;
    }

    public void setDays(List<Integer> days)
    {
        mDays = days;
    }
}
