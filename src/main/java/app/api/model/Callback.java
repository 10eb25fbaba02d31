package app.api.model;

/**
 * 结果回调
 */
public interface Callback<T> {
  /**
   * 成功回调
   */
  void onSuccess(T data);
  /**
   * 失败回调
   */
  void onFailure(String error);
}
