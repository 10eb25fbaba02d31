/*
 * Declares no methods, so implementing it adds a type and no behavior.
 */
package app.guide.model;

public interface GuideMarker {

}
