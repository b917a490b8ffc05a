package com.zenbefen.android.app.dongyang;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Stream;

import standin.backend.BackendServer;

/**
 * Starts the backend stand-in on a free port with a copy of the shipped data folder, with some files replaced,
 * and points the stored base config (which TMApp took from the packaged one) at it.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /** overrides: data-folder path → file content. */
    public static BackendServer start(Map<String, String> overrides) throws IOException {
        Path data = Files.createTempDirectory("backend-data");
        Path shipped = new File("stubs/backend-data").toPath();
        try (Stream<Path> files = Files.walk(shipped)) {
            for (Path source : (Iterable<Path>) files::iterator) {
                Path target = data.resolve(shipped.relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(source, target);
                }
            }
        }
        for (Map.Entry<String, String> entry : overrides.entrySet()) {
            Files.write(data.resolve(entry.getKey()), entry.getValue().getBytes(StandardCharsets.UTF_8));
        }
        BackendServer server = BackendServer.start(data.toFile(), 0);
        JsonObject baseConfig = GsonUtil.gson.fromJson(TMSharedPUtil.getTMBaseConfigString(RuntimeEnvironment.getApplication()), JsonObject.class);
        baseConfig.addProperty("domain", "http://127.0.0.1:" + server.getPort());
        TMSharedPUtil.saveTMBaseConfig(RuntimeEnvironment.getApplication(), baseConfig.toString());
        return server;
    }
}
