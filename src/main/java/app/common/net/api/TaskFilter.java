package app.common.net.api;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which daily tasks this app can show: those whose action it reports progress for.
 */
public class TaskFilter {
    private static final Set<Integer> ACTIONS = new HashSet<>(Arrays.asList(1, 2, 5, 14, 16, 20, 21, 23, 26, 29, 30));

    public static boolean isTaskValid(int actionId) {
        return ACTIONS.contains(actionId);
    }
}
