/*
 * Pairs a payload with the view type the adapter uses to choose and lay out its view.
 */
package app.history;

public class ListItem<T> {

    public T data;
    public int viewType;

    public ListItem(T data, int viewType) {
        this.data = data;
        this.viewType = viewType;
    }

    public T getData() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }
}
