package app.card.anim;

/**
 * Singly linked node holding one Cell. next stays null until setNext is called.
 */
public class CellNode {

    public Cell anchor;

    public CellNode next;

    public CellNode(Cell anchor) {
        this.anchor = anchor;
    }

    public Cell getAnchor() {
        return anchor;
    }

    public void setNext(CellNode next) {
        this.next = next;
    }

    public CellNode getNext() {
        return next;
    }
}
