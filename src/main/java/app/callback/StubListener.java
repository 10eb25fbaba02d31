/*
 * Offers one show method whose only behavior is to throw NullPointerException.
 */
package app.callback;

public class StubListener {
    public void show() {
        throw new NullPointerException();
    }
}
