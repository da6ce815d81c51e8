import java.lang.reflect.Field;

/**
 * A ValueHolder that keeps a strong reference to its value, so getValue returns it for as long as
 * the holder lives, and isReusable always reports false. Its static helpers stand apart from the
 * holder itself. countMatchingFields uses reflection on SettingsRecord, and createPlatformHelper
 * picks a TimeSource at run time. flushQueuedEntries walks EntryRegistry's queue. findClass loads
 * classes by name, and holderClass and valueClass cache its results so each lookup runs once.
 */
final class ReflectiveHolder extends ValueHolder
{
  static Class holderClass;
  static Class valueClass;
  static RectDrawer rectDrawer = new RectDrawer();
  static CacheNode cacheNode;
  static int rejectCount;
  static int fieldScanCount;
  static int createCount;
  static int destroyCount;
  static int valueCount;
  static int[] scratch = new int[1];
  static RenderHook[] interfaces;
  private Object value;

  static final int countMatchingFields(byte check)
  {
    fieldScanCount++;
    int count = 0;
    // The class is looked up once and cached in holderClass; a missing class surfaces as
    // NoClassDefFoundError from findClass.
    Field[] fields = (holderClass != null ? holderClass : (holderClass = findClass("SettingsRecord"))).getDeclaredFields();
    if (check <= 88) {
      return 95;
    }
    int f = 0; for (int len = fields.length; f < len; f++)
    {
      Field field = fields[f];
      // Matches fields whose type is ValueState or any subtype of it; primitive fields never
      // match.
      if ((valueClass != null ? valueClass : (valueClass = findClass("ValueState"))).isAssignableFrom(field.getType())) {
        count++;
      }
    }
    // The result is one more than the number of matches, e.g. two ValueState fields give 3.
    return count + 1;
  }

  static final TimeSource createPlatformHelper(int check)
  {
    createCount++;
    try {
      // The cast sits inside the try, so a missing class, a failing constructor or a class that is
      // not a TimeSource all fall back to MillisTimeSource.
      return (TimeSource)Class.forName("NanoTimeSource").newInstance();
    } catch (Throwable t) {
      int guard = 110 % ((16 - check) / 50);
      return new MillisTimeSource();
    }
  }

  static final void flushQueuedEntries(int check)
  {
    // Each queued entry's id goes to TerrainRenderer.clearEntry; the entries are not unlinked from
    // the queue here.
    for (QueuedEntry entry = (QueuedEntry)EntryRegistry.queuedEntries.getFirst(false); entry != null; entry = (QueuedEntry)EntryRegistry.queuedEntries.advance(12938))
    {
      TerrainRenderer.clearEntry(10, entry.entryId);
    }
    int guard = -25 / ((check - -22) / 41);
    destroyCount++;
  }

  public static void releaseStatics2(int check) {
    int guard = -105 / ((-43 - check) / 49);
    scratch = null;
    interfaces = null;
    cacheNode = null;
    rectDrawer = null;
  }
  static Class findClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // Turns the checked exception into an Error so callers need not declare it.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  ReflectiveHolder(HolderSource source, Object object, int holderId)
  {
    super(source, holderId);
    try
    {
      value = object;
    }
    catch (RuntimeException runtimeexception)
    {
      throw ErrorReporter.wrap(runtimeexception, "ii.<init>(" + (source != null ? "{...}" : "null") + ',' + (object != null ? "{...}" : "null") + ',' + holderId + ')');
    }
  }

  @Override
  final Object getValue(int check)
  {
    valueCount++;
    int guard = 72 / ((check - 52) / 63);
    return value;
  }

  @Override
  final boolean isReusable(boolean flag)
  {
    if (!flag)
    {
      cacheNode = null;
    }
    rejectCount++;
    return false;
  }
}
