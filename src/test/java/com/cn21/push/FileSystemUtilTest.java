package com.cn21.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cn21.push.utils.FileSystemUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileSystemUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void moveFilesToMovesASubdirectoryTheDestinationLacks() throws Exception {
        File src = folder.newFolder("src");
        File dest = folder.newFolder("dest");
        new File(src, "sub").mkdir();
        Files.write(new File(src, "sub/a.txt").toPath(), "a".getBytes(StandardCharsets.UTF_8));

        assertTrue(FileSystemUtil.moveFilesTo(src, dest));
        assertEquals("a", new String(Files.readAllBytes(new File(dest, "sub/a.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(src, "sub").exists());
    }
}
