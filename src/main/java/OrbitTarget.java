/** Camera z a transition eases from. */
final class OrbitTarget {
	static int spareA;
}
