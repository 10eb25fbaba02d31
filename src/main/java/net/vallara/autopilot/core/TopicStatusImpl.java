/*
 * Records whether a topic has got a variation and whether its config is remote, storing each flag
 * as 1 or 0 so both can be written to and read from a Parcel as ints in the same order.
 */
package net.vallara.autopilot.core;

import android.os.Parcel;
import android.os.Parcelable;

import ads.manager.api.TopicStatus;

import java.util.LinkedHashMap;
import java.util.Map;

public class TopicStatusImpl implements Parcelable, TopicStatus
{
    /**
     * Default status: no variation got yet, remote config true.
     */
    public static final TopicStatusImpl DEFAULT = new TopicStatusImpl(false, true);

    public final int mHasGotVariation;
    public final int mIsRemoteConfig;

    public TopicStatusImpl(Parcel in)
    {
        mHasGotVariation = in.readInt();
        mIsRemoteConfig = in.readInt();
    }

    public TopicStatusImpl(boolean hasGotVariation, boolean isRemoteConfig)
    {
        mHasGotVariation = hasGotVariation ? 1 : 0;
        mIsRemoteConfig = isRemoteConfig ? 1 : 0;
    }

    public static final Creator<TopicStatusImpl> CREATOR = new Creator<TopicStatusImpl>()
    {
        @Override
        public TopicStatusImpl createFromParcel(Parcel in)
        {
            return new TopicStatusImpl(in);
        }

        @Override
        public TopicStatusImpl[] newArray(int size)
        {
            return new TopicStatusImpl[size];
        }
    };

    public boolean hasGotVariation()
    {
        // Only the value 1 counts as true; any other int read from a parcel gives false.
        return mHasGotVariation == 1;
    }

    public boolean isRemoteConfig()
    {
        return mIsRemoteConfig == 1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mHasGotVariation);
        dest.writeInt(mIsRemoteConfig);
    }

    @Override
    public String toString()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        // The map shows the raw 1 or 0 ints rather than booleans.
        map.put("hasGotVariation", mHasGotVariation);
        map.put("isRemoteConfig", mIsRemoteConfig);
        return map.toString();
    }
}
