/*
 * Assembles TopicCase instances. topicId and defaultFlag are fixed at construction and the other
 * fields are set through chained setters. The string setters store an empty string in place of
 * null. build creates a case only when the case id has an accepted form and returns null
 * otherwise, so callers must handle a null result.
 */
package app.cache.topic;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public final class TopicCaseBuilder {

    public Integer rowId;
    public String caseId;
    public final String topicId;
    public String caseType;
    public String caseLan;
    public JsonObject variations;
    public final boolean defaultFlag;
    /**
     * Defaults to UNKNOWN so that a built case has a status even when setResStatus is never
     * called.
     */
    public ResStatus resStatus = ResStatus.UNKNOWN;

    public TopicCaseBuilder(String topicId, JsonObject variations, boolean defaultFlag) {
        this.topicId = topicId;
        this.variations = variations;
        this.defaultFlag = defaultFlag;
        // Empty strings rather than null, so build's startsWith checks and the case's string
        // fields never see null.
        this.caseLan = "";
        this.caseType = "";
        this.caseId = "";
    }

    /**
     * Copies every field reference, so the builder and the source case share the same variations
     * JsonObject.
     */
    public TopicCaseBuilder(TopicCase topicCase) {
        this.rowId = topicCase.getRowId();
        this.caseId = topicCase.getCaseId();
        this.topicId = topicCase.getTopicId();
        this.caseType = topicCase.getCaseType();
        this.caseLan = topicCase.getCaseLan();
        this.variations = topicCase.getVariations();
        this.defaultFlag = topicCase.isDefault();
        this.resStatus = topicCase.getResStatus();
    }

    public TopicCaseBuilder setVariations(JsonObject variations) {
        this.variations = variations;
        return this;
    }

    public TopicCaseBuilder setResStatus(ResStatus resStatus) {
        this.resStatus = resStatus;
        return this;
    }

    public TopicCaseBuilder setRowId(Integer rowId) {
        this.rowId = rowId;
        return this;
    }

    public TopicCaseBuilder setCaseId(String caseId) {
        // A null id becomes empty, and build accepts that as a rule case.
        this.caseId = caseId == null?"":caseId;
        return this;
    }

    public TopicCaseBuilder setCaseLan(String caseLan) {
        this.caseLan = caseLan == null?"":caseLan;
        return this;
    }

    public TopicCaseBuilder setCaseType(String caseType) {
        this.caseType = caseType == null?"":caseType;
        return this;
    }

    // Returns null for case ids that are neither empty nor prefixed with "rule-" or "case-"
    public TopicCase build() {
        // For example, "case-1" and "rule-a" build a case, while "abc" gives null. readTopicCase
        // passes that null on, and queryAll then drops the row.
        if (TextUtils.isEmpty(caseId)
                || caseId.startsWith("rule-")
                || caseId.startsWith("case-")) {
            return new TopicCase(rowId, caseId, topicId, caseType, caseLan, variations, defaultFlag, resStatus);
        }
        return null;
    }
}
