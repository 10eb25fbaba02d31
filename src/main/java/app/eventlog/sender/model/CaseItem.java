/*
 * Names one topic case that an event counts for, serialised as topic_id, case_id and topic_type.
 */
package app.eventlog.sender.model;

import com.google.gson.JsonObject;

/**
 * A topic's case an event is counted for.
 */
public final class CaseItem {
    public final String topicId;
    public final String caseId;
    public final String topicType;

    public CaseItem(String topicId, String caseId, String topicType) {
        this.topicId = topicId;
        this.caseId = caseId;
        this.topicType = topicType;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("topic_id", topicId);
        json.addProperty("case_id", caseId);
        json.addProperty("topic_type", topicType);
        return json;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the JSON forms, so two items with the same three strings, nulls included, are
        // equal. hashCode uses the same form so the two stay consistent.
        return o instanceof CaseItem && toJson().equals(((CaseItem) o).toJson());
    }

    @Override
    public int hashCode() {
        return toJson().hashCode();
    }
}
