/*
 * Describes one occasion action (type, action ID, key and numeric value) and can report that it
 * was performed. Only those four fields travel through a Parcel, written and read in the same
 * order. The context and account ID are set afterwards by setters and are used only by logPerform.
 * logPerform packs the action into a Bundle and sends it through ProviderCaller to the
 * AutopilotProvider URI.
 */
package net.vallara.autopilot.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ads.manager.api.OccasionAction;
import ads.util.ProviderCaller;

import java.util.LinkedHashMap;
import java.util.Map;

public final class OccasionActionImpl implements Parcelable, OccasionAction
{
    public static final Creator<OccasionActionImpl> CREATOR = new Creator<OccasionActionImpl>()
    {
        @Override
        public OccasionActionImpl createFromParcel(Parcel source)
        {
            return new OccasionActionImpl(source);
        }

        @Override
        public OccasionActionImpl[] newArray(int size)
        {
            return new OccasionActionImpl[size];
        }
    };

    public int occasionType;
    public String actionId;
    public String actionKey;
    public double value;

    /**
     * Not written to the parcel, so an instance rebuilt from a Parcel has no context until
     * setContext is called, and logPerform does nothing until then.
     */
    public Context context;
    public transient String accountId;

    public OccasionActionImpl(int occasionType, String actionId, String actionKey, double value)
    {
        this.occasionType = occasionType;
        this.actionId = actionId;
        this.actionKey = actionKey;
        this.value = value;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setAccountId(String accountId)
    {
        this.accountId = accountId;
    }

    public String getActionId()
    {
        return actionId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public OccasionActionImpl(Parcel source)
    {
        occasionType = source.readInt();
        actionId = source.readString();
        actionKey = source.readString();
        value = source.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(occasionType);
        dest.writeString(actionId);
        dest.writeString(actionKey);
        dest.writeDouble(value);
    }

    @Override
    public int getOccasionType()
    {
        return occasionType;
    }

    @Override
    public String getActionKey()
    {
        return actionKey;
    }

    @Override
    public double getValue()
    {
        return value;
    }

    public void logPerform()
    {
        // Nothing is sent until a context has been set; the call is skipped silently otherwise.
        if (context != null)
        {
            Bundle bundle = new Bundle();
            // The account ID goes as its own extra because writeToParcel leaves it out of the
            // parcelled action; an empty or null ID adds no extra.
            if (!TextUtils.isEmpty(accountId))
            {
                bundle.putString("EXTRA_KEY_ACCOUNT_ID", accountId);
            }
            bundle.putParcelable("EXTRA_KEY_ACTION", this);

            ProviderCaller.call(context, AutopilotProvider.getContentUri(context), "CALL_LOG_OCCASION_ACTION_PERFORMED", null, bundle);
        }
    }

    @Override
    public String toString()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        // occasion type 2 is a background occasion
        map.put("OccasionType", occasionType == 2 ? "background" : "in_app");
        map.put("ActionId", actionId);
        map.put("ActionKey", actionKey);
        map.put("Value", value);
        return map.toString();
    }

}
