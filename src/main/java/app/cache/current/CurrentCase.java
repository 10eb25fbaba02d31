/*
 * An immutable record of which case is current for a topic, with value equality for use as a key
 * or in sets. The constructor turns a null caseId into an empty string. equals and hashCode
 * compare only topicId and caseId and ignore isDefault. topicId is not null-checked, so both of
 * them need a non-null topicId.
 */
package app.cache.current;

import android.text.TextUtils;

public final class CurrentCase {

    public final String topicId;
    public final String caseId;
    public final boolean isDefault;

    public CurrentCase(String topicId, String caseId, boolean isDefault) {
        this.topicId = topicId;
        // Stored as an empty string rather than null, so the caseId field is never null after
        // construction.
        if(caseId==null){
            this.caseId = "";
        } else {
            this.caseId = caseId;
        }
        this.isDefault = isDefault;
    }

    public String getCaseId() {
        return caseId;
    }

    public String getTopicId() {
        return topicId;
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CurrentCase)) {
            return false;
        }
        CurrentCase other = (CurrentCase) obj;
        if (!topicId.equals(other.topicId)) {
            return false;
        }
        // An empty caseId matches only another empty caseId; otherwise the ids must be equal as
        // strings.
        if (TextUtils.isEmpty(caseId)) {
            return TextUtils.isEmpty(other.caseId);
        } else {
            return caseId.equals(other.caseId);
        }
    }

    @Override
    public int hashCode() {
        // The hash follows equals: it adds caseId's hash only when caseId is non-empty, and
        // isDefault plays no part.
        int result = topicId.hashCode();
        if (!TextUtils.isEmpty(caseId)) {
            result += caseId.hashCode();
        }
        return result;
    }
}
