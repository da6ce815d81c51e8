/*
 * Holds a client's option settings as thirty-three setting objects, with second copies of five of
 * them, and moves them to and from a byte record. load reads the stored file and, unless
 * TimeSource.decodeSettings takes the bytes, hands them to the buffer constructor. That
 * constructor's decode picks a layout by the first byte: readComponents for versions below 23, a
 * direct read for 23 and 24, and defaults above that. initComponents then fills any setting still
 * null, and resetAll normalizes every ValueState field. encode writes the version 24 layout back
 * in the same slot order that decode reads, and a PathFinder built from the machine profile backs
 * isLimited, isReady and getSettings.
 */
import java.lang.reflect.Field;

final class SettingsRecord extends LinkedNode {

    static int lastIndex = -1;
    /**
     * Set to null by clearCache, by isValidMode for any type other than 4, and by createEntry when
     * flag is below 33.
     */
    static ShuffledIdGroup shuffledIdGroup;
    /**
     * Call counters: each is raised at the start of the method it is named for, before any early
     * return.
     */
    static int readyCalls;
    static int parentCalls;
    static int decodeCalls;
    static int encodeCalls;

    /**
     * Machine profile built in both constructors from the platform flag, memory size, processor
     * count and whether the OS name contains "arm".
     */
    private PathFinder pathFinder;
    /**
     * Game this record belongs to; getParent hands it out only for flag 122.
     */
    private ConfigLoader2 configLoader;

    /**
     * Decoding constructor used by load; a null buffer, or one with no data, gives the defaults
     * path inside decode.
     */
    SettingsRecord(Buffer buffer, ConfigLoader2 configLoader, int index) {
        try {
            this.configLoader = configLoader;
            // osName is searched for "arm" as it stands, without lowercasing.
            pathFinder = new PathFinder(NetHelper.platform.enabled,
                ClientConfig3.maxMemoryMb, ReportedException.processorCount,
                PlatformInfo.osName.indexOf("arm") != -1);
            // This is set before decode. The readComponents path keeps it, because
            // initComponents(false) only fills nulls. Version 23 and 24 records and forced
            // defaults replace it with a copy built from slot19Setting.
            slot19SecondSetting = new ToolkitState(index, this);
            // Flag 49 makes decode's flag ^ 0xce and flag + 206 arguments 255 (49 ^ 206 = 255, 49
            // + 206 = 255), the same as its other reads, and it skips decode's second resetAll.
            decode(buffer, (byte) 49);
        } catch (RuntimeException e) {
            // Any RuntimeException is wrapped with a call signature that shows each object
            // argument only as {...} or null, plus the index value.
            throw ErrorReporter.wrap(e,
                "ts.<init>(" + (buffer != null ? "{...}" : "null") + ',' + (configLoader != null ? "{...}" : "null")
                + ',' + index + ')');
        }
    }

    /**
     * Defaults constructor: every setting comes from its no-value constructor, with no decode and
     * no resetAll pass.
     */
    SettingsRecord(ConfigLoader2 configLoader, int index) {
        this.configLoader = configLoader;
        // osName is lowercased before the "arm" search, so the text matches in any case.
        pathFinder = new PathFinder(NetHelper.platform.enabled,
            ClientConfig3.maxMemoryMb, ReportedException.processorCount,
            PlatformInfo.osName.toLowerCase().indexOf("arm") != -1);
        // initComponents(true) then rebuilds slot19SecondSetting from slot19Setting, so index does
        // not last past this constructor.
        slot19SecondSetting = new ToolkitState(index, this);
        initComponents(true, (byte) -102);
    }

