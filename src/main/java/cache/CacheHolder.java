package cache;

import java.util.ArrayList;
import java.util.List;

/** Items kept in memory for the session; CacheCleaner.clearCache drops them. */
public class CacheHolder {
    public static List<Object> items = new ArrayList<>();
}
