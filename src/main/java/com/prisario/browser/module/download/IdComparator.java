/*
 * Sorts DownloadController's restored downloads by subtracting ids; example: ids 7 and 9 give 9 -
 * 7 = 2, placing 9 before 7.
 */
package com.prisario.browser.module.download;

import java.util.Comparator;

final class IdComparator implements Comparator {
    final DownloadController controller;

    IdComparator(DownloadController downloadcontroller) {
        controller = downloadcontroller;
    }

    // Highest id (most recent download) first
    @Override
    final public int compare(Object obj1, Object obj2) {
        DownloadFile file = (DownloadFile) obj1;
        return (int) (((DownloadFile) obj2).getId() - file.getId());
    }
}