    // Reads the older record layouts (versions below 23).
    private final void readComponents(Buffer buffer, int version, int extra) {
        // Reads one byte per setting in the old order, and version decides which fields exist. Any
        // setting left null here is filled by decode's initComponents(false). A buffer that runs
        // out throws, and decode then rebuilds every default.
        readComponentsCalls++;
        slot3Setting = new ConditionalValueState(buffer.getUnsignedByte(255), this);
        slot20Setting = new Slot20Setting(buffer.getUnsignedByte(255), this);
        // Old layouts stored this value one lower: a stored 0 becomes 1.
        slot14Setting = new Slot14Setting(1 + buffer.getUnsignedByte(255), this);
        slot8Setting = new Slot8Setting(buffer.getUnsignedByte(255), this);
        slot17Setting = new Slot17Setting(buffer.getUnsignedByte(255), this);
        slot9Setting = new LayoutState(buffer.getUnsignedByte(255), this);
        slot5Setting = new StoredDataState(buffer.getUnsignedByte(255), this);
        // Skipped byte, read only to keep the position in step with the layout.
        buffer.getUnsignedByte(255);
        slot16Setting = new Slot16Setting(buffer.getUnsignedByte(255), this);
        // slot11 takes the larger of two bytes. The second byte exists from version 17 on and is
        // otherwise 0; for example, bytes 3 and 5 give 5.
        int countA = buffer.getUnsignedByte(255);
        int countB = 0;
        if (version >= 17) countB = buffer.getUnsignedByte(255);
        slot11Setting = new SimpleValueState(countA > countB ? countA : countB, this);
        int defaultA = 1;
        int flagD = 1;
        int flagE;
        // ~version <= -3 means version >= 2. Below version 17 flagD stays 1, so slot10 is then
        // always 1. From 17 on, slot10 is 1 when either byte equals 1 (~b == -2 means b == 1):
        // bytes 0 and 1 give 1, bytes 0 and 0 give 0.
        if (~version <= -3) {
            flagE = ~buffer.getUnsignedByte(255) == -2 ? 1 : 0;
            if (version >= 17) flagD = ~buffer.getUnsignedByte(255) == -2 ? 1 : 0;
        } else {
            flagE = buffer.getUnsignedByte(255) == 1 ? 1 : 0;
            buffer.getUnsignedByte(255);
        }
        slot10Setting = new BinaryValueState((flagE | flagD) != 0 ? 1 : 0, this);
        slot21Setting = new Slot21Setting(buffer.getUnsignedByte(255), this);
        slot6Setting = new Slot6Setting(buffer.getUnsignedByte(255), this);
        slot1Setting = new WorkerState(buffer.getUnsignedByte(255), this);
        slot33Setting = new Slot33Setting(buffer.getUnsignedByte(255), this);
        slot28Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(255), this);
        // ~version <= -21 means version >= 20; older records copy slot28's value into slot30.
        if (~version <= -21) slot30Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(255), this);
        else slot30Setting = new RepeatedSlotSetting(slot28Setting.getValue((byte) -126), this);
        slot31Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(255), this);
        slot29Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(255), this);
        // Below version 21, slot32 copies slot31's value instead of reading a byte.
        if (version < 21) slot32Setting = new RepeatedSlotSetting(slot31Setting.getValue((byte) -128), this);
        else slot32Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(255), this);
        // From version 1 on (~version <= -2), two unsigned shorts are skipped.
        if (~version <= -2) {
            buffer.getUnsignedShort(false);
            buffer.getUnsignedShort(false);
        }
        // The test holds for versions 3, 4 and 5 only, which carry one more skipped byte.
        if (~version <= -4 && ~version > -7) buffer.getUnsignedByte(255);
        // decode passes 120, so this block runs on decode's call.
        if (extra > 119) {
            if (version >= 4) slot13Setting = new GammaState(buffer.getUnsignedByte(255), this);
            // A four-byte int is skipped before the version-gated bytes.
            buffer.getInt((byte) 124);
            // Each ~version <= -n test means version >= n - 1: -7 is 6, -12 is 11, -13 is 12, -16
            // is 15, -17 is 16 and -23 is 22.
            if (~version <= -7) slot22Setting = new Slot22Setting(buffer.getUnsignedByte(255), this);
            if (version >= 7) slot27Setting = new Slot27Setting(buffer.getUnsignedByte(255), this);
            if (version >= 8) buffer.getUnsignedByte(255);
            if (version >= 9) slot4Setting = new LayoutFinderState(buffer.getUnsignedByte(255), this);
            if (version >= 10) slot2Setting = new ToolkitFeatureState(buffer.getUnsignedByte(255), this);
            if (~version <= -12) slot23Setting = new Slot23Setting(buffer.getUnsignedByte(255), this);
            // From version 12 on, slot9 is read a second time, and this later byte replaces the
            // earlier one.
            if (~version <= -13) slot9Setting = new LayoutState(buffer.getUnsignedByte(255), this);
            if (version >= 13) slot7Setting = new Slot7Setting(buffer.getUnsignedByte(255), this);
            if (version >= 14) slot19Setting = new ToolkitState(buffer.getUnsignedByte(255), this);
            if (~version <= -16) slot25Setting = new Slot25Setting(buffer.getUnsignedByte(255), this);
            if (~version <= -17) slot18Setting = new Slot18Setting(buffer.getUnsignedByte(255), this);
            if (version >= 18) slot24Setting = new Slot24Setting(buffer.getUnsignedByte(255), this);
            if (version >= 19) slot15Setting = new Slot15Setting(buffer.getUnsignedByte(255), this);
            if (~version <= -23) slot26Setting = new Slot26Setting(buffer.getUnsignedByte(255), this);
        }
    }

    /**
     * Writes the version byte, then one byte per setting from slot1 to slot33 in decode's read
     * order. The second copies are not written, since decode derives them from their primaries.
     */
    final Buffer encode(byte seed) {
        encodeCalls++;
        Buffer buffer = new Buffer(ReflectiveHolder.countMatchingFields((byte) 92));
        // 24 is the layout version. decode reads it as the first byte and takes the direct path,
        // which also reads slot12.
        buffer.putByte(24, 117);
        buffer.putByte(slot1Setting.getLevelValue((byte) -124), -91);
        buffer.putByte(slot2Setting.getValue((byte) -123), -79);
        buffer.putByte(slot3Setting.getValue((byte) -127), -101);
        buffer.putByte(slot4Setting.getValue((byte) -123), 75);
        buffer.putByte(slot5Setting.getValue((byte) -125), -67);
        buffer.putByte(slot6Setting.getValue((byte) -126), -87);
        buffer.putByte(slot7Setting.getValue((byte) -122), -127);
        buffer.putByte(slot8Setting.getValue((byte) -126), -68);
        buffer.putByte(slot9Setting.getModeValue((byte) -121), -127);
        buffer.putByte(slot10Setting.getValue((byte) -124), 89);
        buffer.putByte(slot11Setting.getValue((byte) -126), -120);
        buffer.putByte(slot12Setting.getValue((byte) -125), -85);
        buffer.putByte(slot13Setting.getLevelValue((byte) -122), 76);
        buffer.putByte(slot14Setting.getValue((byte) -123), 57);
        buffer.putByte(slot15Setting.getValue((byte) -121), -114);
        buffer.putByte(slot16Setting.getValue((byte) -123), 33);
        buffer.putByte(slot17Setting.getValue((byte) -126), 110);
        // (seed - 45) / 32 must be nonzero or the remainder throws ArithmeticException.
        // getSettings passes 77, giving 1 and a check of 0, while any seed from 14 to 76 gives 0.
        int check = -89 % ((seed - 45) / 32);
        buffer.putByte(slot18Setting.getValue((byte) -126), 63);
        buffer.putByte(slot19Setting.getValue((byte) -120), -70);
        buffer.putByte(slot20Setting.getValue((byte) -121), -117);
        buffer.putByte(slot21Setting.getValue((byte) -128), 90);
        buffer.putByte(slot22Setting.getValue((byte) -120), -67);
        buffer.putByte(slot23Setting.getValue((byte) -128), 70);
        buffer.putByte(slot24Setting.getValue((byte) -120), 29);
        buffer.putByte(slot25Setting.getValue((byte) -121), 36);
        buffer.putByte(slot26Setting.getValue((byte) -122), 44);
        buffer.putByte(slot27Setting.getValue((byte) -120), 45);
        buffer.putByte(slot28Setting.getValue((byte) -121), 67);
        buffer.putByte(slot29Setting.getValue((byte) -120), 117);
        buffer.putByte(slot30Setting.getValue((byte) -125), 93);
        buffer.putByte(slot31Setting.getValue((byte) -121), -101);
        buffer.putByte(slot32Setting.getValue((byte) -127), 87);
        buffer.putByte(slot33Setting.getValue((byte) -124), 45);
        return buffer;
    }

    final PathFinder getSettings(byte flag) {
        // With flag below 123 the record is encoded first, and the resulting buffer is not kept.
        if (flag < 123) encode((byte) 77);
        settingsCalls++;
        return pathFinder;
    }

    final boolean isReady(byte seed) {
        readyCalls++;
        // (seed + 47) / 33 must be nonzero; seeds from -79 to -15 throw ArithmeticException.
        int check = 7 % ((seed - -47) / 33);
        // True only when slot19SecondSetting reports its flag set with value 0 and the
        // PathFinder's size Y is below 96 (~y > -97 means y < 96). For example, 95 passes and 96
        // fails.
        if (slot19SecondSetting.isFlagSet((byte) 55)
            && slot19SecondSetting.getValue((byte) -123) == 0
            && ~pathFinder.getSizeY(-1) > -97) return true;
        return false;
    }

    /**
     * True on a machine that the options treat as limited: an ARM processor, or a single
     * processor (the counts come from the machine profile built in the constructor; an unknown
     * count of 0 does not limit).
     */
    final boolean isLimited(byte check) {
        return pathFinder.isWalkable((byte) -84) || pathFinder.getSizeX((byte) -100) == 1;
    }

    final ConfigLoader2 getParent(byte flag) {
        parentCalls++;
        // Any flag other than 122 gives null.
        if (flag != 122) return null;
        return configLoader;
    }

    /**
     * With force true nothing happens. Otherwise the component is refreshed first, then every
     * ValueState field is normalized.
     */
    final void resetComponent(ValueState component, int value, boolean force) {
        resetCalls++;
        if (!force) {
            // The refresh comes before the normalize pass, so if component is one of this record's
            // fields, its new value is normalized with the rest.
            component.refresh(value, 1);
            resetAll((byte) 118);
        }
    }

    private final void resetAll(byte seed) {
        resetAllCalls++;
        // An IllegalAccessException ends the pass quietly, and later fields are left unnormalized.
        try {
            // (37 - seed) / 46 must be nonzero. decode's -69 gives 2 and resetComponent's 118
            // gives -1 (Java division truncates toward zero), and each leaves check at 0.
            int check = -70 % ((37 - seed) / 46);
            Field[] declaredFields = getClass().getDeclaredFields();
            // ~length < ~i1 means i1 < length, so each declared field is visited once.
            for (int i1 = 0; ~declaredFields.length < ~i1; i1++) {
                Field field = declaredFields[i1];
                // The ValueState lookup is done once and cached in valueStateClass. getDeclaredFields
                // also returns static fields, and field.get(this) reads those too.
                if ((valueStateClass != null ? valueStateClass
                    : (valueStateClass = classForName("ValueState")))
                    .isAssignableFrom(field.getType()))
                    ((ValueState) field.get(this)).normalize(-1959);
            }
        } catch (IllegalAccessException e) {
        }
    }

    private final void initComponents(boolean force, byte flag) {
        // force rebuilds every setting at its default; without it, only null settings are built
        // and values already read are kept. Each second copy is built right after its primary,
        // from the primary's value, so the primary must come first.
        if (force || slot1Setting == null) slot1Setting = new WorkerState(this);
        initCalls++;
        if (force || slot1SecondSetting == null) slot1SecondSetting = new WorkerState(slot1Setting.getLevelValue((byte) -121), this);
        if (force || slot2Setting == null) slot2Setting = new ToolkitFeatureState(this);
        if (force || slot3Setting == null) slot3Setting = new ConditionalValueState(this);
        if (force || slot4Setting == null) slot4Setting = new LayoutFinderState(this);
        if (force || slot5Setting == null) slot5Setting = new StoredDataState(this);
        if (force || slot6Setting == null) slot6Setting = new Slot6Setting(this);
        if (force || slot7Setting == null) slot7Setting = new Slot7Setting(this);
        if (force || slot8Setting == null) slot8Setting = new Slot8Setting(this);
        if (force || slot9Setting == null) slot9Setting = new LayoutState(this);
        if (force || slot10Setting == null) slot10Setting = new BinaryValueState(this);
        if (force || slot11Setting == null) slot11Setting = new SimpleValueState(this);
        if (force || slot12Setting == null) slot12Setting = new Slot12Setting(this);
        if (force || slot13Setting == null) slot13Setting = new GammaState(this);
        if (force || slot14Setting == null) slot14Setting = new Slot14Setting(this);
        if (force || slot14SecondSetting == null) slot14SecondSetting = new Slot14Setting(slot14Setting.getValue((byte) -124), this);
        if (force || slot15Setting == null) slot15Setting = new Slot15Setting(this);
        if (force || slot16Setting == null) slot16Setting = new Slot16Setting(this);
        if (force || slot17Setting == null) slot17Setting = new Slot17Setting(this);
        if (force || slot18Setting == null) slot18Setting = new Slot18Setting(this);
        if (force || slot19Setting == null) slot19Setting = new ToolkitState(this);
        if (force || slot19SecondSetting == null) slot19SecondSetting = new ToolkitState(slot19Setting.getValue((byte) -120), this);
        if (force || slot20Setting == null) slot20Setting = new Slot20Setting(this);
        if (force || slot20SecondSetting == null) slot20SecondSetting = new Slot20Setting(slot20Setting.getValue((byte) -127), this);
        if (force || slot21Setting == null) slot21Setting = new Slot21Setting(this);
        if (force || slot22Setting == null) slot22Setting = new Slot22Setting(this);
        if (force || slot22SecondSetting == null) slot22SecondSetting = new Slot22Setting(slot22Setting.getValue((byte) -122), this);
        if (force || slot23Setting == null) slot23Setting = new Slot23Setting(this);
        if (force || slot24Setting == null) slot24Setting = new Slot24Setting(this);
        if (force || slot25Setting == null) slot25Setting = new Slot25Setting(this);
        if (force || slot26Setting == null) slot26Setting = new Slot26Setting(this);
        if (force || slot27Setting == null) slot27Setting = new Slot27Setting(this);
        if (force || slot28Setting == null) slot28Setting = new RepeatedSlotSetting(this);
        if (force || slot29Setting == null) slot29Setting = new RepeatedSlotSetting(this);
        if (force || slot30Setting == null) slot30Setting = new RepeatedSlotSetting(this);
        if (force || slot31Setting == null) slot31Setting = new RepeatedSlotSetting(this);
        if (force || slot32Setting == null) slot32Setting = new RepeatedSlotSetting(this);
        if (force || slot33Setting == null) slot33Setting = new Slot33Setting(this);
        // decode and the constructors pass -102, so slot6Setting is kept.
        if (flag != -102) slot6Setting = null;
    }

    /**
     * Reads the version byte and picks the layout. Every path ends with all settings non-null,
     * then one resetAll pass, or two when flag is not 49.
     */
    private final void decode(Buffer buffer, byte flag) {
        decodeCalls++;
        if (buffer != null && buffer.data != null) {
            int version = buffer.getUnsignedByte(255);
            // Versions 0 to 22 use the old reader. A throw partway resets every setting to its
            // default; otherwise initComponents(false) fills the settings that version lacks.
            if (version < 23) {
                try {
                    readComponents(buffer, version, 120);
                } catch (Exception e) {
                    initComponents(true, (byte) -102);
                }
                initComponents(false, (byte) -102);
            } else if (~version < -25) initComponents(true, (byte) -102);
            else {
                // ~version < -25 means a version above 24, which falls back to all defaults.
                // Versions 23 and 24 read one byte per setting in slot order here, matching
                // encode.
                slot1Setting = new WorkerState(buffer.getUnsignedByte(255), this);
                slot1SecondSetting = new WorkerState(slot1Setting.getLevelValue((byte) -128), this);
                // flag ^ 0xce and flag + 206 both equal 255 for the flag 49 the constructor
                // passes, the same argument as the other reads.
                slot2Setting = new ToolkitFeatureState(buffer.getUnsignedByte(flag ^ 0xce), this);
                slot3Setting = new ConditionalValueState(buffer.getUnsignedByte(255), this);
                slot4Setting = new LayoutFinderState(buffer.getUnsignedByte(255), this);
                slot5Setting = new StoredDataState(buffer.getUnsignedByte(flag ^ 0xce), this);
                slot6Setting = new Slot6Setting(buffer.getUnsignedByte(255), this);
                slot7Setting = new Slot7Setting(buffer.getUnsignedByte(255), this);
                slot8Setting = new Slot8Setting(buffer.getUnsignedByte(255), this);
                slot9Setting = new LayoutState(buffer.getUnsignedByte(255), this);
                slot10Setting = new BinaryValueState(buffer.getUnsignedByte(255), this);
                slot11Setting = new SimpleValueState(buffer.getUnsignedByte(255), this);
                // ~version <= -25 means version >= 24. slot12 is only in version 24 records, and a
                // version 23 record gets its default from initComponents(false).
                if (~version <= -25) slot12Setting = new Slot12Setting(buffer.getUnsignedByte(255), this);
                slot13Setting = new GammaState(buffer.getUnsignedByte(255), this);
                slot14Setting = new Slot14Setting(buffer.getUnsignedByte(255), this);
                // Second copies take their primary's value rather than a byte of their own.
                slot14SecondSetting = new Slot14Setting(slot14Setting.getValue((byte) -122), this);
                slot15Setting = new Slot15Setting(buffer.getUnsignedByte(flag ^ 0xce), this);
                slot16Setting = new Slot16Setting(buffer.getUnsignedByte(flag + 206), this);
                slot17Setting = new Slot17Setting(buffer.getUnsignedByte(255), this);
                slot18Setting = new Slot18Setting(buffer.getUnsignedByte(255), this);
                slot19Setting = new ToolkitState(buffer.getUnsignedByte(255), this);
                slot19SecondSetting = new ToolkitState(slot19Setting.getValue((byte) -121), this);
                slot20Setting = new Slot20Setting(buffer.getUnsignedByte(255), this);
                slot20SecondSetting = new Slot20Setting(slot20Setting.getValue((byte) -125), this);
                slot21Setting = new Slot21Setting(buffer.getUnsignedByte(255), this);
                slot22Setting = new Slot22Setting(buffer.getUnsignedByte(255), this);
                slot22SecondSetting = new Slot22Setting(slot22Setting.getValue((byte) -124), this);
                slot23Setting = new Slot23Setting(buffer.getUnsignedByte(255), this);
                slot24Setting = new Slot24Setting(buffer.getUnsignedByte(255), this);
                slot25Setting = new Slot25Setting(buffer.getUnsignedByte(flag + 206), this);
                slot26Setting = new Slot26Setting(buffer.getUnsignedByte(flag + 206), this);
                slot27Setting = new Slot27Setting(buffer.getUnsignedByte(255), this);
                slot28Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(flag + 206), this);
                slot29Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(255), this);
                slot30Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(flag ^ 0xce), this);
                slot31Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(255), this);
                slot32Setting = new RepeatedSlotSetting(buffer.getUnsignedByte(255), this);
                slot33Setting = new Slot33Setting(buffer.getUnsignedByte(255), this);
                initComponents(false, (byte) -102);
            }
        } else initComponents(true, (byte) -102);
        // Normalizes every ValueState field once they all exist.
        resetAll((byte) -69);
        if (flag != 49) resetAll((byte) 75);
    }

    // Each setting is named after its byte position in the encoded record.
    ConditionalValueState slot3Setting;
    /**
     * The SecondSetting fields have no byte of their own: decode and initComponents build each
     * from its primary's value, and encode does not write them.
     */
    WorkerState slot1Setting;
    WorkerState slot1SecondSetting;
    ToolkitFeatureState slot2Setting;
    Slot20Setting slot20Setting;
    Slot20Setting slot20SecondSetting;
    LayoutFinderState slot4Setting;
    StoredDataState slot5Setting;
    Slot6Setting slot6Setting;
    Slot7Setting slot7Setting;
    Slot8Setting slot8Setting;
    LayoutState slot9Setting;
    BinaryValueState slot10Setting;
    Slot12Setting slot12Setting;
    SimpleValueState slot11Setting;
    GammaState slot13Setting;
    Slot14Setting slot14Setting;
    Slot14Setting slot14SecondSetting;
    Slot15Setting slot15Setting;
    Slot16Setting slot16Setting;
    Slot17Setting slot17Setting;
    Slot18Setting slot18Setting;
    Slot21Setting slot21Setting;
    ToolkitState slot19Setting;
    ToolkitState slot19SecondSetting;
    Slot22Setting slot22Setting;
    Slot22Setting slot22SecondSetting;
    Slot23Setting slot23Setting;
    Slot24Setting slot24Setting;
    Slot25Setting slot25Setting;
    Slot26Setting slot26Setting;
    Slot27Setting slot27Setting;
    RepeatedSlotSetting slot28Setting;
    RepeatedSlotSetting slot29Setting;
    RepeatedSlotSetting slot30Setting;
    RepeatedSlotSetting slot31Setting;
    RepeatedSlotSetting slot32Setting;
    Slot33Setting slot33Setting;
    static int unusedCounter28;
    static int initCalls;
    static int createEntryCalls;

    /**
     * Loads Class276_Sub2 by name and instantiates it. Any Throwable, whether the class is
     * missing, construction fails or the cast to CacheEntry fails, gives a FallbackCacheEntry
     * instead. Either way, index and name are set on the result.
     */
    static final CacheEntry createEntry(byte flag, int index, String name) {
        createEntryCalls++;
        if (flag < 33) shuffledIdGroup = null;
        CacheEntry entry;
        try {
            entry = (CacheEntry) Class.forName("Class276_Sub2").newInstance();
        } catch (Throwable e) {
            entry = new FallbackCacheEntry();
        }
        entry.index = index;
        entry.name = name;
        return entry;
    }

    static int validModeCalls;

    public static void clearCache(boolean force) {
        // shuffledIdGroup ends null whatever force is.
        shuffledIdGroup = null;
        if (!force) shuffledIdGroup = null;
    }

    static int resetCalls;
    static int resetAllCalls;
    static int settingsCalls;
    static int readComponentsCalls;
    static int readRecordCalls;

    /**
     * Reads one label record in fixed order: a string, two table-index bytes, two signed shorts,
     * three bytes, two unsigned shorts and three ints. The index bytes pick entries from the
     * arrays the two type tables return, so a byte past an array's end throws
     * ArrayIndexOutOfBoundsException.
     */
    static final LabelEntry readRecord(Buffer buffer, int version) {
        readRecordCalls++;
        String name = buffer.getJString(-1);
        Alignment alignment = ItemTypeTable.getAlignments(version - 34)[buffer
            .getUnsignedByte(255)];
        // version ^ 0xfb and version + 251 are both 255 when version is 4, matching the other
        // reads.
        AlignMode alignMode = ObjectTypeTable.getDefaultKinds(59)[buffer
            .getUnsignedByte(version ^ 0xfb)];
        int valueA = buffer.getShort((byte) -97);
        int valueB = buffer.getShort((byte) -119);
        // For any version but 4, isValidMode runs with type -118, which clears shuffledIdGroup.
        if (version != 4) isValidMode(-118, 94);
        int flagA = buffer.getUnsignedByte(255);
        int flagB = buffer.getUnsignedByte(255);
        int flagC = buffer.getUnsignedByte(version + 251);
        int shortA = buffer.getUnsignedShort(false);
        int shortB = buffer.getUnsignedShort(false);
        int intA = buffer.getInt((byte) 121);
        int intB = buffer.getInt((byte) 116);
        int intC = buffer.getInt((byte) 123);
        return new LabelEntry(name, alignment, alignMode, valueA, valueB,
            flagA, flagB, flagC, shortA, shortB, intA, intB, intC);
    }

    static final boolean isValidMode(int type, int mode) {
        validModeCalls++;
        // Any type other than 4 clears shuffledIdGroup before the check.
        if (type != 4) clearCache(true);
        // Only modes 4, 8 and 11 are valid; 94, for example, gives false.
        if (mode != 4 && mode != 8 && mode != 11) return false;
        return true;
    }

    /**
     * ValueState class cached for resetAll, loaded on first use through classForName.
     */
    static Class valueStateClass;

    /** The file of the cache directory the record is kept in between starts. */
    static final String FILE_NAME = "preferences";

    /**
     * Reads the record saved by IntArrayCache.savePreferences from the cache directory (or a
     * settings file there, which TimeSource.decodeSettings reads); a missing or unreadable file
     * gives a record with every setting at its default for this machine. game is the game the
     * record belongs to, toolkit the renderer the client starts with (slot19SecondSetting).
     */
    static final SettingsRecord load(ConfigLoader2 game, int toolkit) {
        ClipBounds file = null;
        try {
            file = FileOpener.open(0, FILE_NAME);
            // The length is cast to int; a length of 0 or less skips reading and gives the
            // defaults record.
            int length = (int) file.getLength(-1);
            if (length > 0) {
                byte[] data = new byte[length];
                // read may return fewer bytes than asked, so the loop continues from offset until
                // length bytes are in. A negative count means end of file, and the EOFException is
                // caught below, giving defaults.
                for (int offset = 0; offset < length; ) {
                    int read = file.read(length - offset, (byte) 127, offset, data);
                    if (read < 0) {
                        throw new java.io.EOFException();
                    }
                    offset += read;
                }
                // A settings file (first byte 2) is read as such and its record put in use.
                if (TimeSource.decodeSettings(-3671, data)) {
                    return SettingsHolder.settings;
                }
                // Otherwise the bytes are a record of this class, decoded by the buffer
                // constructor.
                return new SettingsRecord(new Buffer(data), game, toolkit);
            }
        } catch (Exception e) {
            // An unreadable file counts as no file.
        } finally {
            try {
                if (file != null) {
                    // The file is closed on every path once opened, and a failure to close is
                    // ignored.
                    file.close(-1);
                }
            } catch (Exception e) {
            }
        }
        // Read as a record without data: every setting at its default, then limited to the
        // machine and renderer like a read one (the plain defaults constructor skips that).
        return new SettingsRecord(null, game, toolkit);
    }

    static Class classForName(String className) {
        try {
            // A missing class surfaces as NoClassDefFoundError with the same message; it is
            // unchecked, so callers need no catch.
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
