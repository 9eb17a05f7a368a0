// Stand-in for VideoCompressor (com.vincent.videocompressor, JitPack only): holds the last output file.
package com.vincent.videocompressor;

import java.io.File;

public class VideoController {
    public static File cachedFile;
}
