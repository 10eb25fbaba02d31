package app.card.anim;

/**
 * Singly linked node holding one BoxContainer. next stays null until setNext is called.
 */
public class CellNode {

    public BoxContainer anchor;

    public CellNode next;

    public CellNode(BoxContainer anchor) {
        this.anchor = anchor;
    }

    public BoxContainer getAnchor() {
        return anchor;
    }

    public void setNext(CellNode next) {
        this.next = next;
    }

    public CellNode getNext() {
        return next;
    }
}
