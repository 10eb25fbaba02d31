// Stand-in for the outside ad SDK's reader of bundled raw resources and assets.
package ads.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RawResourceReader {
    /** The raw resource's bytes; null when it is missing and optional, else the failure is thrown. */
    public static byte[] readRaw(Context context, int id, boolean optional) {
        try (InputStream in = context.getResources().openRawResource(id)) {
            return read(in);
        } catch (Exception e) {
            if (optional) {
                return null;
            }
            throw new IllegalStateException("raw resource " + id, e);
        }
    }

    /** The asset as text, or null when there is none. */
    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(read(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
