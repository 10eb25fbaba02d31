package app.net.executor;

import app.api.model.Marker;

/**
 * Description:retrofit service 标志
 */
public interface ExecutorCallMarker extends Marker {
}
