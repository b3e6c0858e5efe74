/*
 * Stores string values as one file per key inside a directory, each file holding the Base64 form
 * of the value's UTF-8 bytes. Objects go through Gson: put serializes them to JSON before write
 * encodes the text, and get reads, decodes and parses it back into the requested class. Instances
 * come either from the Builder, which creates the directory and supplies a default Gson, or from
 * the constructor, in which case getGson creates one on first use. Writes go to a ".tmp" file
 * beside the target and are then renamed onto it.
 */
package com.smart.sdk.rtc.icloud.storage2;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.slf4j.LoggerFactory;

import org.slf4j.Logger;

/**
 * key对于value的文件存储器
 */
public final class FileKeyValueStore {
    public final static Logger LOG = LoggerFactory.getLogger(FileKeyValueStore.class);

    /**
     * Null after the plain constructor; getGson fills it on first use.
     */
    public Gson gson;

    public final File directory;

    public FileKeyValueStore(File directory) {
        this.directory = directory;
    }

    public static class Builder {

        public final File directory;
        public Gson gson;

        public Builder(File directory) {
            this.directory = directory;
        }

        public Builder setGson(Gson gson) {
            this.gson = gson;
            return this;
        }

        public FileKeyValueStore build() {
            // mkdirs also creates any missing parent directories.
            if (!directory.exists()) {
                directory.mkdirs();
            }

            FileKeyValueStore fileKeyValueStore = new FileKeyValueStore(directory);
            if (gson == null) {
                this.gson = new GsonBuilder().create();
            }
            fileKeyValueStore.gson = gson;
            return fileKeyValueStore;
        }

    }

    public final Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    /**
     * 读取Key值对应的类
     *
     * @param key   key
     * @param clazz 类
     * @param <T>   类
     * @return 返回类对象
     */
    public <T> T get(String key, Class<T> clazz) {
        try {
            String content = read(key);
            // A missing file (null) and a read error ("") both fall through to return null, as
            // does any exception from decoding or parsing, which is printed.
            if (content != null && content.length() > 0) {
                Gson gson = getGson();
                return gson.fromJson(content, clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 读取Key对应的值，以String方式读
     *
     * @param key 键
     * @return 读值
     */
    public String read(String key) {
        File file = getFile(key);
        return readFile(file);
    }

    /**
     * 写入键值
     *
     * @param key   键
     * @param value 值，类似map的键值，此处为类对象
     * @param <T>   类
     */
    public <T> void put(String key, T value) {
        // A null value deletes the key's file, so a later get returns null rather than an older
        // value.
        if (value == null) {
            this.remove(key);
        } else {
            this.write(key, getGson().toJson(value));
        }
    }

    public void write(String key, String value) {
        File file = getFile(key);
        writeFile(file, value);
    }

    public boolean remove(String key) {
        File file = getFile(key);
        // True when no file remains afterwards: either it never existed or delete succeeded.
        return !file.exists() || file.delete();
    }

    public final File getFile(String key) {
        // The key is used as the file name relative to the directory, with no escaping.
        return new File(this.directory, key);
    }

    public static String readFile(File file) {
        if (!file.exists()) {
            return null;
        } else {
            String content = null;
            try {
                try (FileInputStream inputStream = new FileInputStream(file);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops line breaks, and Base64.DEFAULT output from writeFile contains
                // them every 76 characters, so joining the lines rebuilds the encoded text.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                byte[] decode = Base64.decode(builder.toString(), Base64.DEFAULT);
                content = new String(decode, StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                LOG.error("an exception occurred on read", e);
                // An I/O failure yields an empty string rather than null, which sets it apart from
                // a missing file.
                return "";
            }
            return content;
        }
    }

    public static void writeFile(File file, String content) {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        String encode = Base64.encodeToString(bytes, Base64.DEFAULT);
        try {
            File temp = new File(file.getPath() + ".tmp");
            // A temp file left by an earlier write is reused and overwritten; if it cannot be
            // created, nothing is written and nothing is logged.
            if (temp.exists() || temp.createNewFile()) {
                // Written beside the file and renamed over it when complete, so a reader (the
                // Authorization header of every request) never sees it empty or partial.
                try (FileOutputStream fileOutputStream = new FileOutputStream(temp);
                     BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream))) {
                bufferedWriter.write(encode);
                bufferedWriter.flush();
                }
                temp.renameTo(file);
            }
        } catch (IOException e) {
            LOG.error("an exception occurred on write", e);
        }
    }
}
