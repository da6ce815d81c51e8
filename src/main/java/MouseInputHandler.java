/*
 * Collects AWT mouse input for one component and hands it to a consumer in per-frame batches. The
 * listener callbacks update the live position and held-button bits and append timestamped
 * QueuedMouseEvent records to nextQueue. swapEventQueues snapshots those values into the previous
 * fields and exchanges the two queues; nextEvent then drains the published batch, and the button
 * and position getters read the snapshot. Most of these methods synchronize on the instance, so
 * the callbacks and the reader do not interleave. A static helper also builds and caches the list
 * of usable display modes.
 */
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Calendar;
import java.util.TimeZone;

final class MouseInputHandler extends DefinitionCopier implements MouseListener, MouseMotionListener {
    /**
     * Calendar fixed to the GMT zone; resetCaches and some detach calls set it to null.
     */
    static Calendar gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    static CachedRandomFile cachedFile;
    static int invocationCountLeftHeld;
    static int invocationCountButtonCode;
    static int invocationCountDetach;
    static int invocationCountAttach;
    static int invocationCountMoved;
    static int invocationCountNextEvent;
    static int invocationCountClicked;
    static int invocationCountPreviousY;
    static int invocationCountDragged;
    static int invocationCountPressed;
    static int invocationCountDisplayModes;
    static int invocationCountReleased;
    static int invocationCountEnqueue;
    static int invocationCountSession;
    static int invocationCountRightHeld;
    static int invocationCountExited;
    static int invocationCountClear;
    static int invocationCountPosition;
    static int invocationCountMiddleHeld;
    static int invocationCountEntered;
    static int invocationCountSwap;
    static int invocationCountPreviousX;
    private boolean recordMoves;

    public static void resetCaches(boolean keepFile) {
        gmtCalendar = null;
        if (!keepFile) {
            cachedFile = null;
        }
        cachedFile = null;
    }


    /**
     * Builds the list only when ConfigDecoder.displayModes is null and otherwise returns that
     * shared array. Candidates come from SystemUtils.readPoints, and settings slot 9 caps their
     * size: value 2 allows at most 800x600, value 1 allows at most 1024x768, and any other value
     * adds no cap.
     */
    static final DisplayMode2[] getSupportedDisplayModes(int threshold) {
        invocationCountDisplayModes++;
        // hasActiveSession returns true at once for a nonzero argument, and the result is
        // discarded here.
        if (threshold > -8) {
            hasActiveSession(99);
        }
        if (ConfigDecoder.displayModes == null) {
            DisplayMode2[] modes = SystemUtils.readPoints((byte) -1, NetHelper.platform);
            DisplayMode2[] filtered = new DisplayMode2[modes.length];
            int count = 0;
            int sizeLimit = SettingsHolder.settings.slot9Setting.getValue((byte) -128);
            // Keep modes of at least 800x600 within the size limit, one per resolution with the highest bit depth
            for (int index = 0; index < modes.length; index++) {
                DisplayMode2 mode = modes[index];
                // A depth passes when it is nonpositive or at least 24; the complement tests read
                // as height <= 600 and height <= 768.
                if ((mode.bitDepth <= 0 || ~mode.bitDepth <= -25) && mode.width >= 800 && mode.height >= 600 && (sizeLimit != 2 || mode.width <= 800 && ~mode.height >= -601) && (sizeLimit != 1 || mode.width <= 1024 && ~mode.height >= -769)) {
                    int slot = 0;
                    // Linear scan of the modes kept so far. Reaching slot == count means no match,
                    // so the mode is appended. A match on width and height keeps whichever mode
                    // has the greater bit depth, e.g. a 1024x768 mode at 32 bits replaces a kept
                    // one at 24, while one at 24 leaves a kept 32 in place.
                    for (;;) {
                        if (~count >= ~slot) {
                            filtered[count] = mode;
                            count++;
                            break;
                        }
                        DisplayMode2 existing = filtered[slot];
                        if (~existing.width == ~mode.width && ~mode.height == ~existing.height) {
                            if (!(mode.bitDepth <= existing.bitDepth)) {
                                filtered[slot] = mode;
                            }
                            break;
                        }
                        slot++;
                    }
                }
            }
            // Trims the array to the count actually kept, then orders the modes by the pixel area
            // computed for each, e.g. 1024x768 has key 786432 and 800x600 has key 480000.
            ConfigDecoder.displayModes = new DisplayMode2[count];
            ArrayUtil.copy(filtered, 0, ConfigDecoder.displayModes, 0, count);
            int[] areas = new int[ConfigDecoder.displayModes.length];
            for (int index = 0; ~index > ~ConfigDecoder.displayModes.length; index++) {
                DisplayMode2 mode = ConfigDecoder.displayModes[index];
                areas[index] = mode.height * mode.width;
            }
            ClientUtil.sortByKeys(ConfigDecoder.displayModes, false, areas);
        }
        return ConfigDecoder.displayModes;
    }

