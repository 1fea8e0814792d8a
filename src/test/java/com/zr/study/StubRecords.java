/*
 * Lets tests see calls recorded in append-only JSON-lines files, one file per kind. mark captures
 * the file's current length; await then re-reads only the bytes written after that offset every
 * 200 ms for up to 20 seconds, returning the first line that satisfies the predicate and failing
 * the test when none arrives in time.
 */
package com.zr.study;

import static org.assertj.core.api.Assertions.fail;

import com.alibaba.fastjson.JSONObject;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;
import lombok.SneakyThrows;

/**
 * 读外部服务替身（stubs/）记下的调用：stubs/run/records/&lt;kind&gt;.jsonl，一次调用一行JSON
 */
public class StubRecords {

    private static File file(String kind) {
        // The path is relative, so it resolves against the test process's working directory.
        return new File("stubs/run/records/" + kind + ".jsonl");
    }

    /** 当前记录的长度，之后的调用从这里往后找 */
    public static long mark(String kind) {
        // File.length returns 0 for a missing file, so a mark taken before the first record starts
        // at the beginning.
        return file(kind).length();
    }

    /** 在mark之后等待一条满足条件的记录，最多等20秒 */
    @SneakyThrows
    public static JSONObject await(String kind, long mark, Predicate<JSONObject> match) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            if (file(kind).length() > mark) {
                try (RandomAccessFile f = new RandomAccessFile(file(kind), "r")) {
                    // Only the tail after the mark is read; the int cast limits that tail to under
                    // 2 GB.
                    byte[] bytes = new byte[(int) (f.length() - mark)];
                    f.seek(mark);
                    f.readFully(bytes);
                    for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
                        // A line not ending in } is treated as a record still being written and
                        // skipped until a later poll sees it whole; the matching line is parsed
                        // again for the return value.
                        if (line.endsWith("}") && match.test(JSONObject.parseObject(line))) {
                            return JSONObject.parseObject(line);
                        }
                    }
                }
            }
            Thread.sleep(200);
        }
        // fail throws an AssertionError, so this return only satisfies the compiler.
        return fail("no " + kind + " record");
    }
}
