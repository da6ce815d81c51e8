/*
 * Finds, or creates, a named file inside a cache folder, trying a fixed list of base folders in
 * order. init must run first: it stores the cache name and index and the home directory, falling
 * back to "~/" if the property is missing or fails; until then findCacheFile throws. Each file
 * found is memoised in a Hashtable keyed by the requested path, so later calls for that path
 * return the same File without touching the disk. getCacheFile forwards to findCacheFile using the
 * stored name and index.
 */
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;

public class CacheDirectoryLocator {

	private static int cacheIndex;
	private static String cacheName;
	private static String homeDir;
	private static Hashtable cacheFiles = new Hashtable(16);
	private static boolean initialized = false;

	public static void init(String cache, int cacheIndex, byte b) {
		CacheDirectoryLocator.cacheName = cache;
		CacheDirectoryLocator.cacheIndex = cacheIndex;
		
		try {
			if(b != -31) {
				getCacheFile(null, -29);
			}
			
			homeDir = System.getProperty("user.home");
			
			if(homeDir != null) {
				homeDir += "/";
			}
		} catch (Exception e) {
		}
		
		if(homeDir == null) {
			homeDir = "~/";
		}
		
		initialized = true;
	}
	
	public static File getCacheFile(String path, int marker) {
		// Any marker but -2 replaces the stored cache index with -13 before the lookup.
		if(marker != -2) {
			cacheIndex = -13;
		}
		
		return findCacheFile(cacheName, true, path, cacheIndex);
	}
	
	public static File findCacheFile(String cacheName, boolean b, String path, int cacheIndex) {
		if(!initialized) {
			throw new RuntimeException("");
		} else {
			File file = (File) cacheFiles.get(path);
			if(file != null) {
				return file;
			} else {
				// Earlier entries win; the empty entry resolves against the working directory.
				// Each folder name has the cache index appended, and the path is built as base +
				// folder + "/" + optional cacheName + "/" + path.
				String paths[] = {
					"c:/rscache/", "/rscache/", "c:/windows/", "c:/winnt/", "c:/", homeDir, "/tmp/", ""
				};
				String names[] = {
					".acme_cache_" + cacheIndex, ".file_store_" + cacheIndex
				};
				// first pass only accepts existing files, second pass may create them
				for(int flip = 0; flip < 2; ++flip) {
					for(int i2 = 0; ~i2 > ~names.length; ++i2) {
						for(int i3 = 0; ~i3 > ~paths.length; ++i3) {
							String s = paths[i3] + names[i2] + "/" + (cacheName == null ? "" : cacheName + "/") + path;
							RandomAccessFile r = null;
							try {
								File file_ = new File(s);
								if(flip == 0 && !file_.exists()) {
									continue;
								}
								String path_ = paths[i3];
								// ~flip == -2 means flip == 1; on that pass a base folder that
								// does not exist is skipped, so only the cache subfolders below it
								// are ever created.
								if(~flip == -2 && path_.length() > 0 && !new File(path_).exists()) {
									continue;
								}
								(new File(paths[i3] + names[i2])).mkdir();
								if(cacheName != null) {
									(new File(paths[i3] + names[i2] + "/" + cacheName)).mkdir();
								}
								// "rw" creates the file if absent; reading and writing back the
								// first byte proves it can be read and written, and any exception
								// moves on to the next candidate.
								r = new RandomAccessFile(file_, "rw");
								int j4 = r.read();
								r.seek(0L);
								r.write(j4);
								r.seek(0L);
								r.close();
								cacheFiles.put(path, file_);
								return file_;
							} catch (Exception exception) {
								try {
									if(r != null) {
										r.close();
										Object o = null;
									}
								} catch (Exception e) {
								}
							}
						}
					}
				}
				
				// When b is false and nothing was found, later calls also throw until init runs
				// again.
				if(b == false) {
					initialized = false;
				}
				throw new RuntimeException();
			}
		}
	}
}
