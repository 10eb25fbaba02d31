/*
 * Holds the member values of one topic variation in a Bundle keyed by member name, tagged with the
 * topic ID and variation name that appear in log messages. Callers fill it with the typed put
 * methods. Readers get values back through getters that convert the stored object with
 * ValueConverter and fall back to a caller default (or null for resources), logging through Logger
 * when a member is absent or cannot be converted. As a Parcelable it writes the bundle, then
 * topicID, then variationName, and the Parcel constructor reads them back in that same order.
 */
package net.vallara.autopilot.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import ads.manager.api.Members;
import ads.manager.api.VariationValue;
import app.autopilot.topic.AppContextHolder;
import app.util.Logger;
import ads.manager.api.util.ValueConverter;

import net.vallara.autopilot.core.resource.Resource;

public class MembersImpl implements Parcelable, Members
{
    public final Bundle values;
    public final String topicID;
    public final String variationName;

    public MembersImpl(String topicID, String variationName)
    {
        values = new Bundle();
        // Setting the Resource class loader lets the bundle rebuild the Resource entries stored by
        // putResource when it is unparcelled.
        values.setClassLoader(Resource.class.getClassLoader());

        this.topicID = topicID;
        this.variationName = variationName;
    }

    public void putBoolean(String memberName, boolean value)
    {
        values.putBoolean(memberName, value);
    }

    public void putResource(String memberName, Resource value)
    {
        values.putParcelable(memberName, value);
    }

    public void putString(String memberName, String value)
    {
        values.putString(memberName, value);
    }

    public void putDouble(String memberName, double value)
    {
        values.putDouble(memberName, value);
    }

    /**
     * Logs a conversion or type failure with the topic, variation and member name; it does not
     * throw, so the calling getter still returns its fallback.
     */
    private void debugAssert(String memberName, String msg)
    {
        Context context = AppContextHolder.getContext();
        Logger.log(
                context,
                "valueWithMemberName error occur, topicID:" + topicID + " variationName:" + variationName + " memberName:" + memberName + " msg:" + msg);
    }

    private void debugAssertMemberNotExist(String memberName)
    {
        Context context = AppContextHolder.getContext();
        Logger.log(
                context,
                "getMember error: member '" + memberName + "' is not found in topic '" + topicID + "', variation '" + variationName
                        + "'");
    }

    public boolean getBoolean(String memberName, boolean defaultValue)
    {
        Object value = values.get(memberName);
        // A member stored with a null value, such as putString(name, null), is also treated as
        // missing here.
        if (value == null)
        {
            debugAssertMemberNotExist(memberName);
            return defaultValue;
        }

        return ValueConverter.toBoolean(value);
    }

    public String getString(String memberName, String defaultValue)
    {
        Object value = values.get(memberName);
        if (value == null)
        {
            debugAssertMemberNotExist(memberName);
            return defaultValue;
        }

        return ValueConverter.toText(value);
    }

    public double getDouble(String memberName, double defaultValue)
    {
        Object value = values.get(memberName);
        if (value == null)
        {
            debugAssertMemberNotExist(memberName);
            return defaultValue;
        }

        // A stored value that ValueConverter cannot turn into a number makes it throw
        // NumberFormatException; the failure is logged and the default is returned instead of the
        // exception propagating.
        try
        {
            return ValueConverter.toDouble(value);
        } catch (NumberFormatException e)
        {
            debugAssert(memberName, e.toString());
        }

        return defaultValue;
    }

    public VariationValue getResource(String memberName)
    {
        Object value = values.get(memberName);
        if (value == null)
        {
            debugAssertMemberNotExist(memberName);
            return null;
        }

        // Only VariationValue instances, such as Resource, are returned; a boolean, string or
        // double stored under this name gives null after a log entry.
        if (!(value instanceof VariationValue))
        {
            debugAssert(memberName, "invalid value");
            return null;
        }

        return (VariationValue) value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeBundle(values);
        dest.writeString(topicID);
        dest.writeString(variationName);
    }

    @SuppressLint("ParcelClassLoader")
    public MembersImpl(Parcel in)
    {
        // The bundle is read without a class loader and one is set right after, before any get, so
        // Resource values inside it can be created.
        values = in.readBundle();
        values.setClassLoader(Resource.class.getClassLoader());
        topicID = in.readString();
        variationName = in.readString();
    }

    public static final Creator<MembersImpl> CREATOR = new Creator<MembersImpl>()
    {
        @Override
        public MembersImpl createFromParcel(Parcel in)
        {
            return new MembersImpl(in);
        }

        @Override
        public MembersImpl[] newArray(int size)
        {
            return new MembersImpl[size];
        }
    };

    @Override
    public String toString()
    {
        return values.toString();
    }
}
