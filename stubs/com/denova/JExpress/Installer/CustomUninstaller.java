// Stand-in for the installer runtime's uninstaller records: the files given to deleteFile are
// appended, one a line, to JExpress/uninstall.list under the application directory.
package com.denova.JExpress.Installer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

public class CustomUninstaller
{
    private final List<String> files = new ArrayList<>();

    public void deleteFile(String path)
    {
        files.add(path);
    }

    public void append(String applicationDirectory) throws IOException
    {
        Path list = Paths.get(applicationDirectory, "JExpress", "uninstall.list");
        Files.createDirectories(list.getParent());
        Files.write(list, files, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
