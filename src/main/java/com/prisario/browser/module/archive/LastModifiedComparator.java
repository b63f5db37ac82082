/*
 * Orders archive File objects by File.lastModified for WebArchiveManager.listArchives, using
 * direct comparisons rather than subtraction, so equal timestamps return 0.
 */
package com.prisario.browser.module.archive;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    final WebArchiveManager archiveManager;

    LastModifiedComparator(WebArchiveManager webarchivemanager) {
        archiveManager = webarchivemanager;
    }

    // Newest files first
    @Override
    final public int compare(Object obj1, Object obj2) {
        File file1 = (File) obj1;
        File file2 = (File) obj2;
        // Example: times 2000 and 1000 give -1, which puts the 2000 file first.
        return file1.lastModified() > file2.lastModified() ? -1 : file1.lastModified() < file2.lastModified() ? 1 : 0;
    }
}
