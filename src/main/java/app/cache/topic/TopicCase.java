/*
 * A topic case: its row id, case and topic ids, type, language, variations JSON, default flag and
 * resource status. Instances come from TopicCaseBuilder, which checks the case id prefix and turns
 * null strings into empty ones. Every field is final except resStatus.
 */
package app.cache.topic;

import android.text.TextUtils;

import com.google.gson.JsonObject;

import app.autopilot.topic.JsonUtils;

public final class TopicCase {

    public final Integer rowId;
    public final String caseId;
    public final String topicId;
    public final String caseType;
    public final String caseLan;
    public final JsonObject variations;
    public final boolean defaultFlag;
    /**
     * The only mutable field; it can be reassigned after construction.
     */
    public ResStatus resStatus;

    public TopicCase(Integer rowId, String caseId, String topicId, String caseType, String caseLan, JsonObject variations, boolean defaultFlag, ResStatus resStatus) {
        this.rowId = rowId;
        this.caseId = caseId;
        this.topicId = topicId;
        this.caseType = caseType;
        this.caseLan = caseLan;
        this.variations = variations;
        this.defaultFlag = defaultFlag;
        this.resStatus = resStatus;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getCaseLan() {
        return caseLan;
    }

    public String getCaseType() {
        return caseType;
    }

    public ResStatus getResStatus() {
        return resStatus;
    }

    public Integer getRowId() {
        return rowId;
    }

    public String getTopicId() {
        return topicId;
    }

    public JsonObject getVariations() {
        return variations;
    }

    public boolean isResolved() {
        // Needs a non-null resStatus. The builder defaults it to UNKNOWN, but a direct constructor
        // call can pass null.
        return resStatus.isResolved();
    }

    public boolean isDefault() {
        return defaultFlag;
    }

    public boolean isRule(){
        // An empty caseId counts as a rule, as does any id starting with "rule-". "case-7" is not
        // a rule.
        return TextUtils.isEmpty(caseId) || caseId.startsWith("rule-");
    }

    @Override
    public String toString() {
        // Needs non-null resStatus and variations, since it calls name() and toString() on them.
        // The variations are pretty-printed as JSON.
        return new StringBuilder()
                .append("TopicId:").append(topicId).append("\n")
                .append("CaseId:").append(caseId).append("\n")
                .append("RowId:").append(rowId).append("\n")
                .append("IsDefault:").append(defaultFlag).append("\n")
                .append("ResStatus:").append(resStatus.name()).append("\n")
                .append("CaseLan:").append(caseLan).append("\n")
                .append("CaseType:").append(caseType).append("\n")
                .append("Variation:").append(JsonUtils.prettyPrint(variations.toString()))
                .toString();
    }
}
