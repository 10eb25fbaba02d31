package app.api.model;

/**
 * 指示继承自该接口的类型都是自定义 {@link l.c_2} 返回类型的标识
 */
public interface Marker {
}
