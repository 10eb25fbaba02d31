/*
 * Callback-style asynchronous call type that service methods can return.
 */
package app.api.model;

public interface Call<T> extends Marker{
    public void enqueue(Callback<T> callback);
}
