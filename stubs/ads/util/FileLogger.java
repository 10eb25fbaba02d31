// Stand-in for the outside ad SDK's debug file log: lines appended to ads_debug.log in the app's files.
package ads.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class FileLogger {
    public static synchronized void writeLine(String line) {
        try (FileWriter out = new FileWriter(new File(AdSessionUtil.getContext().getFilesDir(), "ads_debug.log"), true)) {
            out.write(line + "\n");
        } catch (IOException e) {
            DebugLog.e("FileLogger", e.toString());
        }
    }
}
