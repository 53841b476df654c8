/*
 * Checks that sanitizeFilename refuses blank names, names with parent references and absolute
 * paths with IllegalArgumentException, and names with a space or a directory part with
 * SecurityException, while a plain name of letters, digits, underscore, hyphen and dots comes back
 * unchanged.
 */
package id.devcode.web.utils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatIllegalArgumentException;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import org.junit.jupiter.api.Test;

class FileHelperTest {

    @Test
    void sanitizeFilenameRefusesUnsafeNames() {
        assertThatIllegalArgumentException().isThrownBy(() -> FileHelper.sanitizeFilename(" "));
        assertThatIllegalArgumentException().isThrownBy(() -> FileHelper.sanitizeFilename("..\\secret.txt"));
        assertThatIllegalArgumentException().isThrownBy(() -> FileHelper.sanitizeFilename("/etc/passwd"));
        assertThatThrownBy(() -> FileHelper.sanitizeFilename("a b.txt")).isInstanceOf(SecurityException.class);
        assertThatThrownBy(() -> FileHelper.sanitizeFilename("dir/a.txt")).isInstanceOf(SecurityException.class);
        assertThat(FileHelper.sanitizeFilename("report_2026-12.csv")).isEqualTo("report_2026-12.csv");
    }
}
