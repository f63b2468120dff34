/*
 * Keeps a persistent map from string keys to absolute paths of files on disk, with one instance
 * per directory and type shared through a static registry. The map runs in access order, so
 * lookups move an entry to the recent end and trimming deletes from the oldest end. Each change is
 * written back to an index file stamped with appVersion. All public methods synchronize: the
 * factory on the class, the instance methods on the cache.
 */
package com.vellatia.vellatia.util.disklrucache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载文件缓存: key(url/id) -> 本地文件路径, 索引保存在目录内的文件中.
 * 总大小超过 maxSize 时删除最久未用的文件.
 */
public class SimpleFileCache {
    private static final String INDEX_PREFIX = ".file_cache_index_";
    /**
     * Keyed by absolute directory path, "#" and type; guarded by the synchronized getCache.
     */
    private static final Map<String, SimpleFileCache> CACHES = new HashMap<>();

    private final File indexFile;
    private final int appVersion;
    private final long maxSize;
    /**
     * True selects access order, so iteration runs from least to most recently used, which
     * trimToSize relies on.
     */
    private final LinkedHashMap<String, String> entries = new LinkedHashMap<>(16, 0.75f, true);

    private SimpleFileCache(File dir, int appVersion, long maxSize, int type) throws IOException {
        this.indexFile = new File(dir, INDEX_PREFIX + type);
        this.appVersion = appVersion;
        this.maxSize = maxSize;
        readIndex();
    }

    /**
     * @param type 缓存种类(0 视频, 1 文件), 各用一个索引
     */
    public static synchronized SimpleFileCache getCache(File dir, int appVersion, long maxSize, int type)
            throws IOException {
        if (dir == null) {
            throw new IOException("cache dir is null");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String k = dir.getAbsolutePath() + "#" + type;
        SimpleFileCache cache = CACHES.get(k);
        // A different version or size limit replaces the registered instance; the new one re-reads
        // the index from disk.
        if (cache == null || cache.appVersion != appVersion || cache.maxSize != maxSize) {
            cache = new SimpleFileCache(dir, appVersion, maxSize, type);
            CACHES.put(k, cache);
        }
        return cache;
    }

    /**
     * 已缓存文件的路径; 没有或文件已不存在时为 null
     */
    public synchronized String getFilePath(String key) throws IOException {
        if (key == null) {
            return null;
        }
        String path = entries.get(key);
        if (path == null) {
            return null;
        }
        // A path whose file was removed elsewhere is dropped and the index rewritten, so the
        // caller sees a miss.
        if (!new File(path).isFile()) {
            entries.remove(key);
            writeIndex();
            return null;
        }
        return path;
    }

    public synchronized void setFilePath(String key, File file) throws IOException {
        if (key == null || file == null) {
            throw new IOException("key or file is null");
        }
        // Putting an existing key replaces its path and marks it most recent; the earlier file is
        // left on disk.
        entries.put(key, file.getAbsolutePath());
        trimToSize(key);
        writeIndex();
    }

    // 超出上限时删除最久未用的文件(刚存入的除外)
    private void trimToSize(String keep) {
        // Sizes come from disk, so missing files count as zero. Example: maxSize 100, oldest-first
        // A 60, B 30, new C 50 gives 140; deleting A leaves 80 and stops. The kept key is never
        // removed, so one oversized file keeps the total above maxSize.
        long total = 0;
        for (String path : entries.values()) {
            total += new File(path).length();
        }
        Iterator<Map.Entry<String, String>> it = entries.entrySet().iterator();
        while (total > maxSize && it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            if (e.getKey().equals(keep)) {
                continue;
            }
            File f = new File(e.getValue());
            total -= f.length();
            f.delete();
            it.remove();
        }
    }

    // 索引格式: 首行版本号, 其后每行 "key\tpath" (均 URL 编码)
    private void readIndex() throws IOException {
        entries.clear();
        if (!indexFile.isFile()) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(indexFile), "UTF-8"));
        try {
            String version = reader.readLine();
            // A missing or mismatched version line leaves the map empty.
            if (version == null || !version.equals(String.valueOf(appVersion))) {
                return;
            }
            String line;
            while ((line = reader.readLine()) != null) {
                int tab = line.indexOf('\t');
                // Lines without a tab, or whose key would be empty, are skipped.
                if (tab > 0) {
                    entries.put(URLDecoder.decode(line.substring(0, tab), "UTF-8"),
                            URLDecoder.decode(line.substring(tab + 1), "UTF-8"));
                }
            }
        } finally {
            reader.close();
        }
    }

    private void writeIndex() throws IOException {
        // Written to a temporary file and then renamed over the index, so a write that fails
        // midway leaves the previous index in place.
        File tmp = new File(indexFile.getPath() + ".tmp");
        Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
        try {
            writer.write(appVersion + "\n");
            for (Map.Entry<String, String> e : entries.entrySet()) {
                // URL encoding stops a tab or newline inside a key or path from breaking the line
                // format.
                writer.write(URLEncoder.encode(e.getKey(), "UTF-8") + "\t"
                        + URLEncoder.encode(e.getValue(), "UTF-8") + "\n");
            }
        } finally {
            writer.close();
        }
        if (!tmp.renameTo(indexFile)) {
            throw new IOException("cannot write " + indexFile);
        }
    }
}
