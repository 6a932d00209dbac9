// Part of the stand-in server: serves the folder of the OSS stand-in (OssUtil, setting
// oss.local.dir) under /oss/{key}, as the object store's download address does, and the files
// shipped in the classpath folder oss/ (the import templates) under their key.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriUtils;

@RestController
public class OssController {

    @Value("${oss.local.dir:${java.io.tmpdir}/pim-oss}")
    private String dir;

    /**
     * The key is the decoded rest of the path; it may hold Chinese and spaces.
     */
    @GetMapping("/oss/**")
    public ResponseEntity<Resource> get(HttpServletRequest request) {
        String key = UriUtils.decode(request.getRequestURI()
                .substring(request.getContextPath().length() + "/oss/".length()), StandardCharsets.UTF_8);
        Path file = Paths.get(dir, key);
        Resource resource = Files.isRegularFile(file) ? new FileSystemResource(file) : new ClassPathResource("oss/" + key);
        if (!resource.exists()) {
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.ok()
                .contentType(MediaTypeFactory.getMediaType(key).orElse(MediaType.APPLICATION_OCTET_STREAM))
                .body(resource);
    }

    /**
     * Writes a file under the key and returns its download address on this server.
     */
    public String save(String key, byte[] content) throws IOException {
        Path file = Paths.get(dir, key);
        Files.createDirectories(file.getParent());
        Files.write(file, content);
        return ServletUriComponentsBuilder.fromCurrentContextPath().path("/oss/" + key).toUriString();
    }
}
