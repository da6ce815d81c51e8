/** A player movement entry (offset, emote, rate); the centre align mode. */
final class EventTypeEight {
    static AlignMode centreMode = new AlignMode();
    static AlignMode alignMode = centreMode;
    int offsetX;
    int emote = -1;
    int rate;
    boolean flagged;

    EventTypeEight() {
    }
}
