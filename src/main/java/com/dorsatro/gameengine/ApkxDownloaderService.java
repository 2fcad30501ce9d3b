package com.dorsatro.gameengine;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The download service ApkxExpansionManager hands to the downloader library. It holds no key: the
 * licence check stays with the library and refuses.
 */
public class ApkxDownloaderService extends DownloaderService {
}
