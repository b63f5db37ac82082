/*
 * Lets WebArchiveManager.listArchives keep only regular files whose names end in the
 * case-sensitive suffix ".mht", so directories are rejected.
 */
package com.prisario.browser.module.archive;

import java.io.File;
import java.io.FileFilter;

final class MhtFileFilter implements FileFilter {
    final WebArchiveManager archiveManager;

    MhtFileFilter(WebArchiveManager webarchivemanager) {
        archiveManager = webarchivemanager;
    }

    @Override
    final public boolean accept(File file) {
        return file.isFile() && file.getName().endsWith(".mht");
    }
}
