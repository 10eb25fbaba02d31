/*
 * Checks resource ids by reading source files as text: each <public> entry in the values folder
 * must equal the generated R field. Each string, anim or animator constant in the kept R$ sources
 * whose resource the app still defines must equal the generated id and be pinned at that same
 * value. Regexes pull type, name and id from the text, and rId reads the generated R by
 * reflection.
 */
package com.beltavik.richman.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The generated R keeps every id that the values files pin (public.xml and one public_<area>.xml per
 * area), and the ids that R$string.java, R$anim.java and R$animator.java (the second copy of R, kept
 * out of the build) give for each name the app defines.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
    private static final File RES = new File("src/main/res");
    private static final File SECOND_R = new File("src/main/java/com/beltavik/richman/cn");

    @Test
    public void generatedRKeepsPinnedAndListedIds() throws Exception {
        Map<String, Integer> pinned = new HashMap<>();
        for (File values : new File(RES, "values").listFiles()) {
            // Every file in values is scanned, not only those named public, so a public entry in
            // any of them counts.
            Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\" id=\"(0x[0-9a-f]+)\"").matcher(read(values));
            while (m.find()) {
                pinned.put(m.group(1) + "/" + m.group(2), Integer.decode(m.group(3)));
                assertEquals(m.group(1) + "/" + m.group(2), (int) Integer.decode(m.group(3)), rId(m.group(1), m.group(2)));
            }
        }
        // Fails if the regex matched nothing, which would otherwise let the loop pass vacuously.
        assertFalse(pinned.isEmpty());
        for (String type : new String[]{"string", "anim", "animator"}) {
            // Constants may be hex or decimal; Integer.decode accepts both.
            Matcher f = Pattern.compile("public static final int (\\w+) = (0x[0-9a-fA-F]+|\\d+);")
                    .matcher(read(new File(SECOND_R, "R$" + type + ".java")));
            while (f.find()) {
                if (appDefines(type, f.group(1))) {
                    assertEquals(type + "/" + f.group(1), (int) Integer.decode(f.group(2)), rId(type, f.group(1)));
                    // Compared as Integer objects, so a defined name with no pinned entry fails on
                    // null.
                    assertEquals(type + "/" + f.group(1) + " pinned", Integer.decode(f.group(2)), pinned.get(type + "/" + f.group(1)));
                }
            }
        }
    }

    /**
     * A string counts as defined when a values file not named public declares it; anim and
     * animator names count when res/<type>/<name>.xml exists. Names that fail this are skipped.
     */
    private static boolean appDefines(String type, String name) throws Exception {
        if (type.equals("string")) {
            File[] values = new File(RES, "values").listFiles();
            for (File file : values) {
                if (!file.getName().startsWith("public") && read(file).contains("<string name=\"" + name + "\"")) {
                    return true;
                }
            }
            return false;
        }
        return new File(RES, type + "/" + name + ".xml").exists();
    }

    private static int rId(String type, String name) throws Exception {
        // Reads the static int field of the nested class, such as R$string; a name absent from the
        // generated R throws NoSuchFieldException.
        return Class.forName("com.beltavik.richman.cn.R$" + type).getField(name).getInt(null);
    }

    private static String read(File file) throws Exception {
        // Decoded as UTF-8 so non-ASCII text in the files reads correctly.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
