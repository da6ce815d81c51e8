/** One entry of the right-click menu (a row): its key, type and target, grouped by name into TypeRegistry groups (also the entry SceneUtil.getTextWidth measures). */
class ListEntry extends LinkedNode {
    /** Key of the entry within its group list. */
    int key;
    /** Key of the entry's group (in GroupHolder.activeGroups; TypeRegistry releases the group under it). */
    long groupKey;
    String groupName = "";
    boolean ungrouped;
    /** Whether the row reacts to the pointer (highlight and hover colour: Buffer.drawOverlay, EntityLabelRenderer). */
    boolean visible = true;

    /** The option text ("Walk here", "Cancel", ...), and the name of what it acts on. */
    String option;
    String targetName;
    /** The cursor shown while the entry is hovered (CacheHolder.currentId for the default one). */
    int cursor;
    /** What choosing the entry does (its type: SceneUtil, NativeLibraries and EntityLabelRenderer pick the icons by it), and its arguments. */
    int action;
    int linkedId = -1;
    long target;
    int param1;
    int param2;
    boolean highPriority;
    boolean shiftOnly;
    /** Whether the row opens a sub-menu (drawn with an arrow after its text). */
    boolean hasArrow;

    ListEntry() {
    }

    /**
     * A menu row (TaskDispatcher.submitTask, StreamPump.createDefaultWindow): rows acting on the
     * same target name share a group unless ungrouped.
     */
    ListEntry(String option, String targetName, int cursor, int action, int linkedId, long target, int param1, int param2, boolean highPriority, boolean shiftOnly, long groupKey, boolean ungrouped) {
        this.option = option;
        this.targetName = targetName;
        this.cursor = cursor;
        this.action = action;
        this.linkedId = linkedId;
        this.target = target;
        this.param1 = param1;
        this.param2 = param2;
        this.highPriority = highPriority;
        this.shiftOnly = shiftOnly;
        this.groupKey = groupKey;
        this.ungrouped = ungrouped;
        this.groupName = targetName == null ? "" : targetName;
    }
}
