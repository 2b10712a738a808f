// Stand-in for the Norrira ad SDK's file downloader (no download server here; nothing uses it further).
package com.norrira.library.sdk.net;

public class Downloader {
}
