/*
 * Checks a caller-supplied file name and returns it with backslashes turned into forward slashes,
 * throwing IllegalArgumentException for empty, traversal or absolute input and SecurityException
 * for other characters.
 */
package id.devcode.web.utils;

import org.springframework.util.StringUtils;

public final class FileHelper {

    private FileHelper() {
    }

    public static String sanitizeFilename(String fileName) {

        if (!StringUtils.hasText(fileName)) {
            throw new IllegalArgumentException("File name must not be empty");
        }

        // normalize Windows paths
        String sanitized = fileName.replace("\\", "/");

        // block relative path traversal
        if (sanitized.contains("..") || sanitized.startsWith("/")) {
            throw new IllegalArgumentException("Invalid relative file path: " + fileName);
        }

        // only allow safe characters
        if (!sanitized.matches("^[a-zA-Z0-9._-]{1,200}+$")) {
            throw new SecurityException("Filename contains invalid character " + sanitized);
        }
        return sanitized;
    }
}
