/*
 * Empty abstract layer that puts topic-case stores under BaseModel.
 */
package app.cache.topic;

public abstract class TopicCaseModel extends app.service.BaseModel {

}