    /**
     * Any nonzero force returns true without counting or checking; with 0, the result is true
     * exactly when SessionState.sessionId is not 0.
     */
    static final boolean hasActiveSession(int force) {
        if (force != 0) {
            return true;
        }
        invocationCountSession++;
        if (~SessionState.sessionId == -1) {
            return false;
        }
        return true;
    }

    /**
     * Published batch read by nextEvent, while nextQueue collects new events until the next swap.
     */
    private ActionQueue eventQueue = new ActionQueue();

    private ActionQueue nextQueue = new ActionQueue();
    private Component component;
    private int previousY;
    private int previousX;
    /**
     * Button bits as they were at the last swap, read by the held-button methods.
     */
    private int previousButtons;

    private int mouseX;
    private int heldButtons;
    private int mouseY;

    MouseInputHandler(Component component, boolean recordMoves) {
        this.attach((byte) -11, component);
        this.recordMoves = recordMoves;

    }

    @Override
    final synchronized void swapEventQueues(byte mode) {
        this.previousButtons = this.heldButtons;
        if (mode < 5) {
            this.previousX = 14;
        }
        this.previousY = this.mouseY;
        invocationCountSwap++;
        this.previousX = this.mouseX;
        ActionQueue eventQueue = this.eventQueue;
        this.eventQueue = this.nextQueue;
        this.nextQueue = eventQueue;
        this.nextQueue.clear(true);
    }


    @Override
    final boolean isMiddleHeld(int option) {
        invocationCountMiddleHeld++;
        if (option != 0) {
            this.mouseX = 13;
        }

        // Tests bit 4, which toButtonCode sets for the AWT button-3 mask, whether alone or with
        // button 1 also down.
        if ((this.previousButtons & 4) == 0) {
            return false;
        }

        return true;
    }


    @Override
    final void clearInputState(byte mode) {
        invocationCountClear++;
        if (mode >= -43) {
            this.mouseReleased(null);
        }

        this.detach((byte) -108);
    }


    @Override
    final QueuedEvent nextEvent(boolean peek) {
        if (peek) {
            return null;
        }
        invocationCountNextEvent++;

        return (QueuedEvent) this.eventQueue.removeFirst(1210318848);
    }


    @Override
    final int getPreviousY(byte mode) {
        invocationCountPreviousY++;
        // A mode below 2 also detaches the handler, which zeroes previousY when a component was
        // attached, so the value returned is then 0.
        if (mode < 2) {
            this.detach((byte) -41);
        }

        return this.previousY;
    }

    @Override
    final int getPreviousX(int mode) {
        if (mode >= -108) {
            cachedFile = null;
        }
        invocationCountPreviousX++;

        return this.previousX;
    }


    @Override
    final boolean isRightButtonHeld(int option) {
        invocationCountRightHeld++;
        if (option != 0) {
            this.isRightButtonHeld(0);
        }

        // The complement test is true when bit 2 is clear; toButtonCode sets bit 2 only for the
        // AWT button-2 mask with neither other button down.
        if (~(2 & this.previousButtons) == -1) {
            return false;
        }
        return true;
    }

    @Override
    final boolean isLeftButtonHeld(byte mode) {
        invocationCountLeftHeld++;
        if (mode != 92) {
            this.previousY = -121;
        }

        // Returns true when bit 1 of the snapshot is set; any mode other than 92 also overwrites
        // previousY with -121.
        if (~(1 & this.previousButtons) == -1) {
            return false;
        }

        return true;
    }


    private final void updatePosition(int x, int mode, int y) {
        this.mouseX = x;
        if (mode >= -84) {
            this.mouseExited(null);
        }

        this.mouseY = y;
        invocationCountPosition++;
        // Movement becomes a queued event (kind -1, click count 0) only when recordMoves was set
        // at construction, but the position itself is always updated.
        if (this.recordMoves) {
            this.enqueueEvent(-1, 56, x, y, 0);
        }
    }


    // Maps AWT modifier masks to button bits: 1 left, 2 middle, 4 right
    private final int toButtonCode(MouseEvent event, int seed) {
        int check = 41 % ((33 - seed) / 62);
        invocationCountButtonCode++;

        int modifiers = event.getModifiers();
        int left = ~(16 & modifiers) != -1 ? 1 : 0;
        int middle = (8 & modifiers) != 0 ? 1 : 0;
        int right = ~(modifiers & 4) != -1 ? 1 : 0;
        // Middle is dropped when combined with another button, and left plus right reports as 4;
        // e.g. modifiers 16 | 4 = 20 give 4, and 16 | 8 = 24 give 1.
        if (middle != 0 && (left != 0 || right != 0)) {
            middle = 0;
        }
        if (left != 0 && right != 0) {
            return 4;
        }
        if (left != 0) {
            return 1;
        }
        if (middle != 0) {
            return 2;
        }
        if (right != 0) {
            return 4;
        }
        return 0;
    }

