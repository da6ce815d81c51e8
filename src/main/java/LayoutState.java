/**
 * Holds a setting in 0..2 that is forced to 2 when the owner's parent is OwnerTypes.ROOT_TYPE and
 * otherwise defaults to 1. It also carries the static layoutChildren pass, which sizes, positions
 * and clamps the scroll of each interface component under one parent. Several methods null the
 * static bitBuffer or models when given an unexpected check argument.
 */
final class LayoutState extends ValueState {
    /** Inner width of the window or applet the canvas is placed in (set by ConfigDecoder.layoutCanvas). */
    static int pendingState;
    /** End index of string table B (ResourceCache.initStrings; FontFactoryHolder.tableAEnd is table A's). */
    static int tableBEnd;
    static ModelData[] models = new ModelData[4];
    static BitBuffer bitBuffer = new BitBuffer(37, 0);
    static int normalizeCalls;
    static int layoutCalls;
    static int setValueCalls;
    static int getModeValueCalls;
    static int checkValueCalls;
    static int computeModeCalls;

    public static void dispose(byte check) {
        if (check != -95) {
            models = null;
        }
        bitBuffer = null;
        models = null;
    }

    static final void layoutChildren(int parentId, int width, int height, LocType[] components, boolean valid,
                                     boolean flag) {
        // Scans every slot, skipping null slots and children of other parents, so the array may be
        // sparse. The size is computed before computePosition runs.
        for (int index = 0; components.length > index; index++) {
            LocType component = components[index];
            if (component != null && component.parentId == parentId) {
                ComponentSizer.computeSize(flag, height, (byte) -41, component, width);
                ComponentPositioner.computePosition(width, -897306066, height, component);
                // keep both scroll offsets inside the scrollable area
                if (~(-component.height + component.containerHeight) > ~component.scrollY) {
                    component.scrollY = -component.height + component.containerHeight;
                }
                if (~component.scrollX < ~(component.containerWidth - component.width)) {
                    component.scrollX = -component.width + component.containerWidth;
                }
                if (component.scrollY < 0) {
                    component.scrollY = 0;
                }
                if (~component.scrollX > -1) {
                    component.scrollX = 0;
                }
                // Only components with typeFlags 0 get the nested ContainerLayout pass.
                if (~component.typeFlags == -1) {
                    ContainerLayout.layoutContainer(flag, 256, component);
                }
            }
        }
        layoutCalls++;
        // A false valid flag clears models and bitBuffer after the pass.
        if (!valid) {
            dispose((byte) -65);
        }
    }

    LayoutState(SettingsRecord stateOwner) {
        super(stateOwner);
    }

    LayoutState(int initialValue, SettingsRecord stateOwner) {
        super(initialValue, stateOwner);
    }

    @Override
    final int computeMode(byte check) {
        computeModeCalls++;
        if (check != 13) {
            return 60;
        }
        return 1;
    }

    @Override
    final int checkValue(int mode, int check) {
        checkValueCalls++;
        if (check != 1) {
            return -126;
        }
        return 1;
    }

    @Override
    final void setValue(int check, int newValue) {
        if (check < 113) {
            bitBuffer = null;
        }
        setValueCalls++;
        value = newValue;
    }

    @Override
    final void normalize(int check) {
        normalizeCalls++;
        // The root-parent rule runs before the range check, so it overrides any stored value.
        // Values outside 0..2 then fall back to 1 from computeMode(13).
        if (owner.getParent((byte) 122) == OwnerTypes.ROOT_TYPE) {
            value = 2;
        }
        if (check != -1959) {
            bitBuffer = null;
        }
        if (value < 0 || ~value < -3) {
            value = computeMode((byte) 13);
        }
    }

    final int getModeValue(byte check) {
        getModeValueCalls++;
        // A check of -119 or more returns the constant 85 instead of the stored value.
        if (check >= -119) {
            return 85;
        }
        return value;
    }
}
