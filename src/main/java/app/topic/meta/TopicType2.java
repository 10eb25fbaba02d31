/*
 * Lists the topic kinds stored by name in TOPIC_META, each tied to a coarser TopicType lifetime.
 * Several kinds share LIFE_TIME, and OBJECTS shares ONE_TIME with ONE_TIME. fromName turns stored
 * text back into a constant, while getName and toString give the text that is written.
 */
package app.topic.meta;

import java.util.Arrays;
import java.util.Collections;

public enum TopicType2 {
    LIFE_TIME("life_time", TopicType.LIFE_TIME),
    LOCAL_LIFE_TIME("local_life_time", TopicType.LIFE_TIME),
    ONE_DAY("one_day", TopicType.ONE_DAY),
    ONE_TIME("one_time", TopicType.ONE_TIME),
    OCCASION_VALUE_MGT("occasion_value_mgt", TopicType.LIFE_TIME),
    OCCASION_CONSTRAINT_MGT("occasion_constraint_mgt", TopicType.LIFE_TIME),
    RTOT_POPUP("rtot_popup", TopicType.RTOT_POPUP),
    OBJECTS("objects", TopicType.ONE_TIME),
    MICRO_LIFT_TIME("micro_life_time", TopicType.LIFE_TIME);

    public final String name;
    public final TopicType lifeTime;

    static {
        Collections.unmodifiableList(Arrays.asList(
            LIFE_TIME, LOCAL_LIFE_TIME, MICRO_LIFT_TIME, OBJECTS, OCCASION_CONSTRAINT_MGT,
            OCCASION_VALUE_MGT, ONE_DAY, ONE_TIME, RTOT_POPUP));
    }

    TopicType2(String name, TopicType lifeTime) {
        this.name = name;
        this.lifeTime = lifeTime;
    }

    /**
     * Any text not in the switch, such as "weekly", maps to LIFE_TIME rather than failing.
     */
    public static TopicType2 fromName(String name) {
        switch (name) {
            case "one_day": {
                return ONE_DAY;
            }
            case "life_time": {
                return LIFE_TIME;
            }
            case "local_life_time": {
                return LOCAL_LIFE_TIME;
            }
            case "occasion_value_mgt": {
                return OCCASION_VALUE_MGT;
            }
            case "rtot_popup": {
                return RTOT_POPUP;
            }
            case "occasion_constraint_mgt": {
                return OCCASION_CONSTRAINT_MGT;
            }
            case "micro_life_time": {
                return MICRO_LIFT_TIME;
            }
            case "one_time": {
                return ONE_TIME;
            }
            case "objects": {
                return OBJECTS;
            }
        }
        return LIFE_TIME;
    }

    public String getName() {
        return name;
    }

    public TopicType getLifeTime() {
        return lifeTime;
    }

    /**
     * Returns true if the current topic type belongs to lifetime category
     */
    public boolean isLifeTime() {
        // Compares the mapped lifetime, not the constant itself: OCCASION_VALUE_MGT gives true,
        // while OBJECTS and ONE_DAY give false.
        return getLifeTime().equals(TopicType.LIFE_TIME);
    }

    @Override
    public String toString() {
        // Returns the stored text rather than the constant's name, so MICRO_LIFT_TIME prints
        // "micro_life_time", the same text fromName accepts.
        return name;
    }
}
