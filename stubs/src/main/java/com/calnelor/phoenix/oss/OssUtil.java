// Stand-in for the in-house library phoenix oss: keeps files in a local folder (oss.local.dir) instead
// of the object store; the download url is oss.local.base-url plus the key (the stand-in server
// serves that folder).
package com.calnelor.phoenix.oss;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.springframework.beans.factory.annotation.Value;

public class OssUtil {

    @Value("${oss.local.dir:${java.io.tmpdir}/pim-oss}")
    private String dir;
    @Value("${oss.local.base-url:http://127.0.0.1:18080/oss}")
    private String baseUrl;

    public String uploadFileByInputStream(String key, InputStream in, Module module, boolean flag) throws IOException {
        Path file = Paths.get(dir, key);
        Files.createDirectories(file.getParent());
        Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
        return key;
    }

    public String fileKeyToDownloadUrlViaPlatform(String key) {
        return baseUrl + "/" + key;
    }
}