    /**
     * Does nothing unless a component is attached, so a second call changes nothing. Nulling both
     * queues makes enqueueEvent drop any event delivered after this point.
     */
    private final synchronized void detach(byte mode) {
        invocationCountDetach++;
        if (this.component != null) {
            this.component.removeMouseMotionListener(this);
            this.component.removeMouseListener(this);
            this.nextQueue = null;
            this.heldButtons = 0;
            this.mouseY = 0;
            this.mouseX = 0;
            this.eventQueue = null;
            this.previousButtons = 0;
            this.previousY = 0;
            this.previousX = 0;
            this.component = null;
            if (mode > -91) {
                gmtCalendar = null;
            }
        }
    }

    private final void enqueueEvent(int kind, int code, int x, int y, int clickCount) {
        invocationCountEnqueue++;
        // After detach the queue is null, so the event is discarded.
        if (this.nextQueue == null) {
            return;
        }
        QueuedMouseEvent sub = new QueuedMouseEvent();
        sub.x = x;
        sub.clickCount = clickCount;
        sub.type = kind;
        if (code <= 30) {
            this.toButtonCode(null, 92);
        }
        sub.y = y;
        sub.time = SystemUtils.currentTime((byte) 120);
        // Events go to the collecting queue, so nextEvent sees them only after the next
        // swapEventQueues.
        this.nextQueue.addLast(sub, 1);
    }


    private final void attach(byte mode, Component component) {
        // Detaching first removes the listeners from any previous component, so the handler is not
        // left registered there.
        this.detach((byte) -119);
        invocationCountAttach++;
        this.component = component;
        this.component.addMouseListener(this);
        int i = -35 % ((mode - -66) / 41);
        this.component.addMouseMotionListener(this);
    }


    @Override
    public final synchronized void mouseClicked(MouseEvent event) {
        if (event.isPopupTrigger()) {
            event.consume();
        }
        invocationCountClicked++;
    }

    @Override
    public final synchronized void mouseDragged(MouseEvent event) {
        invocationCountDragged++;
        this.updatePosition(event.getX(), -123, event.getY());
    }

    @Override
    public final synchronized void mouseEntered(MouseEvent event) {
        this.updatePosition(event.getX(), -112, event.getY());
        invocationCountEntered++;
    }

    @Override
    public final synchronized void mouseExited(MouseEvent event) {
        this.updatePosition(event.getX(), -116, event.getY());
        invocationCountExited++;
    }

    @Override
    public final synchronized void mouseMoved(MouseEvent event) {
        invocationCountMoved++;
        this.updatePosition(event.getX(), -114, event.getY());
    }

    @Override
    public final synchronized void mousePressed(MouseEvent event) {
        invocationCountPressed++;
        int buttons = this.toButtonCode(event, -60);
        // Press kinds are 0 for bit 1, 1 for bit 2 and 2 for bit 4; an event with no recognised
        // button queues nothing and leaves heldButtons unchanged.
        if (~buttons == -2) {
            this.enqueueEvent(0, 59, event.getX(), event.getY(), event.getClickCount());
        } else if (buttons == 4) {
            this.enqueueEvent(2, 126, event.getX(), event.getY(), event.getClickCount());
        } else if (buttons == 2) {
            this.enqueueEvent(1, 112, event.getX(), event.getY(), event.getClickCount());
        }
        this.heldButtons |= buttons;
        if (event.isPopupTrigger()) {
            event.consume();
        }
    }

    @Override
    public final synchronized void mouseReleased(MouseEvent event) {
        invocationCountReleased++;
        int buttons = this.toButtonCode(event, 99);
        // If the released bits share nothing with the held ones, as when the release reports no
        // button, every held button is treated as released. For example, heldButtons 5 with a
        // reported 0 queues kinds 3 and 5 and leaves heldButtons at 0. Release kinds are the press
        // kinds plus 3.
        if ((buttons & this.heldButtons) == 0) {
            buttons = this.heldButtons;
        }
        if ((1 & buttons) != 0) {
            this.enqueueEvent(3, 62, event.getX(), event.getY(), event.getClickCount());
        }
        if ((4 & buttons) != 0) {
            this.enqueueEvent(5, 33, event.getX(), event.getY(), event.getClickCount());
        }
        if ((buttons & 2) != 0) {
            this.enqueueEvent(4, 116, event.getX(), event.getY(), event.getClickCount());
        }
        this.heldButtons &= ~buttons;
        if (event.isPopupTrigger()) {
            event.consume();
        }
    }
}
