/*
 * Holds the CardViews a presenter drives; show and hide do nothing unless a subclass overrides
 * them.
 */
package app.floating;

public abstract class BasePresenter {
    public CardViews view;

    public BasePresenter(CardViews cardViews) {
        this.view = cardViews;
    }

    public void show() {
    }

    public void hide() {
    }

    public CardViews getView() {
        return this.view;
    }
}
