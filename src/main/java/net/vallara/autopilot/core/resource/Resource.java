/*
 * Describes a resource value for a topic: its URL, its checksum and the local file path where it
 * should be found. Remote resources (type 1) map to a file named by the checksum plus the URL's
 * extension, inside a per-topic folder under a cached base directory, and filePath is set only if
 * that file already exists. Local resources (type 2) point into the bundled autopilot/resource
 * folder. createResource builds instances from JSON or a bare URL, and parcels write the inherited
 * filePath and filePathType first.
 */
package net.vallara.autopilot.core.resource;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import ads.manager.api.VariationValue;
import app.autopilot.topic.JsonUtils;

import java.io.File;

public class Resource extends VariationValue implements Parcelable
{
    public static String sBaseDirPath;

    public String url;
    public String checksum;
    public String targetFilePath;

    public Resource(Context context, String topicID, String url, String checksum, int filePathType)
    {
        super("", filePathType);

        this.url = url;
        this.checksum = checksum;

        // Without both a URL and a checksum no file can be named, so both paths stay empty;
        // createResource with a bare URL passes an empty checksum and always lands here.
        if (TextUtils.isEmpty(checksum) || TextUtils.isEmpty(url))
        {
            targetFilePath = "";
            filePath = "";
        }
        else if (filePathType == 2)
        {
            // local resource: path relative to the bundled resources
            filePath = "autopilot/resource/" + getUrl();
            targetFilePath = "";
            return;
        }
        else
        {
            File targetFile = new File(new File(getBaseDir(context), topicID), checksum + getExtension(url));
            targetFilePath = targetFile.getAbsolutePath();
            filePath = targetFile.exists() ? targetFilePath : "";
        }
    }

    public Resource(Parcel in)
    {
        // Reads filePath and filePathType first, matching the order writeToParcel uses.
        super(in.readString(), in.readInt());
        url = in.readString();
        checksum = in.readString();
        targetFilePath = in.readString();
    }

    public static Resource createResource(Context context, String topicID, JsonObject jsonObject)
    {
        String url = JsonUtils.getString(jsonObject, "value");
        String checksum = JsonUtils.getString(jsonObject, "checksum");
        String typeString = JsonUtils.getString(jsonObject, "type");
        int type = 1;

        // Only "local" selects type 2; "remote" and every other string fall to type 1.
        switch (typeString)
        {
            case "local":
            {
                type = 2;
                break;
            }

            case "remote":
            default:
            {
                type = 1;
            }
        }

        if (!TextUtils.isEmpty(url))
        {
            return new Resource(context, topicID, url, checksum, type);
        }

        return null;
    }

    public static Resource createResource(Context context, String topicID, String remoteUrl)
    {
        if (!TextUtils.isEmpty(remoteUrl))
        {
            return new Resource(context, topicID, remoteUrl, "", 1);
        }

        return null;
    }

    public String getUrl()
    {
        return url;
    }

    public String getChecksum()
    {
        return checksum;
    }

    @Override
    public int getFilePathType()
    {
        return filePathType;
    }

    public String getTargetFilePath()
    {
        return targetFilePath;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(filePath);
        dest.writeInt(filePathType);
        dest.writeString(url);
        dest.writeString(checksum);
        dest.writeString(targetFilePath);
    }

    public static final Creator<Resource> CREATOR = new Creator<Resource>()
    {
        @Override
        public Resource createFromParcel(Parcel in)
        {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size)
        {
            return new Resource[size];
        }
    };

    public static String getBaseDir(Context context)
    {
        // Checked again inside the lock so only the first caller builds the path; the result is
        // cached, so later calls ignore their context.
        if (sBaseDirPath == null)
        {
            synchronized (Resource.class)
            {
                if (sBaseDirPath == null)
                {
                    // Uses the no-backup files directory on API 21 and up, otherwise the ordinary
                    // files directory, each with Autopilot/Resource appended.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    {
                        sBaseDirPath = new File(new File(new File(context.getNoBackupFilesDir().getAbsolutePath(), "Autopilot"), "Resource").getPath()).getPath();
                    }
                    else
                    {
                        sBaseDirPath = new File(new File(new File(context.getFilesDir().getAbsolutePath(), "Autopilot"), "Resource").getPath()).getPath();
                    }
                }
            }
        }

        return sBaseDirPath;
    }

    public static String getExtension(String url)
    {
        File file = new File(url);
        String name = file.getName();
        // The last dot of the final path segment starts the extension: "a/b/img.tar.gz" gives
        // ".gz" and "a/b/img" gives an empty string.
        int idx = name.lastIndexOf('.');
        if (idx == -1)
        {
            return "";
        }

        return name.substring(idx);
    }
}
