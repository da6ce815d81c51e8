/** Registry of the shared particle links (those whose definition has stateFlag 1), by tile key. */
final class LinkIndex {
	static final LinkIndex table = new LinkIndex();

	final java.util.HashMap<Integer, java.util.ArrayList<ClipState>> links = new java.util.HashMap<Integer, java.util.ArrayList<ClipState>>();

	/** Registers link under key (the check is not used). */
	final void insertNode(ClipState link, int key, int check) {
		remove(link);
		java.util.ArrayList<ClipState> list = links.get(key);
		if (list == null) {
			list = new java.util.ArrayList<ClipState>();
			links.put(key, list);
		}
		list.add(link);
		link.registeredKey = key;
	}

	final boolean contains(ClipState link) {
		java.util.ArrayList<ClipState> list = links.get(link.registeredKey);
		return list != null && list.contains(link);
	}

	final void remove(ClipState link) {
		java.util.ArrayList<ClipState> list = links.get(link.registeredKey);
		if (list != null && list.remove(link) && list.isEmpty()) {
			links.remove(link.registeredKey);
		}
	}

	/** The links registered under key, or an empty list. */
	final java.util.List<ClipState> get(int key) {
		java.util.ArrayList<ClipState> list = links.get(key);
		return list == null ? java.util.Collections.<ClipState>emptyList() : list;
	}
}
