/*
 * Accepts a topic case of case type "text_rtot" only when its case id equals the id from
 * DebugUtil.getDebugCaseId(), and accepts every other case type.
 */
package app.topic.config;

import app.cache.topic.TopicCase;

import app.util.DebugUtil;

public final class TextRtotCaseFilter implements CaseFilter {

    @Override
    public boolean accepts(TopicCase topicCase) {
        if ("text_rtot".equals(topicCase.getCaseType())) {
            return DebugUtil.getDebugCaseId().equals(topicCase.getCaseId());
        }
        return true;
    }
}
