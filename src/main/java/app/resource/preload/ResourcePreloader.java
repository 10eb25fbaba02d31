/*
 * Keeps topic resource files in per-topic subfolders of the resource base folder. preload fetches,
 * on a worker thread, each resource whose target file is missing and runs the callback only when
 * none failed. download writes through a ".part" file so a target path only ever holds a whole
 * file. removeUnused walks the subfolders and deletes each file that no given resource targets,
 * then any folder left empty.
 */
package app.resource.preload;

import android.text.TextUtils;

import app.autopilot.topic.AppContextHolder;
import app.autopilot.topic.ThreadUtils;
import app.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Downloads topic resources into the resource folder (one subfolder per topic) and removes the
 * files no topic uses any more.
 */
public final class ResourcePreloader {
    private static final ResourcePreloader INSTANCE = new ResourcePreloader();

    public static ResourcePreloader getInstance() {
        return INSTANCE;
    }

    public File baseDir() {
        return new File(Resource.getBaseDir(AppContextHolder.getContext()));
    }

    /**
     * Names of the subfolders holding preloaded files.
     */
    public ArrayList<String> getResources() {
        ArrayList<String> names = new ArrayList<>();
        // list() gives null when the base folder does not exist, which yields an empty list.
        String[] list = baseDir().list();
        if (list != null) {
            for (String name : list) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Deletes every preloaded file that is not the target of one of the resources, and the folders
     * left empty. False when a file could not be deleted.
     */
    public boolean removeUnused(List<Resource> useful) {
        Set<String> keep = new HashSet<>();
        for (Resource resource : useful) {
            // Kept paths are matched against each file's absolute path, so only exact path strings
            // survive.
            keep.add(resource.getTargetFilePath());
        }
        boolean ok = true;
        File[] dirs = baseDir().listFiles();
        // Only two levels are walked: each entry of the base folder is treated as a topic folder,
        // and only its direct files are checked.
        for (File dir : dirs == null ? new File[0] : dirs) {
            File[] files = dir.listFiles();
            for (File file : files == null ? new File[0] : files) {
                if (!keep.contains(file.getAbsolutePath())) {
                    // &= keeps the result false once any delete fails, while the loop goes on
                    // deleting the rest.
                    ok &= file.delete();
                }
            }
            String[] left = dir.list();
            // A plain file at the base level lists as null and is deleted here as well; folder
            // deletions do not affect the result.
            if (left == null || left.length == 0) {
                dir.delete();
            }
        }
        return ok;
    }

    /**
     * Downloads the missing remote files on a worker thread, then runs onDone if all arrived.
     */
    public void preload(final List<Resource> resources, final String topicId, final Runnable onDone) {
        ThreadUtils.runConcurrent(new Runnable() {
            @Override
            public void run() {
                for (Resource resource : resources) {
                    String target = resource.getTargetFilePath();
                    // Files already present are skipped, so a later call resumes where a failed
                    // one stopped.
                    if (TextUtils.isEmpty(target) || new File(target).exists()) {
                        continue;
                    }
                    if (!download(resource.getUrl(), new File(target))) {
                        Logger.warn("ResourcePreloader", "topic " + topicId + ": download failed " + resource.getUrl());
                        // The first failure ends the run: later resources are not tried and onDone
                        // is not called.
                        return;
                    }
                }
                // onDone runs on the worker thread that did the downloads.
                onDone.run();
            }
        });
    }

    private static boolean download(String url, File target) {
        // E.g. target ".../topicA/img.png" downloads into ".../topicA/img.png.part", so the exists
        // check in preload never accepts a half-written file.
        File part = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return part.renameTo(target);
        } catch (Exception e) {
            // Any failure, including the rename, discards the partial file.
            part.delete();
            return false;
        }
    }
}
