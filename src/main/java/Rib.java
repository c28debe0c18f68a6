/**
 * One edge of the controller's screen graph: command node moves from one screen to another.
 */
final class Rib {
    final IndexedCommand node;
    final UiNode from;
    final UiNode to;

    public Rib(final IndexedCommand node, final  UiNode from, final UiNode to) {
        this.node = node;
        this.from = from;
        this.to = to;
    }
}
