import java.lang.ref.SoftReference;

/**
 * A ValueHolder that keeps its value only through a SoftReference, so getValue returns null once
 * the collector has cleared it; isReusable always reports true.
 */
final class SoftHolder extends ValueHolder
{
  private SoftReference softRef;

  SoftHolder(HolderSource source, Object value, int holderId)
  {
    super(source, holderId);
    softRef = new SoftReference(value);
  }

  @Override
  final Object getValue(int check)
  {
    int guard = 89 % ((check - 52) / 63);
    return softRef.get();
  }

  @Override
  final boolean isReusable(boolean flag)
  {
    if (!flag) {
      return true;
    }

    return true;
  }
}
